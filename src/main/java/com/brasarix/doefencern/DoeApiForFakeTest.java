/*
 * An implementation of DoeApi that does no real work: every method returns 0, and methods with
 * out-parameters either fill them with fixed literals or pass the input array straight back.
 * Results travel only through the Ret* holder objects and ArrayLists that the caller passes in.
 * Some methods leave their holders untouched. The class has no fields, so calls share no state:
 * session ids, cabin indexes and tokens are ignored when passed in. Calls may be made in any
 * order, including before init.
 */
package com.brasarix.doefencern;

import android.util.Log;

import com.brasarix.data.api.bean.DeveloperInfo;
import com.brasarix.data.api.bean.LicenseBaseInfo;
import com.brasarix.data.api.bean.LicenseInfo;
import com.brasarix.data.api.bean.LicenseLimit;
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

public class DoeApiForFakeTest implements DoeApi {
    @Override
    public int init(DeveloperInfo devInfo) {
        return 0;
    }

    @Override
    public int unInit() {
        return 0;
    }

    @Override
    public int establistSession(String password, RetEstablish retVal) {
        // Fixed id; every later method ignores its SessionId argument, so any int a caller passes
        // back is accepted.
        retVal.SessionId = 123456;
        return 0;
    }

    @Override
    public int destorySession(int SessionId, String password) {
        return 0;
    }

    @Override
    public int refreshSession(String password, int SessionId) {
        return 0;
    }

    @Override
    public int createUserLabel(int SessionId, int type, RetUserLabel retVal) {
        // The type argument is ignored, so every label created has this same value.
        retVal.Label = "fakeLabelXXXXXXXXXXXX";
        return 0;
    }

    @Override
    public int backupUserLabel(int SessionId, String fenceToken, String Label) {
        return 0;
    }

    @Override
    public int restoreUserLabel(int SessionId, String fenceToken, String Label) {
        return 0;
    }

    @Override
    public int deleteUserLabel(int SessionId, String Label) {
        return 0;
    }

    @Override
    public int setLabelToken(int SessionId, String Label, String fenceTokenFront, String fenceTokenBack) {
        return 0;
    }

    @Override
    public int initPersonalInfoInDomain(int SessionId) {
        return 0;
    }

    @Override
    public int createGroup(int SessionId, String fenceTokenFront, String groupName, RetGroupCreate retVal) {
        // A missing front token only produces a warning; the holder is still filled and 0 is still
        // returned.
        if (fenceTokenFront == null) Log.w("FenceToken", "NO FenceToken");
        retVal.groupToken = "FakeGroupToken-fklajdkjfaklfjkjekfjaoiejfiaje";
        // Same literal as the domainID set in createDomain, so code that keys results by ID cannot
        // tell a fake group from a fake domain.
        retVal.groupID = "112234353463456";
        return 0;
    }

    @Override
    public int createDomain(int SessionId, boolean isSystem, String domainName, RetDomainCreate retVal) {
        retVal.domainToken = "FakeDomainToken-fklajdkjfaklfjkjekfjaoiejfiaje";
        retVal.domainID = "112234353463456";
        return 0;
    }

    @Override
    public int groupAddMembers(int SessionId, String groupID, int groupType, ArrayList<String> list, TokenLimit gastTokenLimit, ArrayList<RetMemberTokens> list_retval) {
        // Appends one entry per input label to the caller's list, keeping anything already in it,
        // and builds each token as label + "token" + index: ["a","b"] gives "atoken0" and
        // "btoken1". An empty list adds nothing; a null list throws NullPointerException.
        for (int i = 0; i < list.size(); i++) {
            RetMemberTokens retMemberTokens = new RetMemberTokens();
            retMemberTokens.Label = list.get(i);
            retMemberTokens.Token = list.get(i) + "token" + String.valueOf(i);
            list_retval.add(retMemberTokens);
        }
        return 0;
    }
    @Override
    public int domainAddMembers(int SessionId, String domainID, int domainType, ArrayList<String> list, TokenLimit gastTokenLimit, ArrayList<RetMemberTokens> list_retval) {
        // Same derivation as groupAddMembers; domainID, domainType and the token limit play no
        // part in the result.
        for (int i = 0; i < list.size(); i++) {
            RetMemberTokens retMemberTokens = new RetMemberTokens();
            retMemberTokens.Label = list.get(i);
            retMemberTokens.Token = list.get(i) + "token" + String.valueOf(i);
            list_retval.add(retMemberTokens);
        }
        return 0;
    }
    @Override
    public int getGroupInfo(int SessionId, String groupID, ArrayList<String> groupIDList, ArrayList<String> groupInfoList) {
        // Warns when groupID is null but writes nothing to either list, so callers always get back
        // lists exactly as they passed them.
        if (groupID == null) Log.w("FenceToken", "NO FenceToken");
        return 0;
    }

    @Override
    public int createCabin(int SessionId, String fenceToken_Front, String fenceToken_Back, RetCabinCreate retVal) {
        // Unlike createGroup, this checks the back token rather than the front one before warning.
        if (fenceToken_Back == null) Log.w("FenceToken", "NO FenceToken");
        retVal.CabinID = "cabinId123673847";
        // The index set here differs from the one openCabin returns; closeCabin and the cabin
        // crypto methods ignore the index anyway.
        retVal.IndexOfCabin = 654321;
        return 0;
    }

    @Override
    public int openCabin(int SessionId, String CabinId, String groupID, String fenceToken_Front, ArrayList<String> user_list, RetCabinOpen retVal) {
        if (fenceToken_Front == null) Log.w("FenceToken", "NO FenceToken");
        retVal.IndexOfCabin = 6543210;
        return 0;
    }

    @Override
    public int closeCabin(int SessionId, int IndexOfCabin) {
        return 0;
    }

    @Override
    public int encryptWithCabin(int SessionId, int IndexOfCabin, byte[] in, RetCryptData retVal) {
        // The output holds the same array object as the input rather than a copy, so changing one
        // changes the other.
        retVal.biData = in;
        return 0;
    }

    @Override
    public int decryptWithCabin(int SessionId, int IndexOfCabin, byte[] in, RetCryptData retVal) {
        retVal.biData = in;
        return 0;
    }

    @Override
    public int authGroupWithCabin(int SessionId, String cabinID, String groupToken, TokenLimit tokenLimit, int cabinOperation, RetAuthGroup retVal) {
        // Of the three auth methods, only this one fills its holder; authCabinToPerson and
        // authGroupWithGroup leave retVal untouched.
        retVal.CabinToken = "cabinTokenXXXXXXXXXXX";
        return 0;
    }
    @Override
    public int authCabinToPerson(int sessionId, String groupToken, String personLabel, TokenLimit tokenLimit, int cabinOperation, RetAuthGroup retVal) {
        return 0;
    }
    @Override
    public int authGroupWithGroup(int sessionId, String fenceToken, String personLabel, TokenLimit tokenLimit, int parentOperation, RetAuthGroup retVal) {
        return 0;
    }

    @Override
    public int backupUserkeyForSync(int SessionId, String fenceToken, String Label, RetPassword password) {
        // The same literal as backupLabel returns, so sync and ordinary backups yield identical
        // passwords.
        password.Password = "1234456";
        return 0;
    }

    @Override
    public int restoreUserkeyForSync(int SessionId, String Label, String Password, String fenceToken) {
        return 0;
    }

    @Override
    public int backupLabel(int SessionId, String Label, String Password, RetPassword retVal) {
        retVal.Password = "1234456";
        return 0;
    }

    @Override
    public int restoreLabel(int SessionId, String backupData, String Password, String oldLabel) {
        return 0;
    }

    @Override
    public int checkLabelState(int SessionId, ArrayList<RetCheckLabelState> list) {
        // The list is neither read nor changed.
        return 0;
    }

    @Override
    public int batchQueryTokenInfo(int SessionId, String[] list, ArrayList<LicenseInfo> retVal) {
        // Adds one LicenseInfo per id, in input order; only licId differs between entries. Each
        // entry gets its own LicenseLimit, so changing one entry's limit leaves the others alone.
        // A null array throws NullPointerException.
        for (String str : list) {
            LicenseInfo licenseInfo = new LicenseInfo();
            licenseInfo.status = 0;
            licenseInfo.firstUseTime = 1558421248;
            licenseInfo.licId = str;
            licenseInfo.licKeyId = "03083509340589034";
            licenseInfo.usedTimes = 1558421248;
            LicenseLimit licenseLimit = new LicenseLimit();
            licenseLimit.flag = 0;
            licenseLimit.licPolicy = 7;
            licenseLimit.parentLicense = "";
            licenseLimit.useMaxTimes = 5;
            licenseLimit.spanTime = 28738274;
            licenseLimit.startTime = 1558421248;
            // Makes the window endTime - startTime = 1558621248 - 1558421248 = 200000.
            licenseLimit.endTime = 1558621248;
            licenseInfo.licenseLimit = licenseLimit;
            retVal.add(licenseInfo);
        }
        return 0;
    }
    @Override
    public int batchQueryTokenBaseInfo(int SessionId, String[] list, ArrayList<LicenseBaseInfo> retVal) {
        // retVal comes back exactly as passed in.
        return 0;
    }
    @Override
    public int revokeToken(int SessionId, String Token) {
        return 0;
    }

    @Override
    public int encryptWithLabel(int SessionId, String Label, byte[] in, RetCryptData retVal) {
        // Label-based encryption, like the cabin version, hands back the caller's own array.
        retVal.biData = in;
        return 0;
    }

    @Override
    public int decryptWithLabel(int SessionId, String Label, byte[] in, RetCryptData retVal) {
        retVal.biData = in;
        return 0;
    }

    @Override
    public int signWithLabel(int SessionId, String Label, byte[] in, RetCryptData retVal) {
        // The "signature" is the input array itself.
        retVal.biData = in;
        return 0;
    }

    @Override
    public int verifyWithLabel(int SessionId, String Label, byte[] in, byte[] signData) {
        // Returns 0 whatever signData holds.
        return 0;
    }
    @Override
    public int backupRestoreInit(int sessionId, String fenceToken, int type) {
        return 0;
    }

    @Override
    public int genSeed(int sessionId, String fenceToken, String fenceToken2, int verifierNum,
                       int seedBit, long timeSpan, String[] verifierLabels, String[] licenseIds, int minVerifierNum,
                       int encryptType, String seedName, String userLabel, RetSeedPackage retSeedPackage) {
     // retSeedPackage is not filled, so its fields keep whatever the caller set.
     return 0;
    }
    @Override
    public int genSeedRestorePackage(int sessionId, String fenceToken, String fenceToken2,
                                     int type, long timeSpan, String[] verifierLabels, String[] licenseIds,
                                     int minVerifierNum, int encryptType, String seedName, RetRestorePackage retVal) {
     return 0;
    }

    @Override
    public int userLabelBackupExist(int sessionId, String fenceToken, String userLabel) {
     return 0;
    }
    @Override
    public int genSeedRestoreList(int sessionId, String fenceToken, String seedName, byte[] verifiers, byte[] plainPwd, ArrayList<RetRestoreCodeItem> retList) {
     return 0;
    }
    @Override
    public int decryptSeedRestoreCode(int sessionId, String fenceToken, byte[] encPwd, RetDecryptCode retCode) {
     return 0;
    }
    @Override
    public int restoreSeed(int sessionId, String fenceToken, String seedName, String restorePackage, int verifierNum, byte[] restoreCode, int[] remainVerifiers) {
     // remainVerifiers is not written to.
     return 0;
    }
    @Override
    public int restorePackageSignProxy(int sessionId, String fenceToken, String restorePackage, byte[] toSign, RetRestorePackage retVal) {
     return 0;
    }

    @Override
    public int genApprovalPackage(int sessionId, String appName, int type, String appExtraData, RetApprovalPackage retVal) {
        // retVal is left unchanged.
        return 0;
    }

}
