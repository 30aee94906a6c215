// Stand-in for Umeng share's com.umeng.socialize.ShareAction: open() records the pending share
// (media with its title, description and thumb, platforms, board) with UMShareAPI and calls
// onStart; the result comes back through UMShareAPI.onActivityResult.
package com.umeng.socialize;

import android.app.Activity;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;
import com.umeng.socialize.shareboard.ShareBoardConfig;

public class ShareAction {
    private final Activity activity;
    private BaseMediaObject media;
    private SHARE_MEDIA[] displayList;
    private UMShareListener callback;
    private ShareBoardConfig boardConfig;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    /** A UMWeb or a UMImage. */
    public ShareAction withMedia(BaseMediaObject media) {
        this.media = media;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        this.displayList = list;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.callback = listener;
        return this;
    }

    /**
     * The board needs an activity to show on: without one nothing is shared. The share goes to
     * the first platform of the display list.
     */
    public void open(ShareBoardConfig config) {
        if (activity == null) {
            Log.e("ShareAction", "open: activity is null");
            return;
        }
        this.boardConfig = config;
        UMShareAPI.get(activity).pendingShare = this;
        callback.onStart(displayList[0]);
    }

    void finish(int resultCode) {
        if (resultCode == Activity.RESULT_OK) {
            callback.onResult(displayList[0]);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel(displayList[0]);
        } else {
            callback.onError(displayList[0], new Throwable("result code " + resultCode));
        }
    }
}
