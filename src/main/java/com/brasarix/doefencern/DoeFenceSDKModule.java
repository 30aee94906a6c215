/*
 * Exposes the SDK to React Native JavaScript under the module name "DOEClientSDKModule". Each
 * @ReactMethod takes a ReadableMap of arguments plus success and failure callbacks and hands all
 * three, unchanged, to one shared DoeReactNativeApi together with the Action constant whose name
 * matches the method. No argument parsing, validation or threading happens here; all of that, and
 * the choice of which callback to call, belongs to execute. Because the methods return void,
 * JavaScript receives results only through the callbacks.
 */
package com.brasarix.doefencern;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

public class DoeFenceSDKModule extends ReactContextBaseJavaModule {

    /**
     * JavaScript looks the module up by this string, which is not the class name; changing it
     * changes the key scripts must use.
     */
    private static final String MODULE_NAME = "DOEClientSDKModule";

    /**
     * Created together with the module and used by every bridge method, so any state it keeps
     * lives as long as the module and is seen by all JavaScript calls.
     */
    private DoeReactNativeApi doeReactNativeApi = new DoeReactNativeApi();

    /**
     * The context is passed to the base class; nothing else is set up here.
     */
    public DoeFenceSDKModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void init(ReadableMap dataMap, Callback successCb, Callback failCb) {
        // Forwards unchanged; which keys the map must contain is decided by execute for this
        // action.
        doeReactNativeApi.execute(DoeReactNativeApi.Action.init, dataMap, successCb, failCb);
    }

    @ReactMethod
    public void unInit(ReadableMap dataMap, Callback successCb, Callback failCb) {
        doeReactNativeApi.execute(DoeReactNativeApi.Action.unInit, dataMap, successCb, failCb);
    }

    @ReactMethod
    public void sessionEstablish(ReadableMap dataMap, Callback successCb, Callback failCb) {
        // As with every bridge method, the result or error reaches JavaScript only through
        // successCb or failCb, both passed through as received.
        doeReactNativeApi.execute(DoeReactNativeApi.Action.sessionEstablish, dataMap, successCb, failCb);
    }

    @ReactMethod
    public void sessionDestroy(ReadableMap dataMap, Callback successCb, Callback failCb) {
        // Paired with sessionEstablish on the JavaScript side; this module does not track whether
        // a session is open.
        doeReactNativeApi.execute(DoeReactNativeApi.Action.sessionDestroy, dataMap, successCb, failCb);
    }

    @ReactMethod
    public void sessionRefresh(ReadableMap dataMap, Callback successCb, Callback failCb) {
        doeReactNativeApi.execute(DoeReactNativeApi.Action.sessionRefresh, dataMap, successCb, failCb);
    }

    @ReactMethod
    public void fenceCreateUserLabel(ReadableMap dataMap, Callback successCb, Callback failCb) {
        // Only the Action constant differs from one method to the next; the map keys required for
        // each action are defined in DoeReactNativeApi.
        doeReactNativeApi.execute(DoeReactNativeApi.Action.fenceCreateUserLabel, dataMap, successCb, failCb);
    }

    @ReactMethod
    public void fenceSetLabelToken(ReadableMap dataMap, Callback successCb, Callback failCb) {
        doeReactNativeApi.execute(DoeReactNativeApi.Action.fenceSetLabelToken, dataMap, successCb, failCb);
    }

    @ReactMethod
    public void fenceInitPersonalInfoInDomain(ReadableMap dataMap, Callback successCb, Callback failCb) {
        doeReactNativeApi.execute(DoeReactNativeApi.Action.fenceInitPersonalInfoInDomain, dataMap, successCb, failCb);
    }

    @ReactMethod
    public void fenceCreateGroup(ReadableMap dataMap, Callback successCb, Callback failCb) {
        // JavaScript names here match the Action constant names exactly, which keeps the mapping
        // checkable by eye.
        doeReactNativeApi.execute(DoeReactNativeApi.Action.fenceCreateGroup, dataMap, successCb, failCb);
    }

    @ReactMethod
    public void fenceGroupAddMembers(ReadableMap dataMap, Callback successCb, Callback failCb) {
        doeReactNativeApi.execute(DoeReactNativeApi.Action.fenceGroupAddMembers, dataMap, successCb, failCb);
    }

    @ReactMethod
    public void fenceGetGroupInfo(ReadableMap dataMap, Callback successCb, Callback failCb) {
        doeReactNativeApi.execute(DoeReactNativeApi.Action.fenceGetGroupInfo, dataMap, successCb, failCb);
    }

    @ReactMethod
    public void fenceCreateCabin(ReadableMap dataMap, Callback successCb, Callback failCb) {
        // Cabin creation, opening and closing are separate calls with separate actions; any needed
        // order is up to the caller and DoeReactNativeApi.
        doeReactNativeApi.execute(DoeReactNativeApi.Action.fenceCreateCabin, dataMap, successCb, failCb);
    }

    @ReactMethod
    public void fenceCreateDomain(ReadableMap dataMap, Callback successCb, Callback failCb) {
        doeReactNativeApi.execute(DoeReactNativeApi.Action.fenceCreateDomain, dataMap, successCb, failCb);
    }

    @ReactMethod
    public void fenceOpenCabin(ReadableMap dataMap, Callback successCb, Callback failCb) {
        doeReactNativeApi.execute(DoeReactNativeApi.Action.fenceOpenCabin, dataMap, successCb, failCb);
    }

    @ReactMethod
    public void fenceEncryptWithCabin(ReadableMap dataMap, Callback successCb, Callback failCb) {
        // Binary data must be carried inside the ReadableMap, since the bridge passes only map
        // values to execute.
        doeReactNativeApi.execute(DoeReactNativeApi.Action.fenceEncryptWithCabin, dataMap, successCb, failCb);
    }

    @ReactMethod
    public void fenceDecryptWithCabin(ReadableMap dataMap, Callback successCb, Callback failCb) {
        doeReactNativeApi.execute(DoeReactNativeApi.Action.fenceDecryptWithCabin, dataMap, successCb, failCb);
    }


    @ReactMethod
    public void fenceCloseCabin(ReadableMap dataMap, Callback successCb, Callback failCb) {
        // Closing forwards like every other call; this class keeps no record of open cabins.
        doeReactNativeApi.execute(DoeReactNativeApi.Action.fenceCloseCabin, dataMap, successCb, failCb);
    }

    @ReactMethod
    public void fenceAuthGroupWithCabin(ReadableMap dataMap, Callback successCb, Callback failCb) {
        doeReactNativeApi.execute(DoeReactNativeApi.Action.fenceAuthGroupWithCabin, dataMap, successCb, failCb);
    }

    @ReactMethod
    public void fenceBackupLabelForSync(ReadableMap dataMap, Callback successCb, Callback failCb) {
        // Sync backup and restore are separate actions from fenceBackupLabel and fenceRestoreLabel
        // below.
        doeReactNativeApi.execute(DoeReactNativeApi.Action.fenceBackupLabelForSync, dataMap, successCb, failCb);
    }

    @ReactMethod
    public void fenceRestoreLabelForSync(ReadableMap dataMap, Callback successCb, Callback failCb) {
        doeReactNativeApi.execute(DoeReactNativeApi.Action.fenceRestoreLabelForSync, dataMap, successCb, failCb);
    }

    @ReactMethod
    public void fenceBackupLabel(ReadableMap dataMap, Callback successCb, Callback failCb) {
        doeReactNativeApi.execute(DoeReactNativeApi.Action.fenceBackupLabel, dataMap, successCb, failCb);
    }

    @ReactMethod
    public void fenceRestoreLabel(ReadableMap dataMap, Callback successCb, Callback failCb) {
        doeReactNativeApi.execute(DoeReactNativeApi.Action.fenceRestoreLabel, dataMap, successCb, failCb);
    }

    @ReactMethod
    public void fenceCheckLabelState(ReadableMap dataMap, Callback successCb, Callback failCb) {
        doeReactNativeApi.execute(DoeReactNativeApi.Action.fenceCheckLabelState, dataMap, successCb, failCb);
    }

    @ReactMethod
    public void fenceBatchQueryTokenInfo(ReadableMap dataMap, Callback successCb, Callback failCb) {
        // Batch queries also go through a single map; how the id list is laid out in it is set by
        // execute.
        doeReactNativeApi.execute(DoeReactNativeApi.Action.fenceBatchQueryTokenInfo, dataMap, successCb, failCb);
    }

    @ReactMethod
    public void fenceRevokeToken(ReadableMap dataMap, Callback successCb, Callback failCb) {
        doeReactNativeApi.execute(DoeReactNativeApi.Action.fenceRevokeToken, dataMap, successCb, failCb);
    }

    @ReactMethod
    public void fenceEncryptWithLabel(ReadableMap dataMap, Callback successCb, Callback failCb) {
        doeReactNativeApi.execute(DoeReactNativeApi.Action.fenceEncryptWithLabel, dataMap, successCb, failCb);
    }

    @ReactMethod
    public void fenceDecryptWithLabel(ReadableMap dataMap, Callback successCb, Callback failCb) {
        doeReactNativeApi.execute(DoeReactNativeApi.Action.fenceDecryptWithLabel, dataMap, successCb, failCb);
    }

    @ReactMethod
    public void fenceSignWithLabel(ReadableMap dataMap, Callback successCb, Callback failCb) {
        // Signing and verifying are separate actions; the module does not link a signature to its
        // later check.
        doeReactNativeApi.execute(DoeReactNativeApi.Action.fenceSignWithLabel, dataMap, successCb, failCb);
    }

    @ReactMethod
    public void fenceVerifyWithLabel(ReadableMap dataMap, Callback successCb, Callback failCb) {
        doeReactNativeApi.execute(DoeReactNativeApi.Action.fenceVerifyWithLabel, dataMap, successCb, failCb);
    }

    @ReactMethod
    public void fenceBatchQueryTokenBaseInfo(ReadableMap dataMap, Callback successCb, Callback failCb) {
        doeReactNativeApi.execute(DoeReactNativeApi.Action.fenceBatchQueryTokenBaseInfo, dataMap, successCb, failCb);
    }

    @ReactMethod
    public void fenceAuthGroupWithGroup(ReadableMap dataMap, Callback successCb, Callback failCb) {
        doeReactNativeApi.execute(DoeReactNativeApi.Action.fenceAuthGroupWithGroup, dataMap, successCb, failCb);
    }

    @ReactMethod
    public void fenceAuthCabinToPerson(ReadableMap dataMap, Callback successCb, Callback failCb) {
        doeReactNativeApi.execute(DoeReactNativeApi.Action.fenceAuthCabinToPerson, dataMap, successCb, failCb);
    }

    @ReactMethod
    public void ssdaBackupRestoreInit(ReadableMap dataMap, Callback successCb, Callback failCb) {
        // The ssda-prefixed methods follow the same pattern as the fence-prefixed ones, only with
        // different Action constants.
        doeReactNativeApi.execute(DoeReactNativeApi.Action.ssdaBackupRestoreInit, dataMap, successCb, failCb);
    }

    @ReactMethod
    public void ssdaGenSeed(ReadableMap dataMap, Callback successCb, Callback failCb) {
        doeReactNativeApi.execute(DoeReactNativeApi.Action.ssdaGenSeed, dataMap, successCb, failCb);
    }

    @ReactMethod
    public void ssdaGenSeedRestorePackage(ReadableMap dataMap, Callback successCb, Callback failCb) {
        doeReactNativeApi.execute(DoeReactNativeApi.Action.ssdaGenSeedRestorePackage, dataMap, successCb, failCb);
    }

    @ReactMethod
    public void ssdaBackupUserLabel(ReadableMap dataMap, Callback successCb, Callback failCb) {
        doeReactNativeApi.execute(DoeReactNativeApi.Action.ssdaBackupUserLabel, dataMap, successCb, failCb);
    }

    @ReactMethod
    public void ssdaLabelBackupExist(ReadableMap dataMap, Callback successCb, Callback failCb) {
        doeReactNativeApi.execute(DoeReactNativeApi.Action.ssdaLabelBackupExist, dataMap, successCb, failCb);
    }

    @ReactMethod
    public void ssdaGenSeedRestoreList(ReadableMap dataMap, Callback successCb, Callback failCb) {
        doeReactNativeApi.execute(DoeReactNativeApi.Action.ssdaGenSeedRestoreList, dataMap, successCb, failCb);
    }

    @ReactMethod
    public void ssdaDecryptSeedRestoreCode(ReadableMap dataMap, Callback successCb, Callback failCb) {
        doeReactNativeApi.execute(DoeReactNativeApi.Action.ssdaDecryptSeedRestoreCode, dataMap, successCb, failCb);
    }

    @ReactMethod
    public void ssdaRestoreSeed(ReadableMap dataMap, Callback successCb, Callback failCb) {
        // Arguments such as verifier lists arrive inside dataMap like every other value.
        doeReactNativeApi.execute(DoeReactNativeApi.Action.ssdaRestoreSeed, dataMap, successCb, failCb);
    }

    @ReactMethod
    public void ssdaRestoreUserLabel(ReadableMap dataMap, Callback successCb, Callback failCb) {
        doeReactNativeApi.execute(DoeReactNativeApi.Action.ssdaRestoreUserLabel, dataMap, successCb, failCb);
    }

    @ReactMethod
    public void ssdaRestorePackageSignProxy(ReadableMap dataMap, Callback successCb, Callback failCb) {
        doeReactNativeApi.execute(DoeReactNativeApi.Action.ssdaRestorePackageSignProxy, dataMap, successCb, failCb);
    }

    @ReactMethod
    public void ssdaGenApprovalPackage(ReadableMap dataMap, Callback successCb, Callback failCb) {
        doeReactNativeApi.execute(DoeReactNativeApi.Action.ssdaGenApprovalPackage, dataMap, successCb, failCb);
    }

    @ReactMethod
    public void ssdaDeleteUserLabel(ReadableMap dataMap, Callback successCb, Callback failCb) {
        // Deleting a label is exposed only under the ssda prefix, not as a fence method.
        doeReactNativeApi.execute(DoeReactNativeApi.Action.ssdaDeleteUserLabel, dataMap, successCb, failCb);
    }

    @ReactMethod
    public void fenceDomainAddMembers(ReadableMap dataMap, Callback successCb, Callback failCb) {
        // Declared after the ssda methods, but the bridge finds methods by name, so where a method
        // sits in the class does not matter.
        doeReactNativeApi.execute(DoeReactNativeApi.Action.fenceDomainAddMembers, dataMap, successCb, failCb);
    }

    @Override
    public String getName() {
        // Called by React Native when it registers the module; the name returned here is the one
        // scripts use.
        return MODULE_NAME;
    }
}
