// Stand-in for Umeng share's com.umeng.socialize.UMShareAPI: holds the pending share and ends it with
// the next activity result: RESULT_OK -> onResult, RESULT_CANCELED -> onCancel, else onError.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    private static UMShareAPI instance;

    ShareAction pendingShare;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ShareAction share = pendingShare;
        if (share != null) {
            pendingShare = null;
            share.finish(resultCode);
        }
    }
}
