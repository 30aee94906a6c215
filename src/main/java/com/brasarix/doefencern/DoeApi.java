/*
 * Declares the doe layer's operations as methods that each return an int, with any other results
 * carried by caller-supplied Ret* objects or ArrayLists. establistSession yields a SessionId, and
 * every method except init, unInit, establistSession and refreshSession takes that int session ID
 * as its first argument. Cabin work runs through an int index: the results of openCabin and
 * createCabin hold IndexOfCabin, the int index that closeCabin, encryptWithCabin and
 * decryptWithCabin take.
 */
package com.brasarix.doefencern;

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

public  interface DoeApi {

	/**
	 * Receives a DeveloperInfo whose constructors have already replaced null strings with empty
	 * ones.
	 */
	int init(DeveloperInfo info);
	int unInit();
	int establistSession(String appId,RetEstablish retEstablish);
	int destorySession(int sessionId,String appId);
	/**
	 * Takes the app ID before the session ID, the reverse of the order destorySession uses.
	 */
	int refreshSession(String appId,int sessionId);
	int openCabin(int sessionId,String cabinId,String cabinToken,String labelName,ArrayList<String> members,RetCabinOpen retCabinOpen);
	int closeCabin(int sessionId,int cabinIndex);
	/**
	 * The CabinID and CabinToken in the result match the cabinId and cabinToken that openCabin
	 * takes.
	 */
	int createCabin(int sessionId,String label,String authToken,RetCabinCreate retCabinCreate);
	/**
	 * Limits for the grant come from tokenLimit; the result holder has a single CabinToken string.
	 */
	int authCabinToPerson(int sessionId,String cabinLabel,String toPersonLabel,TokenLimit tokenLimit,int exeSenconds,RetAuthGroup retAuthGroup);
	int userLabelBackupExist(int sessionId,String backupId,String backLabel);
	int initPersonalInfoInDomain(int sessionId);
	int backupUserLabel(int sessionId,String backupId,String ticket);
	int backupUserkeyForSync(int sessionId,String backupId,String ticket,RetPassword retPassword);
	int backupRestoreInit(int sessionId,String backupId,int requirCnt);
	int restoreUserLabel(int sessionId,String backupId,String ticket);
	int restoreUserkeyForSync(int sessionId,String backupId,String backupLabel,String ticket);
	int createUserLabel(int sessionId,int type,RetUserLabel retUserLabel);
	int deleteUserLabel(int sessionId,String label);
	/**
	 * Each list element pairs a Label string with an int KeyState.
	 */
	int checkLabelState(int sessionId, ArrayList<RetCheckLabelState> checkLabelStates);
	int restoreLabel(int sessionId,String label,String backupLabel,String ticket);
	int backupLabel(int sessionId,String backupLabel, String ticket, RetPassword retPassword);
	int createGroup(int sessionId,String label,String authToken,RetGroupCreate retGroupCreate);
	int authGroupWithCabin(int sessionId,String cabinLabel,String toGroupLabel,TokenLimit tokenLimit,int exeSeconds,RetAuthGroup retAuthGroup );
	int authGroupWithGroup(int sessionId,String fromGroupLabel,String toGroupLabel,TokenLimit tokenLimit,int exeSeconds,RetAuthGroup retAuthGroup);
	/**
	 * Member labels go in as strings; retMemberTokens holds Label and Token pairs.
	 */
	int groupAddMembers(int sessionId,String groupLabel,int exeSeconds,ArrayList<String> memLabels,TokenLimit tokenLimit,ArrayList<RetMemberTokens> retMemberTokens);
	int createDomain(int sessionId,boolean isExistBlackList,String member,RetDomainCreate retDomainCreate);
	int domainAddMembers(int sessionId,String domainLabel,int exeSeconds,ArrayList<String> memLabels,TokenLimit tokenLimit,ArrayList<RetMemberTokens> retMemberTokens);
	int encryptWithLabel(int sessionId,String label,byte[] data,RetCryptData encryptData);
	int decryptWithLabel(int sessionId,String label,byte[] data,RetCryptData decryptData);
	int signWithLabel(int sessionId,String label,byte[] data,RetCryptData signData);
	/**
	 * Unlike the other three label calls, this one has no result holder, so only the int return
	 * comes back.
	 */
	int verifyWithLabel(int sessionId,String label,byte[] data,byte[] digest);
	
	int encryptWithCabin(int sessionId, int indexOfCabin, byte[] plain, RetCryptData encData);
	int decryptWithCabin(int sessionId, int indexOfCabin, byte[] cipher, RetCryptData decData);
	/**
	 * The list element type is LicenseInfo, which nests a LicenseLimit; the LicenseBaseInfo used
	 * by the next method holds most of these fields flat, without licKeyId or parentLicense.
	 */
	int batchQueryTokenInfo(int sessionId,String[] tokens,ArrayList<LicenseInfo> status);
	int batchQueryTokenBaseInfo(int sessionId,String[] tokens,ArrayList<LicenseBaseInfo> status);
	int revokeToken(int sessionId,String token);
	int setLabelToken(int sessionId,String label,String token,String authToken);
	/**
	 * Its result is a raw byte array in RetApprovalPackage.packageData.
	 */
	int genApprovalPackage(int sessionId,String approvalLabel,int signType,String destDevUserId,RetApprovalPackage retApprovalPackage);
	int restorePackageSignProxy(int sessionId, String srcApprovalLabel,String restoreLabel,byte[] srcRestorePackage,RetRestorePackage restorePackage);
	/**
	 * The parameter names seedType, expiryDate, requireCount, restoreCount and signLabel match
	 * ArgsName keys.
	 */
	int genSeedRestorePackage(int sessionId,String operationID,String destUserLabel,int seedType,long expiryDate,String[] seedLabels,String[] authTokens,int requireCount,int restoreCount,String signLabel,RetRestorePackage retRestorePackage);
	int genSeedRestoreList(int sessionId, String operationID, String seedLabel, byte[] seedRestorePack, byte[] devRestorePack, ArrayList<RetRestoreCodeItem> restoreCodeItems);
	int restoreSeed(int sessionId,String operationID,String backupId,String ticket,int requirCnt,byte[] seedRestorePack,int[] listIndex);
	/**
	 * Unlike genSeedRestorePackage, this method's result holder RetSeedPackage pairs a SeedId with
	 * RestorePkg bytes.
	 */
	int genSeed(int sessionId, String operationID,String BackupId,int type,int requirCnt,long expiredDate,String[]backupUserLabels,
			String[]backUpAuthTokens,int seedType,int optionCode,String seedLabel,String signLabel,RetSeedPackage retSeedPackage);
	int decryptSeedRestoreCode(int sessionId, String OpertionId, byte[] devRestorePack, RetDecryptCode retDecryptCode);
    /**
     * Takes two plain String lists and no Ret holder.
     */
    int getGroupInfo(int sessionId, String label, ArrayList<String> UserGuids, ArrayList<String> tokens);
}
