/*
 * String keys naming the arguments exchanged with the doe layer, gathered in one place so every
 * user shares one spelling. Several constant names differ from their values, such as
 * ARG_NAME_LABEL_TYPE for "type" and ARG_NAME_TOKENS_LIC_ID for "licId", so trace a key by its
 * string rather than its constant name. Many values match the field names of the bean classes
 * exactly.
 */
package com.brasarix.doefencern;

public final class ArgsName {
	
	/**
	 * Private, so no code outside this class can create an instance and only the constants are
	 * used.
	 */
	private ArgsName() {
	}

	public static final String ARG_NAME_SIGNATURE = "signature";
	public static final String ARG_NAME_SESSION_ID = "sessionId";
	/**
	 * The value "appId" differs in case from the DeveloperInfo field appID.
	 */
	public static final String ARG_NAME_APP_ID = "appId";
	public static final String ARG_NAME_APP_VERSION = "appVersion";
	public static final String ARG_NAME_STATUS = "status";
	/**
	 * seedType, requireCount, expiryDate and restoreCount are spelled the same as
	 * genSeedRestorePackage's parameters.
	 */
	public static final String ARG_NAME_SEED_TYPE="seedType";
    public static final String ARG_NAME_REQUIRE_COUNT="requireCount";
    public static final String ARG_NAME_EXPIRY_DATE="expiryDate";
    public static final String ARG_NAME_SEEDID="seedId";
    public static final String ARG_NAME_RESTORE_COUNT="restoreCount";
    public static final String ARG_NAME_FENCE_TOKEN="fenceToken";
    /**
     * The value mixes case inside the word, "memRToken", and must be matched exactly as written.
     */
    public static final String ARG_NAME_MEMR_TOKEN="memRToken";
    public static final String ARG_NAME_USER_ID="userId";
    public static final String ARG_NAME_OPT_CODE="optCode";
    public static final String ARG_NAME_LABEL="label";
    public static final String ARG_NAME_MESSAGE="message";
    public static final String ARG_NAME_DOMAIN_ID = "domainId";
    public static final String ARG_NAME_DOMAIN_TOKEN = "domainToken";
    public static final String ARG_NAME_GROUP_ID="groupId";
    public static final String ARG_NAME_GROUP_TOKEN="groupToken";
    public static final String ARG_NAME_PLAIN = "plain";
    public static final String ARG_NAME_CIPHER = "cipher";
    /**
     * These values are lower camel case, while the RetCabinCreate fields are named IndexOfCabin,
     * CabinID and CabinToken.
     */
    public static final String ARG_NAME_INDEX_OF_CABIN = "indexOfCabin";
    public static final String ARG_NAME_CABIN_ID = "cabinId";
    public static final String ARG_NAME_CABIN_TOKEN = "cabinToken";
    public static final String ARG_NAME_OPTION = "option";
    public static final String ARG_NAME_TOKEN = "token";
    public static final String ARG_NAME_PASSWORD = "password";
    public static final String ARG_NAME_BACKUP_LABEL = "backupLabel";
    public static final String ARG_NAME_BACKUP_TICKET = "backupTicket";
    public static final String ARG_NAME_SRCRESTORE_PKG = "srcRestorePkg";
    public static final String ARG_NAME_APPROVAL_PKG = "approvalPkg";
    public static final String ARG_NAME_RESTORE_PKG="restorePkg";
    public static final String ARG_NAME_TO_GROUP_ID = "toGroupId";
    public static final String ARG_NAME_FROM_GROUP_ID = "fromGroupId";
    public static final String ARG_NAME_LICENSE_LIMIT = "licenseLimit";
    /**
     * The value "expSeconds" differs from the exeSeconds parameter name used by DoeApi's grant
     * methods.
     */
    public static final String ARG_NAME_EXP_SECONDS = "expSeconds";
    public static final String ARG_NAME_SIGN_LABEL = "signLabel";
    public static final String ARG_NAME_AUTH_TOKEN = "authToken";
    public static final String ARG_NAME_APPROVAL_LABEL = "approvalLabel";
    public static final String ARG_NAME_DEV_USERID = "devUserId";
    public static final String ARG_NAME_CODE = "code";
    public static final String ARG_NAME_RESTORE_CODE = "restoreCode";
    public static final String ARG_NAME_CODE_CIPHER = "codeCipher";
    public static final String ARG_NAME_CODE_LIST = "codeList";
    
    /**
     * These values equal the DeveloperInfo field names doeFilePath, doeConfig and netConnCount.
     */
    public static final String ARG_NAME_DOE_FILE_PATH = "doeFilePath";
    public static final String ARG_NAME_DOE_CONFIG = "doeConfig";
    public static final String ARG_NAME_NET_CONN_COUNT = "netConnCount";
    
    public static final String ARG_NAME_RESTORE_CODES = "restoreCodes";
    public static final String ARG_NAME_CHECK_LABELS = "checkLabels";
    /**
     * The value is "labelStateInfo", singular, even though the constant name says LABELS.
     */
    public static final String ARG_NAME_LABELS_STATE_INFO = "labelStateInfo";
    /**
     * These two values are all lower case, unlike the camelCase keys around them.
     */
    public static final String ARG_NAME_CURUSERLABEL = "curuserlabel";
    public static final String ARG_NAME_NEWUSERLABEL = "newuserlabel";
	
    public static final String ARG_NAME_USER_LABEL = "userLabel";
    public static final String ARG_NAME_USER_LABELS = "userLabels";
    public static final String ARG_NAME_D_LABEL = "dLabel";
    public static final String ARG_NAME_R_LABEL = "rLabel";
    /**
     * The value is only "type", with no label wording in it.
     */
    public static final String ARG_NAME_LABEL_TYPE = "type";
    
    
    public static final String ARG_NAME_GROUP_ID_CHAIN = "groupIdChain";
    public static final String ARG_NAME_TOKEN_CHAIN = "tokenChain";
    public static final String ARG_NAME_MEMBER_TOKENS = "memberTokens";
    public static final String ARG_NAME_MEMBER_TOKEN = "memberToken";
    public static final String ARG_NAME_MEMBER_LABELS = "memberLabels";
    public static final String ARG_NAME_TOKENS_INFO = "tokensInfo";
    public static final String ARG_NAME_TOKENS_BASE_INFO = "tokensBaseInfo";
    /**
     * The value "isExistBlacklist" has a lower-case l, while createDomain's parameter is named
     * isExistBlackList.
     */
    public static final String ARG_NAME_EXIST_BLACK_LIST = "isExistBlacklist";
    
    /**
     * These four values equal the LicenseInfo field names licId, licKeyId, firstUseTime and
     * usedTimes.
     */
    public static final String ARG_NAME_TOKENS_LIC_ID="licId";
    public static final String ARG_NAME_TOKENS_LICKEY_ID="licKeyId";
    public static final String ARG_NAME_TOKENS_FIRST_USE_TIME="firstUseTime";
    public static final String ARG_NAME_TOKENS_USED_TIMES="usedTimes";
    public static final String ARG_NAME_QUERY_TOKENS="queryTokens";
    
    /**
     * These values equal the LicenseLimit field names, from parentLicense through flag.
     */
    public static final String ARG_NAME_LIC_PARENT_LICENSE="parentLicense";
    public static final String ARG_NAME_LIC_LICPOLICY="licPolicy";
    public static final String ARG_NAME_LIC_START_TIME="startTime";
    public static final String ARG_NAME_LIC_END_TIME="endTime";
    public static final String ARG_NAME_LIC_SPAN_TIME="spanTime";
    public static final String ARG_NAME_LIC_USE_MAXTIMES="useMaxTimes";
    public static final String ARG_NAME_LIC_FLAG="flag";
    /**
     * Matches TokenLimit.parentToken, the one field in which TokenLimit and LicenseLimit differ.
     */
    public static final String ARG_NAME_LIC_PARENT_TOKEN="parentToken";
    
    public static final String ARG_NAME_LOGIN_TICKET="loginTicket";
}
