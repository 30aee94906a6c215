/*
 * Implements DoeApi as a thin pass-through. Each method forwards its arguments to a static
 * Jni-prefixed method of DataRuntimeApi or DataFenceApi, keeping their order and doing no checks
 * or conversion, then returns that int unchanged. The first five methods (init, unInit and the
 * establish, refresh and destroy session calls) go to DataRuntimeApi; all the rest go to
 * DataFenceApi. The class has no fields, so any order the calls need and any tracking of session
 * ids, cabin contexts or tokens is left to the caller and the called methods. Ret* holders, lists
 * and arrays are passed by reference, so whatever the called method stores in them reaches the
 * caller.
 */
package com.brasarix.doefencern;

import com.brasarix.data.api.DataFenceApi;
import com.brasarix.data.api.DataRuntimeApi;
import com.brasarix.data.api.bean.DeveloperInfo;
import com.brasarix.data.api.bean.LicenseBaseInfo;
import com.brasarix.data.api.bean.LicenseInfo;
import com.brasarix.data.api.bean.RetApprovalPackage;
import com.brasarix.data.api.bean.RetAuthGroup;
import com.brasarix.data.api.bean.RetCabinCreate;
import com.brasarix.data.api.bean.RetCabinOpen;
import com.brasarix.data.api.bean.RetCheckLabelState;
import com.brasarix.data.api.bean.RetCryptData;
import com.brasarix.data.api.bean.RetDecryptCode;
import com.brasarix.data.api.bean.RetDomainCreate;
import com.brasarix.data.api.bean.RetEstablish;
import com.brasarix.data.api.bean.RetGroupCreate;
import com.brasarix.data.api.bean.RetMemberTokens;
import com.brasarix.data.api.bean.RetPassword;
import com.brasarix.data.api.bean.RetRestoreCodeItem;
import com.brasarix.data.api.bean.RetRestorePackage;
import com.brasarix.data.api.bean.RetSeedPackage;
import com.brasarix.data.api.bean.RetUserLabel;
import com.brasarix.data.api.bean.TokenLimit;

import java.util.ArrayList;

/**
 * Because it holds no state, one instance can serve any number of sessions, and creating several
 * instances changes nothing.
 */
public class DoeSDKApi implements DoeApi {

    /**
     * The DeveloperInfo object is forwarded as is; nothing here checks its contents or keeps a
     * reference to it.
     */
    @Override
    public int init(DeveloperInfo developer) {
        return DataRuntimeApi.JniLibraryInit(developer);
    }

    @Override
    public int unInit() {
        return DataRuntimeApi.JniLibraryUninit();
    }

    /**
     * The RetEstablish holder is never read here, so the caller reads it after the call returns.
     */
    @Override
    public int establistSession(String lickey, RetEstablish out) {
        return DataRuntimeApi.JniEstablistSession(lickey, out);
    }

    /**
     * refreshSession takes (lickey, sessionId) while destorySession takes (sessionId, lickey).
     * Each keeps the order of its Jni counterpart, and since one is a String and one an int,
     * swapping them would not compile.
     */
    @Override
    public int refreshSession(String lickey, int sessionId) {
        return DataRuntimeApi.JniRefreshSession(lickey, sessionId);
    }

    @Override
    public int destorySession(int sessionId, String lickey) {
        return DataRuntimeApi.JniDestorySession(sessionId, lickey);
    }

    /**
     * enclaveType is a plain int here and in the two add-members calls. It is not range-checked
     * before forwarding.
     */
    @Override
    public int createUserLabel(int sessionId, int enclaveType, RetUserLabel out) {
        return DataFenceApi.JniCreateUserLabel(sessionId, enclaveType, out);
    }

    @Override
    public int setLabelToken(int sessionId, String token, String tokenKey, String desc) {
        return DataFenceApi.JniSetLabelToken(sessionId, token, tokenKey, desc);
    }

    @Override
    public int initPersonalInfoInDomain(int sessionId) {
        return DataFenceApi.JniInitPersonalInfoInDomain(sessionId);
    }

    @Override
    public int createGroup(int sessionId, String lable, String contract, RetGroupCreate out) {
        return DataFenceApi.JniCreateGroup(sessionId, lable, contract, out);
    }

    @Override
    public int createDomain(int sessionId, boolean bRegister, String domain, RetDomainCreate out) {
        return DataFenceApi.JniCreateDomain(sessionId, bRegister, domain, out);
    }

    /**
     * groupAddMembers and domainAddMembers have the same shape and differ only in which Jni method
     * they reach. Both ArrayLists are the caller's own objects.
     */
    @Override
    public int groupAddMembers(int sessionId, String groupLable, int enclaveType, ArrayList<String> member, TokenLimit limit, ArrayList<RetMemberTokens> out) {
        return DataFenceApi.JniGroupAddMembers(sessionId, groupLable, enclaveType, member, limit, out);
    }

    @Override
    public int domainAddMembers(int sessionId, String domainName, int enclaveType, ArrayList<String> member, TokenLimit limit, ArrayList<RetMemberTokens> out) {
        return DataFenceApi.JniDomainAddMembers(sessionId, domainName, enclaveType, member, limit, out);
    }

    /**
     * Both lists are passed as given: this method neither clears them beforehand nor reads them
     * afterwards.
     */
    @Override
    public int getGroupInfo(int sessionId, String groupLable, ArrayList<String> ArrGroupMembers, ArrayList<String> ArrGroupPublicKeys) {
        return DataFenceApi.JniGetGroupInfo(sessionId, groupLable, ArrGroupMembers, ArrGroupPublicKeys);
    }

    @Override
    public int createCabin(int sessionId, String label, String desc, RetCabinCreate out) {
        return DataFenceApi.JniCreateCabin(sessionId, label, desc, out);
    }

    /**
     * The int ctx used by encryptWithCabin, decryptWithCabin and closeCabin comes from the caller.
     * No open contexts are recorded here, so closing each one is up to the caller.
     */
    @Override
    public int openCabin(int sessionId, String label, String token, String cipherTag, ArrayList<String> ctxType, RetCabinOpen out) {
        return DataFenceApi.JniOpenCabin(sessionId, label, token, cipherTag, ctxType, out);
    }

    /**
     * The byte arrays are forwarded without a null or length check.
     */
    @Override
    public int encryptWithCabin(int sessionId, int ctx, byte[] plaintxt, RetCryptData out) {
        return DataFenceApi.JniEncryptWithCabin(sessionId, ctx, plaintxt, out);
    }

    @Override
    public int decryptWithCabin(int sessionId, int ctx, byte[] ciphertxt, RetCryptData out) {
        return DataFenceApi.JniDecryptWithCabin(sessionId, ctx, ciphertxt, out);
    }

    @Override
    public int closeCabin(int sessionId, int ctx) {
        return DataFenceApi.JniCloseCabin(sessionId, ctx);
    }

    /**
     * bShareOutPlain is an int, not a boolean, as is the matching flag in authGroupWithGroup and
     * authCabinToPerson. By contrast, createDomain's bRegister is a real boolean. None of these
     * are converted.
     */
    @Override
    public int authGroupWithCabin(int sessionId, String token, String groupLable, TokenLimit limit, int bShareOutPlain, RetAuthGroup out) {
        return DataFenceApi.JniAuthGroupWithCabin(sessionId, token, groupLable, limit, bShareOutPlain, out);
    }

    @Override
    public int backupUserkeyForSync(int sessionId, String authCode, String desc, RetPassword out) {
        return DataFenceApi.JniBackupUserkeyForSync(sessionId, authCode, desc, out);
    }

    /**
     * This method, restoreLabel, backupUserLabel and restoreUserLabel take no output holder, so
     * the int return is their only result.
     */
    @Override
    public int restoreUserkeyForSync(int sessionId, String backupPackageMerge, String txData, String oTData) {
        return DataFenceApi.JniRestoreUserkeyForSync(sessionId, backupPackageMerge, txData, oTData);
    }

    @Override
    public int backupLabel(int sessionId, String token, String oTData, RetPassword out) {
        return DataFenceApi.JniBackupLabel(sessionId, token, oTData, out);
    }

    @Override
    public int restoreLabel(int sessionId, String publicInfo, String oTData, String backupPackage) {
        return DataFenceApi.JniRestoreLabel(sessionId, publicInfo, oTData, backupPackage);
    }

    @Override
    public int checkLabelState(int sessionId, ArrayList<RetCheckLabelState> out) {
        return DataFenceApi.JniCheckLabelState(sessionId, out);
    }

    /**
     * batchQueryTokenInfo and batchQueryTokenBaseInfo share one shape: a String array of tokens
     * and an output list. Only the list's element type differs, LicenseInfo versus
     * LicenseBaseInfo.
     */
    @Override
    public int batchQueryTokenInfo(int sessionId, String[] tokens, ArrayList<LicenseInfo> out) {
        return DataFenceApi.JniBatchQueryTokenInfo(sessionId, tokens, out);
    }

    @Override
    public int revokeToken(int sessionId, String token) {
        return DataFenceApi.JniRevokeToken(sessionId, token);
    }

    @Override
    public int encryptWithLabel(int sessionId, String label, byte[] palintext, RetCryptData out) {
        return DataFenceApi.JniEncryptWithLabel(sessionId, label, palintext, out);
    }

    @Override
    public int decryptWithLabel(int sessionId, String label, byte[] ciphertext, RetCryptData out) {
        return DataFenceApi.JniDecryptWithLabel(sessionId, label, ciphertext, out);
    }

    @Override
    public int signWithLabel(int sessionId, String label, byte[] palintext, RetCryptData out) {
        return DataFenceApi.JniSignWithLabel(sessionId, label, palintext, out);
    }

    /**
     * Unlike the other label crypto calls, verifyWithLabel has no output holder; the outcome of
     * the check is carried by the returned int alone.
     */
    @Override
    public int verifyWithLabel(int sessionId, String signerLabel, byte[] palintext, byte[] sign) {
        return DataFenceApi.JniVerifyWithLabel(sessionId, signerLabel, palintext, sign);
    }

    @Override
    public int batchQueryTokenBaseInfo(int sessionId, String[] token, ArrayList<LicenseBaseInfo> out) {
        return DataFenceApi.JniBatchQueryTokenBaseInfo(sessionId, token, out);
    }

    @Override
    public int authGroupWithGroup(int sessionId, String groupName, String groupMember, TokenLimit limit, int bshareOutPlain, RetAuthGroup out) {
        return DataFenceApi.JniAuthGroupWithGroup(sessionId, groupName, groupMember, limit, bshareOutPlain, out);
    }

    @Override
    public int authCabinToPerson(int sessionId, String token, String signerLable, TokenLimit limit, int bShareoutPlain, RetAuthGroup out) {
        return DataFenceApi.JniAuthCabinToPerson(sessionId, token, signerLable, limit, bShareoutPlain, out);
    }

    /**
     * timestamp is an int here, whereas genSeed and genSeedRestorePackage take endDate as a long.
     * Each is passed without conversion.
     */
    @Override
    public int backupRestoreInit(int sessionId, String password, int timestamp) {
        return DataFenceApi.JniBackupRestoreInit(sessionId, password, timestamp);
    }

    /**
     * Thirteen positional arguments are forwarded in declared order. Several neighbours share a
     * type (String, int, String[]), so a reordering would still compile but silently mix values;
     * the two argument lists must be kept in step.
     */
    @Override
    public int genSeed(int sessionId, String seedToken, String seedAlias, int seedType, int seedLen, long endDate, String[] rsvPassword, String[] rsvSids, int pwdExpiredDays, int pwdTryAgain, String holderLickey, String strType, RetSeedPackage data) {
        return DataFenceApi.JniGenSeed(sessionId, seedToken, seedAlias, seedType, seedLen, endDate, rsvPassword, rsvSids, pwdExpiredDays, pwdTryAgain, holderLickey, strType, data);
    }

    /**
     * This takes many of the same kinds of arguments as genSeed but in another order: holderLickey
     * is second here and eleventh there. Arguments cannot simply be copied from one call site to
     * the other.
     */
    @Override
    public int genSeedRestorePackage(int sessionId, String holderLickey, String seedAlias, int pwdExpiredDays, long endDate, String[] rsvPassword, String[] rsvSids, int pwdExpiredTimes, int pwdTryTimes, String passwordHint, RetRestorePackage out) {
        return DataFenceApi.JniGenSeedRestorePackage(sessionId, holderLickey, seedAlias, pwdExpiredDays, endDate, rsvPassword, rsvSids, pwdExpiredTimes, pwdTryTimes, passwordHint, out);
    }

    @Override
    public int backupUserLabel(int sessionId, String lable, String OTRestoreData) {
        return DataFenceApi.JniBackupUserLabel(sessionId, lable, OTRestoreData);
    }

    /**
     * The existence check reports only through its int return; no output holder is involved.
     */
    @Override
    public int userLabelBackupExist(int sessionId, String OTBackupdata, String pwd) {
        return DataFenceApi.JniUserLabelBackupExist(sessionId, OTBackupdata, pwd);
    }

    /**
     * seeds is a single String while publicKey and restorePkg are raw byte arrays. restoreCodes is
     * the caller's list.
     */
    @Override
    public int genSeedRestoreList(int sessionId, String holder, String seeds, byte[] publicKey, byte[] restorePkg, ArrayList<RetRestoreCodeItem> restoreCodes) {
        return DataFenceApi.JniGenSeedRestoreList(sessionId, holder, seeds, publicKey, restorePkg, restoreCodes);
    }

    @Override
    public int decryptSeedRestoreCode(int sessionId, String code, byte[] codeCipher, RetDecryptCode out) {
        return DataFenceApi.JniDecryptSeedRestoreCode(sessionId, code, codeCipher, out);
    }

    /**
     * code is an int array here, unlike the String code of decryptSeedRestoreCode. The same array
     * object reaches JniRestoreSeed.
     */
    @Override
    public int restoreSeed(int sessionId, String keyInfo, String lickey, String OTData, int retry, byte[] publicKey, int[] code) {
        return DataFenceApi.JniRestoreSeed(sessionId, keyInfo, lickey, OTData, retry, publicKey, code);
    }

    @Override
    public int restoreUserLabel(int sessionId, String backupPackageMerge, String OTData) {
        return DataFenceApi.JniRestoreUserLabel(sessionId, backupPackageMerge, OTData);
    }

    @Override
    public int restorePackageSignProxy(int sessionId, String packageInfo, String seedAliasesJsonArray, byte[] publicKey, RetRestorePackage out) {
        return DataFenceApi.JniRestorePackageSignProxy(sessionId, packageInfo, seedAliasesJsonArray, publicKey, out);
    }

    @Override
    public int genApprovalPackage(int sessionId, String inputPackageInfo, int nType, String lickey, RetApprovalPackage out) {
        return DataFenceApi.JniGenApprovalPackage(sessionId, inputPackageInfo, nType, lickey, out);
    }

    /**
     * Only the session id and label are forwarded; no backup or confirmation step is made here.
     */
    @Override
    public int deleteUserLabel(int sessionId, String label) {
        return DataFenceApi.JniDeleteUserLabel(sessionId, label);
    }

}
