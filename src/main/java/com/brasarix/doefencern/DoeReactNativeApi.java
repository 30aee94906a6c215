/*
 * Bridges calls from a React Native JavaScript layer to a DoeApi implementation. execute takes an
 * Action and a ReadableMap of arguments, reads the keys that action needs, converts them into Java
 * values and beans, calls the matching DoeApi method, and turns the filled result beans back into
 * WritableMap and WritableArray values. The static helpers do these conversions in both
 * directions: binary data travels as Base64 strings, and time values arrive as JavaScript doubles.
 * The sessionId that sessionEstablish returns is what the JavaScript side must send back in later
 * calls. Each execute call ends by invoking exactly one of its two callbacks.
 */
package com.brasarix.doefencern;

import android.util.Base64;
import android.util.Log;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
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

/**
 * Holds one DoeApi instance and routes every JavaScript request through execute, so all SDK work
 * for an instance goes through the object chosen by the constructor.
 */
public class DoeReactNativeApi {
    /**
     * A compile-time constant; with Release here, the constructor always takes the DoeSDKApi
     * branch and the OnlyTestJsApi branch is never taken.
     */
    private final static RunMode runMode = RunMode.Release;
    /**
     * Log tag shared by every Log call in this class, so all bridge messages can be filtered under
     * one tag.
     */
    private final static String Tag = "DoeReactNativeApi 0611";
    /**
     * Assigned once in the constructor and used by every case in execute; it is never reassigned
     * afterwards.
     */
    private DoeApi doeApi;

    /**
     * Selects which DoeApi implementation the constructor creates; only the static runMode
     * constant reads it.
     */
    private enum RunMode{
        OnlyTestJsApi,
        Release,
    }

    /**
     * Picks the DoeApi implementation from runMode. The switch covers both RunMode values, so
     * doeApi is never left null after construction.
     */
    public DoeReactNativeApi(){
        switch (runMode){
            case OnlyTestJsApi:
                doeApi = new DoeApiForFakeTest();
                break;
            case Release:
                doeApi = new DoeSDKApi();
                break;
        }
    }

    /**
     * The set of operations execute can dispatch. Each value has its own case in execute's second
     * switch, and every value except init, unInit and sessionEstablish is also listed in the first
     * switch that reads sessionId.
     */
    public enum Action{
        init,
        unInit,
        sessionEstablish,
        sessionRefresh,
        sessionDestroy,

        fenceCreateUserLabel,
        fenceSetLabelToken,
        fenceInitPersonalInfoInDomain,

        fenceCreateGroup,
        fenceGroupAddMembers,
        fenceGetGroupInfo,

        fenceCreateCabin,
        fenceCreateDomain,
        fenceOpenCabin,
        fenceEncryptWithCabin,
        fenceDecryptWithCabin,
        fenceCloseCabin,
        fenceAuthGroupWithCabin,


        fenceBackupLabelForSync,
        fenceRestoreLabelForSync,
        fenceBackupLabel,
        fenceRestoreLabel,

        fenceCheckLabelState,
        fenceBatchQueryTokenInfo,
        fenceRevokeToken,

        fenceEncryptWithLabel,
        fenceDecryptWithLabel,
        fenceSignWithLabel,
        fenceVerifyWithLabel,
        fenceBatchQueryTokenBaseInfo,
        fenceAuthGroupWithGroup,
        fenceAuthCabinToPerson,

        ssdaBackupRestoreInit,
        ssdaGenSeed,
        ssdaGenSeedRestorePackage,
        ssdaBackupUserLabel,
        ssdaLabelBackupExist,
        ssdaGenSeedRestoreList,
        ssdaDecryptSeedRestoreCode,
        ssdaRestoreSeed,
        ssdaRestoreUserLabel,
        ssdaRestorePackageSignProxy,
        ssdaGenApprovalPackage,
        ssdaDeleteUserLabel,
        fenceDomainAddMembers,
    }

    /**
     * Builds the DeveloperInfo that init passes to doeApi.init from the keys appId, appVersion,
     * doeFilePath, doeConfig and netConnCount. A missing or mistyped key makes the ReadableMap
     * getter throw, which execute reports as an illegal-parameter error. Note that the constructor
     * call takes the connection count before the config value, which is the reverse of the order
     * in which they are read.
     */
    public static DeveloperInfo jsMapToDevelopeInfo(ReadableMap params){
        String appId = params.getString("appId");
        String appVersion = params.getString("appVersion");
        String filePath = params.getString("doeFilePath");
        int config = params.getInt("doeConfig");
        int networkConnCount = params.getInt("netConnCount");
        // A count of zero only logs a warning. Initialisation still goes ahead with that value, so
        // callers get no error for it.
        if (networkConnCount == 0 ){
            Log.w(Tag, "Doe Init With 0 Network Connection!!");
        }
        return new DeveloperInfo(appId,appVersion,filePath,networkConnCount,config);
    }

    /**
     * Converts a JavaScript limit object into a LicenseLimit. Times arrive as doubles because
     * JavaScript has a single number type, and the cast to long drops any fraction, so 1500.9
     * becomes 1500. No execute case calls this; it is the inverse of licenseLimitTojsMap.
     */
    public static LicenseLimit jsMapToLicenseLimit(ReadableMap licenseLimitMap){
        LicenseLimit limit = new LicenseLimit();
        limit.startTime = (long)licenseLimitMap.getDouble("startTime");
        limit.endTime = (long)licenseLimitMap.getDouble("endTime");
        limit.spanTime = (long)licenseLimitMap.getDouble("spanTime");
        limit.useMaxTimes = licenseLimitMap.getInt("useMaxTimes");
        limit.licPolicy = licenseLimitMap.getInt("licPolicy");
        limit.flag = licenseLimitMap.getInt("flag");
        limit.parentLicense = licenseLimitMap.getString("parentLicense");
        return limit;
    }
    /**
     * Same field mapping as jsMapToLicenseLimit, except that the parent reference is read from
     * parentToken instead of parentLicense. This is the conversion used by the group, domain,
     * cabin-auth and group-auth actions for their licenseLimit argument.
     */
    public static TokenLimit jsMapToTokenLimit(ReadableMap licenseLimitMap){
        TokenLimit limit = new TokenLimit();
        limit.startTime = (long)licenseLimitMap.getDouble("startTime");
        limit.endTime = (long)licenseLimitMap.getDouble("endTime");
        limit.spanTime = (long)licenseLimitMap.getDouble("spanTime");
        limit.useMaxTimes = licenseLimitMap.getInt("useMaxTimes");
        limit.licPolicy = licenseLimitMap.getInt("licPolicy");
        limit.flag = licenseLimitMap.getInt("flag");
        limit.parentToken = licenseLimitMap.getString("parentToken");
        return limit;
    }

    /**
     * Reverse of jsMapToLicenseLimit, used for the nested licenseLimit of each token-info entry.
     * The long times are widened to doubles for JavaScript, which is exact only up to 2^53. Values
     * produced by the long casts above come back unchanged.
     */
    public static WritableMap licenseLimitTojsMap(LicenseLimit limit){
        WritableMap licenseLimitMap = new WritableNativeMap();
        licenseLimitMap.putDouble("startTime",limit.startTime);
        licenseLimitMap.putDouble("endTime",limit.endTime);
        licenseLimitMap.putDouble("spanTime",limit.spanTime);
        licenseLimitMap.putInt("useMaxTimes",limit.useMaxTimes);
        licenseLimitMap.putInt("licPolicy",limit.licPolicy);
        licenseLimitMap.putInt("flag",limit.flag);
        licenseLimitMap.putString("parentLicense",limit.parentLicense);
        return licenseLimitMap;
    }

    /**
     * Copies a JavaScript string array into an ArrayList in the same order. A null array gives
     * null rather than an empty list, so callers that loop over the result or call size() on it
     * throw; execute catches that and reports an illegal-parameter error.
     */
    public static ArrayList<String> jsStringArrayToList(ReadableArray jsStrings){
        if (jsStrings == null){
            return null;
        }
        ArrayList<String> strings = new ArrayList<>();
        int totalLength = jsStrings.size();
        for (int i = 0; i < totalLength;i++){
            strings.add(jsStrings.getString(i));
        }
        return strings;
    }

    /**
     * Copies each element of a JavaScript array of objects into a list, keeping order. As with
     * jsStringArrayToList, a null input gives null, not an empty list.
     */
    public static ArrayList<ReadableMap> jsMapArrayToList(ReadableArray jsArray){
        if (jsArray == null){
            return null;
        }
        ArrayList<ReadableMap> datas = new ArrayList<>();
        int totalSize = jsArray.size();
        for (int i = 0;i < totalSize;i++){
            datas.add(jsArray.getMap(i));
        }
        return datas;
    }

    /**
     * Turns the restore-code items from genSeedRestoreList into objects of the form {devUserId,
     * codeCipher}. The ciphers are encoded with Base64.DEFAULT, which wraps lines, and the
     * ssdaDecryptSeedRestoreCode case decodes its codeCipher argument with the same flag, so the
     * string can be passed back as it is.
     */
    public static WritableArray retRestoreCodesToJsMap(ArrayList<RetRestoreCodeItem> retCodes){
        WritableArray jsArray = new WritableNativeArray();
        for (RetRestoreCodeItem item:retCodes){
            WritableMap jsMap = new WritableNativeMap();
            jsMap.putString("devUserId",item.DevUserId);
            jsMap.putString("codeCipher", Base64.encodeToString(item.ItemData,Base64.DEFAULT));
            jsArray.pushMap(jsMap);
        }
        return jsArray;
    }

    /**
     * Maps each member token result to {label, memberToken}, keeping the SDK's order. The group
     * and domain add-members actions both return this array.
     */
    public static WritableArray retMemberTokensToJsMap(ArrayList<RetMemberTokens> memberTokens){
        WritableArray jsArray = new WritableNativeArray();
        for (RetMemberTokens memberToken:memberTokens){
            WritableMap jsMap = new WritableNativeMap();
            jsMap.putString("label",memberToken.Label);
            jsMap.putString("memberToken",memberToken.Token);
            jsArray.pushMap(jsMap);
        }
        return  jsArray;
    }

    /**
     * Maps each label-state entry to {label, status}, where status is the KeyState value the SDK
     * filled in during checkLabelState.
     */
    public static WritableArray retCheckLabelStateToJsMap(ArrayList<RetCheckLabelState> checkLables){
        WritableArray jsArray = new WritableNativeArray();
        for (RetCheckLabelState checkLable:checkLables){
            WritableMap jsMap = new WritableNativeMap();
            jsMap.putString("label",checkLable.Label);
            jsMap.putInt("status",checkLable.KeyState);
            jsArray.pushMap(jsMap);
        }
        return  jsArray;
    }
    /**
     * Pairs query tokens with their results by index: entry i gets token queryTokens[i] and the
     * fields of tokensInfo[i]. This requires the SDK to have returned at least as many results as
     * tokens, in the same order. A shorter tokensInfo throws IndexOutOfBoundsException, which
     * execute catches, and extra results are ignored.
     */
    public static WritableArray licenseInfoArrayToJsMap(ArrayList<String> queryTokens, ArrayList<LicenseInfo> tokensInfo){
        WritableArray jsArray = new WritableNativeArray();
        for (int i = 0;i < queryTokens.size();i++){
            LicenseInfo tokenInfo = tokensInfo.get(i);
            WritableMap jsMap = new WritableNativeMap();
            jsMap.putString("token",queryTokens.get(i));
            jsMap.putString("licId",tokenInfo.licId);
            jsMap.putString("licKeyId",tokenInfo.licKeyId);
            jsMap.putDouble("firstUseTime",tokenInfo.firstUseTime);
            jsMap.putInt("usedTimes",tokenInfo.usedTimes);
            jsMap.putInt("status",tokenInfo.status);
            // Nests the license limit as a sub-object through licenseLimitTojsMap, so its parent
            // reference appears under the key parentLicense.
            jsMap.putMap("licenseLimit",licenseLimitTojsMap(tokenInfo.licenseLimit));
            jsArray.pushMap(jsMap);
        }
        return  jsArray;
    }

    /**
     * Works the same way as licenseInfoArrayToJsMap, pairing by index, but writes the flat
     * base-info fields with no nested limit object. Long times such as startTime and spanTime
     * become JavaScript doubles.
     */
    public static WritableArray licenseBaseInfoArrayToJsMap(ArrayList<String> queryTokens, ArrayList<LicenseBaseInfo> tokensBaseInfo){
        WritableArray jsArray = new WritableNativeArray();
        for (int i = 0;i < queryTokens.size();i++){
            LicenseBaseInfo tokenInfo = tokensBaseInfo.get(i);
            WritableMap jsMap = new WritableNativeMap();
            jsMap.putString("token",queryTokens.get(i));
            jsMap.putString("licId",tokenInfo.licId);
            jsMap.putDouble("startTime",tokenInfo.startTime);
            jsMap.putDouble("endTime",tokenInfo.endTime);
            jsMap.putInt("useMaxTimes",tokenInfo.useMaxTimes);
            jsMap.putDouble("spanTime",tokenInfo.spanTime);
            jsMap.putDouble("firstUseTime",tokenInfo.firstUseTime);
            jsMap.putInt("usedTimes",tokenInfo.usedTimes);
            jsMap.putInt("licPolicy",tokenInfo.licPolicy);
            jsMap.putInt("flag",tokenInfo.flag);
            jsMap.putInt("status",tokenInfo.status);
            jsArray.pushMap(jsMap);
        }
        return  jsArray;
    }

    /**
     * Runs one action. It first reads sessionId for session-bound actions, then dispatches on the
     * action, converting arguments and filling successMap only when the SDK returns 0. Every
     * exception raised while reading or converting parameters, or inside the SDK call, is reported
     * to errorCallback as an illegal-parameter error, whatever its real cause, and returns false;
     * the default case also returns false. Otherwise the method returns true: successCallback
     * receives successMap with code 0, or errorCallback receives the same map with the non-zero
     * code and its message.
     */
    public boolean execute(Action action, ReadableMap params, Callback successCallback,Callback errorCallback){
        // Shared result object. On a non-zero code it carries only code and message to
        // errorCallback, because each case writes its result fields only after a 0 return.
        WritableMap successMap = new WritableNativeMap();
        int errCode = 0;
        // Filled only by the sessionEstablish case; the other actions leave it untouched.
        RetEstablish session = new RetEstablish();
        // Stays 0 for init, unInit and sessionEstablish, which never read it.
        int sessionId = 0;
        try{
            // every action except init, unInit and sessionEstablish needs a session
            switch (action) {
                case sessionRefresh:
                case sessionDestroy:
                case fenceCreateUserLabel:
                case fenceSetLabelToken:
                case fenceInitPersonalInfoInDomain:
                case fenceCreateGroup:
                case fenceCreateDomain:
                case fenceGroupAddMembers:
                case fenceGetGroupInfo:
                case fenceCreateCabin:
                case fenceOpenCabin:
                case fenceEncryptWithCabin:
                case fenceDecryptWithCabin:
                case fenceCloseCabin:
                case fenceAuthGroupWithCabin:
                case fenceBackupLabelForSync:
                case fenceRestoreLabelForSync:
                case fenceBackupLabel:
                case fenceRestoreLabel:
                case fenceCheckLabelState:
                case fenceBatchQueryTokenInfo:
                case fenceRevokeToken:
                case fenceEncryptWithLabel:
                case fenceDecryptWithLabel:
                case fenceSignWithLabel:
                case fenceVerifyWithLabel:
                case fenceBatchQueryTokenBaseInfo:
                case fenceAuthGroupWithGroup:
                case fenceAuthCabinToPerson:
                case ssdaBackupRestoreInit:
                case ssdaGenSeed:
                case ssdaGenSeedRestorePackage:
                case ssdaBackupUserLabel:
                case ssdaLabelBackupExist:
                case ssdaGenSeedRestoreList:
                case ssdaDecryptSeedRestoreCode:
                case ssdaRestoreSeed:
                case ssdaRestoreUserLabel:
                case ssdaRestorePackageSignProxy:
                case ssdaGenApprovalPackage:
                case ssdaDeleteUserLabel:
                case fenceDomainAddMembers:
                    // Fetched before dispatch, so a missing or non-integer sessionId fails here
                    // through the catch block before any SDK call is made.
                    sessionId = params.getInt("sessionId");
                    break;
            }
            switch (action) {
                // Renews an existing session with a new loginTicket; no fields are added to the
                // result beyond the code.
                case sessionRefresh:
                    {
                        String loginTicket = params.getString("loginTicket");
                        errCode = doeApi.refreshSession(loginTicket, sessionId);
                    }
                    break;
                case sessionDestroy:
                    {
                        String userId = params.getString("userId");
                        // The method name is used as it stands on DoeApi. Unlike sessionRefresh,
                        // it passes sessionId first and then userId.
                        errCode = doeApi.destorySession(sessionId, userId);
                    }
                    break;
                case fenceCreateUserLabel:
                    {
                        // Empty bean that createUserLabel fills in place. Its Label field is read
                        // only after a 0 return.
                        RetUserLabel userLabel = new RetUserLabel();
                        int type = params.getInt("type");
                        errCode = doeApi.createUserLabel(sessionId, type, userLabel);
                        if(errCode == 0){
                            successMap.putString("label", userLabel.Label);
                        }
                    }
                    break;
                case fenceSetLabelToken:
                    {
                        // Forwards three strings unchanged; nothing is returned besides the code.
                        String memRToken = params.getString("memRToken");
                        String rLabel = params.getString("rLabel");
                        String dLabel = params.getString("dLabel");
                        errCode = doeApi.setLabelToken(sessionId, memRToken, rLabel, dLabel);
                    }
                    break;
                case fenceInitPersonalInfoInDomain:
                    {
                        errCode = doeApi.initPersonalInfoInDomain(sessionId);
                    }
                    break;
                case fenceCreateGroup:
                    {
                        String label = params.getString("label");
                        RetGroupCreate groupCreate = new RetGroupCreate();
                        // fenceToken is optional: when the key is absent, null is passed so the
                        // SDK call still runs without it.
                        if (params.hasKey("fenceToken")) {
                            String fenceToken = params.getString("fenceToken");
                            errCode = doeApi.createGroup(sessionId, fenceToken, label, groupCreate);
                        } else {
                            errCode = doeApi.createGroup(sessionId, null, label, groupCreate);
                        }
                        if(errCode == 0){
                            // The bean's groupID field is exposed to JavaScript as groupId, next
                            // to groupToken.
                            successMap.putString("groupId", groupCreate.groupID);
                            successMap.putString("groupToken", groupCreate.groupToken);
                        }
                    }
                    break;
                case fenceCreateDomain:
                    {
                        String label = params.getString("label");
                        RetDomainCreate domainCreate = new RetDomainCreate();
                        // Required boolean. getBoolean throws when the key is missing, so a call
                        // without isExistBlacklist fails as an illegal parameter.
                        boolean isExistBlacklist = params.getBoolean("isExistBlacklist");
                        errCode = doeApi.createDomain(sessionId, isExistBlacklist, label, domainCreate);
                        if(errCode == 0){
                            successMap.putString("domainId", domainCreate.domainID);
                            successMap.putString("domainToken", domainCreate.domainToken);
                        }
                    }
                    break;
                case fenceGroupAddMembers:
                    {
                        String groupId = params.getString("groupId");
                        int option = params.getInt("option");
                        // A missing memberLabels array is passed to the SDK as null, because
                        // jsStringArrayToList returns null for a null array.
                        ArrayList<String> memberLabels = jsStringArrayToList(params.getArray("memberLabels"));
                        // getMap on a missing licenseLimit yields no map to read from, so the
                        // field reads inside jsMapToTokenLimit throw and the action is reported as
                        // an illegal parameter.
                        TokenLimit licenseLimit = jsMapToTokenLimit(params.getMap("licenseLimit"));
                        //call doe sdk api
                        ArrayList<RetMemberTokens> memberTokens = new ArrayList<>();
                        errCode = doeApi.groupAddMembers(sessionId, groupId, option, memberLabels, licenseLimit, memberTokens);
                        if(errCode == 0){
                            // Tokens are returned in the order the SDK filled memberTokens, one
                            // {label, memberToken} entry each.
                            successMap.putArray("memberTokens", retMemberTokensToJsMap(memberTokens));
                        }
                    }
                    break;
                case fenceGetGroupInfo:
                    {
                        // Both chains are passed as lists; nothing in this case checks that they
                        // have the same length. The call returns only the code.
                        ArrayList<String> groupIdChain = jsStringArrayToList(params.getArray("groupIdChain"));
                        ArrayList<String> tokenChain = jsStringArrayToList(params.getArray("tokenChain"));
                        if (params.hasKey("fenceToken")) {
                            String fenceToken = params.getString("fenceToken");
                            errCode = doeApi.getGroupInfo(sessionId, fenceToken, groupIdChain, tokenChain);
                        } else {
                            errCode = doeApi.getGroupInfo(sessionId, null, groupIdChain, tokenChain);
                        }
                    }
                    break;
                case fenceCreateCabin:
                    {
                        // The member label is read from the key label, and the optional fenceToken
                        // defaults to null as in fenceCreateGroup.
                        String memberLabel = params.getString("label");
                        RetCabinCreate retCabinCreate = new RetCabinCreate();
                        if (params.hasKey("fenceToken")) {
                            String fenceToken = params.getString("fenceToken");
                            errCode = doeApi.createCabin(sessionId, memberLabel, fenceToken, retCabinCreate);
                        } else {
                            errCode = doeApi.createCabin(sessionId, memberLabel, null, retCabinCreate);
                        }
                        if(errCode == 0){
                            successMap.putString("cabinId", retCabinCreate.CabinID);
                            // indexOfCabin is the handle that fenceEncryptWithCabin,
                            // fenceDecryptWithCabin and fenceCloseCabin take back as their
                            // indexOfCabin argument.
                            successMap.putInt("indexOfCabin", retCabinCreate.IndexOfCabin);
                            successMap.putString("cabinToken", retCabinCreate.CabinToken);
                        }
                    }
                    break;
                case fenceOpenCabin:
                    {
                        String cabinId = params.getString("cabinId");
                        ArrayList<String> tokenChain = jsStringArrayToList(params.getArray("tokenChain"));
                        RetCabinOpen retCabinOpen = new RetCabinOpen();
                        // groupId and fenceToken are each optional independently, so all four
                        // combinations are spelled out: an absent key becomes null in its own
                        // position of the openCabin call.
                        if (params.hasKey("fenceToken")) {
                            if (params.hasKey("groupId")) {
                                String groupId = params.getString("groupId");
                                String fenceToken = params.getString("fenceToken");
                                errCode = doeApi.openCabin(sessionId, cabinId, groupId, fenceToken, tokenChain, retCabinOpen);
                            } else {
                                String fenceToken = params.getString("fenceToken");
                                errCode = doeApi.openCabin(sessionId, cabinId, null, fenceToken, tokenChain, retCabinOpen);
                            }
                        } else if (params.hasKey("groupId")) {
                            String groupId = params.getString("groupId");
                            errCode = doeApi.openCabin(sessionId, cabinId, groupId, null, tokenChain, retCabinOpen);
                        } else {
                            errCode = doeApi.openCabin(sessionId, cabinId, null, null, tokenChain, retCabinOpen);
                        }
                        if(errCode == 0){
                            // Like cabin creation, opening returns only an index, which later
                            // cabin crypto calls use.
                            successMap.putInt("indexOfCabin", retCabinOpen.IndexOfCabin);
                        }
                    }
                    break;
                case fenceEncryptWithCabin:
                    {
                        int indexOfCabin = params.getInt("indexOfCabin");
                        // The plain text arrives Base64-encoded. Malformed Base64 makes
                        // Base64.decode throw IllegalArgumentException, which is reported as an
                        // illegal parameter before the SDK is called.
                        byte[] plain = Base64.decode(params.getString("plain"),Base64.DEFAULT);
                        RetCryptData retCryptData = new RetCryptData();
                        errCode = doeApi.encryptWithCabin(sessionId, indexOfCabin, plain, retCryptData);
                        if(errCode == 0){
                            // Binary results are sent back as Base64 strings. Base64.DEFAULT wraps
                            // long output with line breaks, and the decrypt cases decode with the
                            // same flag, so a cipher can be passed back into them unchanged.
                            successMap.putString("cipher", Base64.encodeToString(retCryptData.biData,Base64.DEFAULT));
                        }
                    }
                    break;
                case fenceDecryptWithCabin:
                    {
                        int indexOfCabin = params.getInt("indexOfCabin");
                        // Mirror of the encrypt case: it decodes cipher, calls the SDK and returns
                        // plain as Base64.
                        byte[] cipher = Base64.decode(params.getString("cipher"),Base64.DEFAULT);
                        RetCryptData retCryptData = new RetCryptData();
                        errCode = doeApi.decryptWithCabin(sessionId, indexOfCabin, cipher, retCryptData);
                        if(errCode == 0){
                            successMap.putString("plain", Base64.encodeToString(retCryptData.biData,Base64.DEFAULT));
                        }
                    }
                    break;
                case fenceCloseCabin:
                    {
                        int indexOfCabin = params.getInt("indexOfCabin");
                        // Releases the cabin index obtained from create or open. Only the code is
                        // returned.
                        errCode = doeApi.closeCabin(sessionId, indexOfCabin);
                    }
                    break;
                case fenceAuthGroupWithCabin:
                    {
                        String cabinId = params.getString("cabinId");
                        String groupId = params.getString("groupId");
                        TokenLimit licenseLimit = jsMapToTokenLimit(params.getMap("licenseLimit"));
                        int option = params.getInt("option");
                        RetAuthGroup retAuthGroup = new RetAuthGroup();
                        errCode = doeApi.authGroupWithCabin(sessionId, cabinId, groupId, licenseLimit, option, retAuthGroup);
                        if(errCode == 0){
                            // The bean's CabinToken field is returned under the key cabinToken.
                            successMap.putString("cabinToken", retAuthGroup.CabinToken);
                        }
                    }
                    break;
                case fenceBackupLabelForSync:
                    {
                        String backupTicket = params.getString("backupTicket");
                        String label = params.getString("label");
                        RetPassword password = new RetPassword();
                        // A label backup produces a password that fenceRestoreLabelForSync later
                        // takes back under the key password.
                        errCode = doeApi.backupUserkeyForSync(sessionId, backupTicket, label, password);
                        if(errCode == 0){
                            successMap.putString("password", password.Password);
                        }
                    }
                    break;
                case fenceRestoreLabelForSync:
                    {
                        String backupTicket = params.getString("backupTicket");
                        String label = params.getString("label");
                        String password = params.getString("password");
                        // Uses the same three keys as the label restore case, but calls the
                        // Userkey-for-sync SDK method.
                        errCode = doeApi.restoreUserkeyForSync(sessionId, backupTicket, label, password);
                    }
                    break;
                case fenceBackupLabel:
                    {
                        String backupTicket = params.getString("backupTicket");
                        String label = params.getString("label");
                        RetPassword password = new RetPassword();
                        // Returns a password in the same way as the sync backup, but through
                        // backupLabel, which fenceRestoreLabel pairs with.
                        errCode = doeApi.backupLabel(sessionId, backupTicket, label, password);
                        if(errCode == 0){
                            successMap.putString("password", password.Password);
                        }
                    }
                    break;
                case fenceRestoreLabel:
                    {
                        String backupTicket = params.getString("backupTicket");
                        String label = params.getString("label");
                        String password = params.getString("password");
                        // Restore needs the same ticket and label as the matching backup, plus the
                        // password that backup returned.
                        errCode = doeApi.restoreLabel(sessionId, backupTicket, label, password);
                    }
                    break;
                case fenceCheckLabelState:
                    {
                        // Pre-fills one state entry per requested label so the SDK can set
                        // KeyState on those same objects. The results are then read back from this
                        // list, so order matches checkLabels.
                        ArrayList<RetCheckLabelState> stateInfoList = new ArrayList<>();
                        ArrayList<String> checkLabels = jsStringArrayToList(params.getArray("checkLabels"));
                        // A missing checkLabels array gives null here, and the loop's
                        // NullPointerException is reported as an illegal parameter.
                        for(String label:checkLabels){
                            RetCheckLabelState labelState = new RetCheckLabelState();
                            labelState.Label = label;
                            stateInfoList.add(labelState);
                        }
                        errCode = doeApi.checkLabelState(sessionId, stateInfoList);
                        if(errCode == 0){
                            successMap.putArray("labelStateInfo", retCheckLabelStateToJsMap(stateInfoList));
                        }
                    }
                    break;
                case fenceBatchQueryTokenInfo:
                    {
                        ArrayList<String> queryTokens = jsStringArrayToList(params.getArray("queryTokens"));
                        ArrayList<LicenseInfo> tokensInfo = new ArrayList<>();
                        // The list is copied into an array with the same order, so
                        // licenseInfoArrayToJsMap can pair queryTokens[i] with tokensInfo[i]. A
                        // null list throws on size() first.
                        errCode = doeApi.batchQueryTokenInfo(sessionId,queryTokens.toArray(new String[queryTokens.size()]), tokensInfo);
                        if(errCode == 0){
                            successMap.putArray("tokensInfo", licenseInfoArrayToJsMap(queryTokens,tokensInfo));
                        }
                    }
                    break;
                case fenceRevokeToken:
                    {
                        // The token to revoke is read from the key cabinToken, whatever kind of
                        // token it is.
                        String tokenId = params.getString("cabinToken");
                        errCode = doeApi.revokeToken(sessionId, tokenId);
                    }
                    break;
                case fenceEncryptWithLabel:
                    {
                        String label = params.getString("label");
                        byte[] plain = Base64.decode(params.getString("plain"),Base64.DEFAULT);
                        RetCryptData retCryptData = new RetCryptData();
                        // Label-based encryption takes a label string instead of a cabin index;
                        // encoding and decoding work as in the cabin cases.
                        errCode = doeApi.encryptWithLabel(sessionId, label, plain, retCryptData);
                        if(errCode == 0){
                            successMap.putString("cipher", Base64.encodeToString(retCryptData.biData,Base64.DEFAULT));
                        }
                    }
                    break;
                case fenceDecryptWithLabel:
                    {
                        String label = params.getString("label");
                        byte[] cipher = Base64.decode(params.getString("cipher"),Base64.DEFAULT);
                        RetCryptData retCryptData = new RetCryptData();
                        errCode = doeApi.decryptWithLabel(sessionId, label, cipher, retCryptData);
                        if(errCode == 0){
                            successMap.putString("plain", Base64.encodeToString(retCryptData.biData,Base64.DEFAULT));
                        }
                    }
                    break;
                case fenceSignWithLabel:
                    {
                        String label = params.getString("label");
                        byte[] plain = Base64.decode(params.getString("plain"),Base64.DEFAULT);
                        RetCryptData retCryptData = new RetCryptData();
                        errCode = doeApi.signWithLabel(sessionId, label, plain, retCryptData);
                        if(errCode == 0){
                            // The signature bytes are returned under signature as Base64, which
                            // fenceVerifyWithLabel decodes from the key of the same name.
                            successMap.putString("signature", Base64.encodeToString(retCryptData.biData,Base64.DEFAULT));
                        }
                    }
                    break;
                case fenceVerifyWithLabel:
                    {
                        String label = params.getString("label");
                        String plain = params.getString("plain");
                        String signature = params.getString("signature");
                        // Both inputs are decoded before the call. The verification result is
                        // carried only by errCode, with 0 meaning success, and no extra fields are
                        // added.
                        byte[] plainBytes = Base64.decode(plain,Base64.DEFAULT);
                        byte[] signatureBytes = Base64.decode(signature,Base64.DEFAULT);
                        errCode = doeApi.verifyWithLabel(sessionId, label, plainBytes, signatureBytes);
                    }
                    break;
                case fenceBatchQueryTokenBaseInfo:
                    {
                        ArrayList<String> queryTokens = jsStringArrayToList(params.getArray("queryTokens"));
                        ArrayList<LicenseBaseInfo> tokensBaseInfo = new ArrayList<>();
                        // Same ordering contract as fenceBatchQueryTokenInfo, with base-info
                        // entries instead of full license info.
                        errCode = doeApi.batchQueryTokenBaseInfo(sessionId, queryTokens.toArray(new String[queryTokens.size()]), tokensBaseInfo);
                        if(errCode == 0){
                            successMap.putArray("tokensBaseInfo", licenseBaseInfoArrayToJsMap(queryTokens,tokensBaseInfo));
                        }
                    }
                    break;
                case fenceAuthGroupWithGroup:
                    {
                        // The keys fromGroupId and toGroupId map to the source and target
                        // arguments of authGroupWithGroup.
                        String sourceGroupId = params.getString("fromGroupId");
                        String targetGroupId = params.getString("toGroupId");
                        TokenLimit licenseLimit = jsMapToTokenLimit(params.getMap("licenseLimit"));
                        int option = params.getInt("option");
                        RetAuthGroup retAuthGroup = new RetAuthGroup();
                        errCode = doeApi.authGroupWithGroup(sessionId,sourceGroupId,targetGroupId,licenseLimit,option,retAuthGroup);
                        if(errCode == 0){
                            // The token is read from the bean's CabinToken field but returned
                            // under the key authToken, unlike the other auth cases.
                            successMap.putString("authToken",retAuthGroup.CabinToken);
                        }
                    }
                    break;
                case fenceAuthCabinToPerson:
                    {
                        String cabinId = params.getString("cabinId");
                        String memberLabel = params.getString("label");
                        TokenLimit licenseLimit = jsMapToTokenLimit(params.getMap("licenseLimit"));
                        int option = params.getInt("option");
                        RetAuthGroup retAuthGroup = new RetAuthGroup();
                        // Grants a cabin to a single member label. It reuses RetAuthGroup and
                        // returns its CabinToken as cabinToken.
                        errCode = doeApi.authCabinToPerson(sessionId,cabinId,memberLabel,licenseLimit,option,retAuthGroup);
                        if(errCode == 0){
                            successMap.putString("cabinToken",retAuthGroup.CabinToken);
                        }
                    }
                    break;
                case ssdaBackupRestoreInit:
                    {
                        // The JavaScript keys backupLabel and option are passed to
                        // backupRestoreInit as its label and flag arguments.
                        String signLabel = params.getString("backupLabel");
                        int encFlags = params.getInt("option");
                        errCode = doeApi.backupRestoreInit(sessionId,signLabel,encFlags);
                    }
                    break;
                case ssdaGenSeed:
                    {
                        String backupLabel = params.getString("backupLabel");
                        // seedType picks the argument set: 0 reads the full restore configuration,
                        // 1 sends only the label and option, and any other value sets the
                        // illegal-parameter code without calling the SDK.
                        int seedType = params.getInt("seedType");
                        int option = params.getInt("optCode");
                        RetSeedPackage seedPackage = new RetSeedPackage();

                        if(0 == seedType){
                            String backupTicket = params.getString("backupTicket");
                            // expiryDate arrives as a double and is cast to long, so a fractional
                            // value such as 3600.5 becomes 3600.
                            long expiry = (long)params.getDouble("expiryDate");
                            // Each element is an object {devUserId, userLabel}. The loop splits
                            // them into two parallel lists that keep the same index, so
                            // [{a,x},{b,y}] becomes ["a","b"] and ["x","y"]. A missing userLabels
                            // array gives null and the loop throws.
                            ArrayList<ReadableMap> restoreRelations = jsMapArrayToList(params.getArray("userLabels"));
                            ArrayList<String> devUserIds = new ArrayList<>();
                            ArrayList<String> userLabels = new ArrayList<>();
                            for (ReadableMap relation:restoreRelations){
                                devUserIds.add(relation.getString("devUserId"));
                                userLabels.add(relation.getString("userLabel"));
                            }
                            int restoreNum = params.getInt("restoreCount");
                            int approvalNum = params.getInt("requireCount");
                            // approvalLabel is passed as the verify label and signLabel as the
                            // encrypt label of genSeed.
                            String verifyLabel = params.getString("approvalLabel");
                            String encryptLabel = params.getString("signLabel");
                            errCode = doeApi.genSeed(sessionId,backupTicket,backupLabel,seedType,option,expiry,devUserIds.toArray(new String[devUserIds.size()]),userLabels.toArray(new String[userLabels.size()]),restoreNum,approvalNum,verifyLabel,encryptLabel,seedPackage);
                        }else {
                            if (1 == seedType){
                                // For type 1 every restore-related argument is null or 0, and only
                                // the session, backupLabel, seedType, option and output bean are
                                // meaningful.
                                errCode = doeApi.genSeed(sessionId,null,backupLabel,seedType,option,0,null,null,0,0,null,null,seedPackage);

                            }else {
                                errCode = ErrorMessage.OUTPUT_ERROR_CODE_ILLEGAL_PARAM;
                            }
                        }
                        if(errCode == 0){
                            successMap.putString("seedId",seedPackage.SeedId);
                            // restorePkg is returned as Base64, the form that
                            // ssdaGenSeedRestoreList and ssdaRestoreSeed decode from their
                            // restorePkg argument.
                            successMap.putString("restorePkg",Base64.encodeToString(seedPackage.RestorePkg,Base64.DEFAULT));
                        }
                    }
                    break;
                case ssdaGenSeedRestorePackage:
                    {
                        String backupLabel = params.getString("backupLabel");
                        String seedId = params.getString("seedId");
                        int option = params.getInt("optCode");
                        long expiry = (long)params.getDouble("expiryDate");
                        // Same relation-splitting as the seedType 0 branch of ssdaGenSeed, done
                        // for an existing seedId instead of a new seed.
                        ArrayList<ReadableMap> restoreRelations = jsMapArrayToList(params.getArray("userLabels"));
                        ArrayList<String> devUserIds = new ArrayList<>();
                        ArrayList<String> userLabels = new ArrayList<>();
                        for (ReadableMap relation:restoreRelations){
                            devUserIds.add(relation.getString("devUserId"));
                            userLabels.add(relation.getString("userLabel"));
                        }
                        int restoreNum = params.getInt("restoreCount");
                        int approvalNum = params.getInt("requireCount");
                        String encryptLabel = params.getString("signLabel");
                        RetRestorePackage restorePkg = new RetRestorePackage();
                        errCode = doeApi.genSeedRestorePackage(sessionId, backupLabel,seedId,option,expiry,devUserIds.toArray(new String[devUserIds.size()]),userLabels.toArray(new String[userLabels.size()]),restoreNum,approvalNum,encryptLabel,restorePkg);

                        if(errCode == 0){
                            // The package bytes come from the bean's packageData field and are
                            // returned as Base64 under restorePkg.
                            successMap.putString("restorePkg",Base64.encodeToString(restorePkg.packageData,Base64.DEFAULT));
                        }
                    }
                    break;
                case ssdaBackupUserLabel:
                    {
                        String backupTicket = params.getString("backupTicket");
                        String backupLabel = params.getString("backupLabel");
                        // Returns only the code. The ticket and label are forwarded unchanged.
                        errCode = doeApi.backupUserLabel(sessionId,backupTicket,backupLabel);
                    }
                    break;
                case ssdaLabelBackupExist:
                    {
                        String backupTicket = params.getString("backupTicket");
                        String backupLabel = params.getString("backupLabel");
                        // Whether the backup exists is reported only through errCode; no result
                        // field is written.
                        errCode = doeApi.userLabelBackupExist(sessionId,backupTicket,backupLabel);
                    }
                    break;
                case ssdaGenSeedRestoreList:
                    {
                        String backupTicket = params.getString("backupTicket");
                        String seedId = params.getString("seedId");
                        byte[] restorePkg = Base64.decode(params.getString("restorePkg"),Base64.DEFAULT);
                        ArrayList<RetRestoreCodeItem> retRestoreCodes = new ArrayList<>();

                        // approvalPkg is optional. When present it is the Base64 string that
                        // ssdaGenApprovalPackage returns, and when absent null is passed.
                        if(params.hasKey("approvalPkg")){
                            byte[] approvalPkg = Base64.decode(params.getString("approvalPkg"),Base64.DEFAULT);
                            errCode = doeApi.genSeedRestoreList(sessionId,backupTicket,seedId,approvalPkg,restorePkg,retRestoreCodes);

                        }else {
                            errCode = doeApi.genSeedRestoreList(sessionId, backupTicket, seedId, null, restorePkg, retRestoreCodes);
                        }
                        if(errCode == 0){
                            // Each restore code comes back as {devUserId, codeCipher}. A single
                            // codeCipher is what ssdaDecryptSeedRestoreCode takes as input.
                            successMap.putArray("restoreCodes",retRestoreCodesToJsMap(retRestoreCodes));
                        }
                    }
                    break;
                case ssdaDecryptSeedRestoreCode:
                    {
                        // The key label supplies the backup label argument here, not backupLabel
                        // as in the neighbouring ssda cases.
                        String backupLabel = params.getString("label");
                        byte[] codeCipher = Base64.decode(params.getString("codeCipher"),Base64.DEFAULT);
                        RetDecryptCode retDecryptCode = new RetDecryptCode();

                        errCode = doeApi.decryptSeedRestoreCode(sessionId,backupLabel,codeCipher,retDecryptCode);
                        if(errCode == 0){
                            // The decrypted code is returned as a JavaScript number, not as
                            // Base64.
                            successMap.putInt("restoreCode",retDecryptCode.codeData);
                        }
                    }
                    break;
                case ssdaRestoreSeed:
                    {
                        String backupLabel = params.getString("backupLabel");
                        String seedId = params.getString("seedId");
                        int seedType = params.getInt("seedType");

                        // seedType 0 restores from a list of integer codes plus a ticket; 1
                        // restores from a Base64 restorePkg; anything else gives the
                        // illegal-parameter code without an SDK call.
                        if(0==seedType){
                            String backupTicket = params.getString("backupTicket");
                            ReadableArray jsCodeList = params.getArray("codeList");
                            // Copies the JavaScript numbers into an int array in order. Elements
                            // are read with getInt, and a missing codeList throws on size().
                            int [] codes = new int [jsCodeList.size()];
                            for(int i = 0; i < jsCodeList.size();i++){
                                codes[i] = jsCodeList.getInt(i);
                            }
                            // In this branch the package argument is null and the codes are
                            // supplied, which is the reverse of the type 1 branch.
                            errCode = doeApi.restoreSeed(sessionId,backupTicket,backupLabel,seedId,seedType,null,codes);
                        }else {
                            if(1==seedType){
                                byte[] seedPkg = Base64.decode(params.getString("restorePkg"),Base64.DEFAULT);
                                errCode = doeApi.restoreSeed(sessionId,null,backupLabel,seedId,seedType,seedPkg,null);
                            }else {
                                errCode = ErrorMessage.OUTPUT_ERROR_CODE_ILLEGAL_PARAM;
                            }
                        }
                    }
                    break;
                case ssdaRestoreUserLabel:
                    {
                        String backupTicket = params.getString("backupTicket");
                        String backupLabel = params.getString("backupLabel");
                        // Counterpart of ssdaBackupUserLabel with the same two keys. It returns
                        // only the code.
                        errCode = doeApi.restoreUserLabel(sessionId,backupTicket,backupLabel);
                    }
                    break;
                case ssdaRestorePackageSignProxy:
                    {
                        String backupLabel = params.getString("backupLabel");
                        String proxyLabel = params.getString("signLabel");
                        // Takes an existing restore package as Base64 and returns a re-signed one
                        // under restorePkg in the same encoding, so the output can be used
                        // wherever a restorePkg is accepted.
                        byte[] srcRestorePkg = Base64.decode(params.getString("srcRestorePkg"),Base64.DEFAULT);
                        RetRestorePackage dstRestorePkg = new RetRestorePackage();

                        errCode = doeApi.restorePackageSignProxy(sessionId,backupLabel,proxyLabel,srcRestorePkg,dstRestorePkg);
                        if(errCode == 0){
                            successMap.putString("restorePkg",Base64.encodeToString(dstRestorePkg.packageData,Base64.DEFAULT));
                        }
                    }
                    break;
                case ssdaGenApprovalPackage:
                    {
                        String backupLabel = params.getString("approvalLabel");
                        // expSeconds is read as an int and passed as the package's period of
                        // validity.
                        int periodOfValidity = params.getInt("expSeconds");
                        String seedId = params.getString("seedId");
                        RetApprovalPackage approvalPackage = new RetApprovalPackage();
                        errCode = doeApi.genApprovalPackage(sessionId,backupLabel,periodOfValidity,seedId,approvalPackage);
                        if(errCode == 0){
                            // The approval package is returned as Base64 and can be passed to
                            // ssdaGenSeedRestoreList as approvalPkg.
                            successMap.putString("approvalPkg",Base64.encodeToString(approvalPackage.packageData,Base64.DEFAULT));
                        }
                    }
                    break;
                case ssdaDeleteUserLabel:
                    {
                        String backupLabel = params.getString("backupLabel");
                        // Only the label is needed; only the code is returned.
                        errCode = doeApi.deleteUserLabel(sessionId,backupLabel);
                    }
                    break;
                case fenceDomainAddMembers:
                    {
                        // Mirrors fenceGroupAddMembers with a domainId in place of a groupId, and
                        // returns its tokens in the same memberTokens shape.
                        String domainId = params.getString("domainId");
                        int option = params.getInt("option");
                        ArrayList<String> memberLabels = jsStringArrayToList(params.getArray("memberLabels"));
                        TokenLimit licenseLimit = jsMapToTokenLimit(params.getMap("licenseLimit"));
                        //call doe sdk api
                        ArrayList<RetMemberTokens> memberTokens = new ArrayList<>();
                        errCode = doeApi.domainAddMembers(sessionId, domainId, option, memberLabels, licenseLimit, memberTokens);
                        if(errCode == 0){
                            successMap.putArray("memberTokens", retMemberTokensToJsMap(memberTokens));
                        }
                    }
                    break;
                case init:
                    {
                        // init reads its settings straight from the top-level params. Because it
                        // needs no sessionId, it can run before any session exists.
                        DeveloperInfo developerInfo = jsMapToDevelopeInfo(params);
                        errCode = doeApi.init(developerInfo);
                    }
                    break;
                case unInit:
                    {
                        // Takes no parameters; params is not read for this action.
                        errCode = doeApi.unInit();
                    }
                    break;
                case sessionEstablish:
                    {
                        String ticket = params.getString("loginTicket");
                        // The method name is used as it stands on DoeApi. It fills the local
                        // session bean, whose SessionId is returned as sessionId for use in every
                        // session-bound action.
                        errCode = doeApi.establistSession(ticket,session);
                        if(errCode == 0){
                            successMap.putInt("sessionId",session.SessionId);
                        }
                    }
                    break;
                // Reports the default error code to errorCallback and returns false directly, so
                // the shared reporting after the switch is skipped.
                default:
                    Log.e(Tag, " Unexpected Exception Action ");
                    // 未定义的Action
                    {
                        //异常处理 通知上层，
                        WritableMap writableMap = new WritableNativeMap();
                        writableMap.putInt("code", ErrorMessage.OUTPUT_ERROR_CODE_DEFAULT);
                        writableMap.putString("message", ErrorMessage.getMessage(ErrorMessage.OUTPUT_ERROR_CODE_DEFAULT));
                        errorCallback.invoke(writableMap);
                        return false;
                    }
            }
        }
        catch (Exception e){
            // Any exception, from a missing key, a wrong value type, bad Base64, a null list or a
            // failure inside the SDK, is collapsed into the illegal-parameter code, and only the
            // message text is logged.
            Log.e(Tag,"[" +action.toString() + "] Exception : " + e.getMessage());
            WritableMap writableMap = new WritableNativeMap();
            writableMap.putInt("code", ErrorMessage.OUTPUT_ERROR_CODE_ILLEGAL_PARAM);
            writableMap.putString("message", ErrorMessage.getMessage(ErrorMessage.OUTPUT_ERROR_CODE_ILLEGAL_PARAM));
            errorCallback.invoke(writableMap);
            return false;
        }

        // Runs only when the switch finished normally. code is written on both outcomes, so
        // JavaScript receives 0 on success as well.
        successMap.putInt("code",errCode);
        if(errCode != 0){
            // The code is logged in hex: 255 prints as ff, and a negative code such as -1 prints
            // as ffffffff.
            Log.e(Tag,"[" +action.toString() + "] ErrCode:" + Integer.toHexString(errCode));
            // On failure the same successMap is reused. It holds only code and message, because
            // result fields are written only after a 0 return.
            successMap.putString("message", ErrorMessage.getMessage(errCode));
            errorCallback.invoke(successMap);
        }else {
            Log.d(Tag,"[" +action.toString() + "] OK!");
            successCallback.invoke(successMap);
        }
        // true means a result, success or SDK error code, reached a callback through this shared
        // path; false is returned only from the catch block and the default case.
        return true;
    }

 }
