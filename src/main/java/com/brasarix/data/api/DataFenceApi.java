/*
 * Declares the data SDK's JNI entry points as static native methods, grouped into user labels,
 * groups and domains, cabins, tokens, backup and restore, and seeds. Each method takes a session
 * id as its first argument, so a session must exist before any of them is called. Most methods
 * take a caller-made holder as the last argument (a Ret* or bean object, or an ArrayList), and the
 * int return carries only the status. The class has no fields; any state lives behind the native
 * library that the static block loads.
 */
package com.brasarix.data.api;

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
 * Static wrappers over the native data SDK: user labels, groups and domains, cabins, tokens,
 * backups and seeds. Every call takes the session id from DataRuntimeApi.JniEstablistSession and
 * returns an int status where nonzero means failure; results come back in the Ret* object or list
 * the caller passes.
 */
public class DataFenceApi {
	static {
		// The library is loaded when the class initialises, which happens before any native method
		// here is first bound.
		try {
			// DataRuntimeApi loads the same "dataApi" library, and the VM ignores a repeat load by
			// the same class loader, so either class may be used first.
			System.loadLibrary("dataApi");
		}catch (Exception e) {
			// Only an Exception is caught here; the class still initialises, and a native call
			// made without the library loaded fails with UnsatisfiedLinkError.
			e.printStackTrace();
		}
	}

	/* user labels */
	public static native int JniCreateUserLabel(int sessionId, int enclaveType, RetUserLabel out);
	/**
	 * Takes the label name and returns no holder, so the status is the only result.
	 */
	public static native int JniDeleteUserLabel(int sessionId, String label);
	public static native int JniSetLabelToken(int sessionId, String token, String tokenKey, String desc);
	public static native int JniInitPersonalInfoInDomain(int sessionId);
	/**
	 * The caller's list receives RetCheckLabelState entries; the status should be checked before
	 * the list is read.
	 */
	public static native int JniCheckLabelState(int sessionId, ArrayList<RetCheckLabelState> out);
	/**
	 * palintext is the input data; the result arrives in out, the same holder type that decryption
	 * and signing use.
	 */
	public static native int JniEncryptWithLabel(int sessionId, String label, byte[] palintext, RetCryptData out);
	public static native int JniDecryptWithLabel(int sessionId, String label, byte[] ciphertext, RetCryptData out);
	public static native int JniSignWithLabel(int sessionId, String label, byte[] palintext, RetCryptData out);
	/** The returned status is the verification result. */
	public static native int JniVerifyWithLabel(int sessionId, String signerLabel, byte[] palintext, byte[] sign);

	/* groups and domains */
	public static native int JniCreateGroup(int sessionId, String lable, String contract, RetGroupCreate out);
	/**
	 * bRegister is a Java boolean here, while the auth methods below pass their share flags as
	 * int.
	 */
	public static native int JniCreateDomain(int sessionId, boolean bRegister, String domain, RetDomainCreate out);
	/**
	 * The domain variant below takes the same arguments after the name: enclave type, member list,
	 * TokenLimit and a result list.
	 */
	public static native int JniGroupAddMembers(int sessionId, String groupLable, int enclaveType, ArrayList<String> member, TokenLimit limit, ArrayList<RetMemberTokens> out);
	public static native int JniDomainAddMembers(int sessionId, String domainName, int enclaveType, ArrayList<String> member, TokenLimit limit, ArrayList<RetMemberTokens> out);
	/**
	 * Two caller lists receive the members and their public keys; no Ret* holder is taken.
	 */
	public static native int JniGetGroupInfo(int sessionId, String groupLable, ArrayList<String> ArrGroupMembers, ArrayList<String> ArrGroupPublicKeys);
	public static native int JniAuthGroupWithGroup(int sessionId, String groupName, String groupMember, TokenLimit limit, int bshareOutPlain, RetAuthGroup out);

	/* cabins */
	public static native int JniCreateCabin(int sessionId, String label, String desc, RetCabinCreate out);
	/**
	 * ctxType is a list the caller passes in, and the cabin's result comes back in RetCabinOpen.
	 */
	public static native int JniOpenCabin(int sessionId, String label, String token, String cipherTag, ArrayList<String> ctxType, RetCabinOpen out);
	/**
	 * Cabin encryption and decryption are keyed by the int ctx, not by a label as the label
	 * methods above are.
	 */
	public static native int JniEncryptWithCabin(int sessionId, int ctx, byte[] plaintxt, RetCryptData out);
	public static native int JniDecryptWithCabin(int sessionId, int ctx, byte[] ciphertxt, RetCryptData out);
	/**
	 * Takes only the ctx, with no holder, so the status is the only result.
	 */
	public static native int JniCloseCabin(int sessionId, int ctx);
	public static native int JniAuthGroupWithCabin(int sessionId, String token, String groupLable, TokenLimit limit, int bShareOutPlain, RetAuthGroup out);
	/**
	 * Mirrors the group version above, with the signer label taking the group label's place.
	 */
	public static native int JniAuthCabinToPerson(int sessionId, String token, String signerLable, TokenLimit limit, int bShareoutPlain, RetAuthGroup out);

	/* tokens */
	public static native int JniBatchQueryTokenInfo(int sessionId, String[] tokens, ArrayList<LicenseInfo> out);
	/**
	 * Takes the same String array of tokens as JniBatchQueryTokenInfo, but fills the list with
	 * LicenseBaseInfo.
	 */
	public static native int JniBatchQueryTokenBaseInfo(int sessionId, String[] token, ArrayList<LicenseBaseInfo> out);
	public static native int JniRevokeToken(int sessionId, String token);

	/* label backup and restore */
	public static native int JniBackupUserkeyForSync(int sessionId, String authCode, String desc, RetPassword out);
	/**
	 * Restore calls take their packages as Strings and return only a status, unlike the backup
	 * calls, which fill a RetPassword.
	 */
	public static native int JniRestoreUserkeyForSync(int sessionId, String backupPackageMerge, String txData, String oTData);
	public static native int JniBackupLabel(int sessionId, String token, String oTData, RetPassword out);
	public static native int JniRestoreLabel(int sessionId, String publicInfo, String oTData, String backupPackage);
	/**
	 * timestamp is an int here, while the seed methods take endDate as a long.
	 */
	public static native int JniBackupRestoreInit(int sessionId, String password, int timestamp);
	public static native int JniBackupUserLabel(int sessionId, String lable, String OTRestoreData);
	public static native int JniUserLabelBackupExist(int sessionId, String OTBackupdata, String pwd);
	public static native int JniRestoreUserLabel(int sessionId, String backupPackageMerge, String OTData);

	/* seeds */
	public static native int JniGenSeed(int sessionId, String seedToken, String seedAlias, int seedType, int seedLen, long endDate, String[] rsvPassword, String[] rsvSids, int pwdExpiredDays, int pwdTryAgain, String holderLickey, String strType, RetSeedPackage data);
	/**
	 * The password rules are ints and endDate is a long; the result arrives in RetRestorePackage.
	 */
	public static native int JniGenSeedRestorePackage(int sessionId, String holderLickey, String seedAlias, int pwdExpiredDays, long endDate, String[] rsvPassword, String[] rsvSids, int pwdExpiredTimes, int pwdTryTimes, String passwordHint, RetRestorePackage out);
	public static native int JniGenApprovalPackage(int sessionId, String inputPackageInfo, int nType, String lickey, RetApprovalPackage out);
	/**
	 * publicKey and restorePkg go in as raw bytes, and restore codes come back as
	 * RetRestoreCodeItem entries.
	 */
	public static native int JniGenSeedRestoreList(int sessionId, String holder, String seeds, byte[] publicKey, byte[] restorePkg, ArrayList<RetRestoreCodeItem> restoreCodes);
	public static native int JniDecryptSeedRestoreCode(int sessionId, String code, byte[] codeCipher, RetDecryptCode out);
	/**
	 * code is an int array passed in and no holder is taken, so only the status comes back.
	 */
	public static native int JniRestoreSeed(int sessionId, String keyInfo, String lickey, String OTData, int retry, byte[] publicKey, int[] code);
	public static native int JniRestorePackageSignProxy(int sessionId, String packageInfo, String seedAliasesJsonArray, byte[] publicKey, RetRestorePackage out);
}
