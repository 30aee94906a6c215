/*
 * Stand-in for the native data SDK (behind DataRuntimeApi/DataFenceApi) and its key server:
 * replaces DataRuntimeApi's natives under Robolectric (library setup, login sessions).
 */
package com.brasarix.data.api;

import com.brasarix.data.api.bean.DeveloperInfo;
import com.brasarix.data.api.bean.RetEstablish;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = DataRuntimeApi.class, isInAndroidSdk = false)
public class ShadowDataRuntimeApi {

    @Implementation
    protected static int JniLibraryInit(DeveloperInfo developer) {
        if (developer == null || Sdk.missing(developer.appID)) {
            return Sdk.BAD_ARG;
        }
        Sdk.developer = developer;
        return Sdk.OK;
    }

    @Implementation
    protected static int JniLibraryUninit() {
        if (Sdk.developer == null) {
            return Sdk.NOT_INIT;
        }
        Sdk.reset();
        return Sdk.OK;
    }

    @Implementation
    protected static int JniEstablistSession(String lickey, RetEstablish out) {
        if (Sdk.developer == null) {
            return Sdk.NOT_INIT;
        }
        if (Sdk.missing(lickey)) {
            return Sdk.BAD_TICKET;
        }
        out.SessionId = Sdk.fresh(Sdk.sessions, lickey);
        return Sdk.OK;
    }

    @Implementation
    protected static int JniRefreshSession(String lickey, int sessionId) {
        int rc = Sdk.session(sessionId);
        if (rc == Sdk.OK && Sdk.missing(lickey)) {
            rc = Sdk.BAD_TICKET;
        }
        return rc;
    }

    @Implementation
    protected static int JniDestorySession(int sessionId, String lickey) {
        int rc = Sdk.session(sessionId, lickey);
        if (rc == Sdk.OK) {
            Sdk.sessions.remove(sessionId);
        }
        return rc;
    }
}
