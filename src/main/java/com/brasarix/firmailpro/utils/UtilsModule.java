/*
 * Exposes native helpers to React Native JavaScript: three share methods that build a web-link or
 * image payload and open the Umeng share board, plus a launcher badge setter and a jump to the
 * home screen. All three share methods show only the WEIXIN and QQ targets, use the same board
 * styling, and report their outcome through one shared listener. The activity-event listener is
 * registered in the constructor and forwards every activity result to UMShareAPI. The constructor
 * also stores the context in a static field, which getEventEmitter later uses to fetch and cache
 * the JavaScript event emitter.
 */
package com.brasarix.firmailpro.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.brasarix.firmailpro.R;
import com.brasarix.firmailpro.notification.RomUtils;
import com.brasarix.firmailpro.notification.badge.BadgeUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;

public class UtilsModule extends ReactContextBaseJavaModule {

    /**
     * Static, so it is shared by every instance, and each newly constructed module overwrites it.
     */
    private  static ReactApplicationContext mReactContext;
    /**
     * Cached emitter for the context in mReactContext. It is filled lazily by getEventEmitter.
     */
    private static DeviceEventManagerModule.RCTDeviceEventEmitter eventEmitter;
    /**
     * One listener serves all three share methods. onStart does nothing, and the other outcomes
     * each show a toast, with the error case appending the throwable's message.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            ToastUtils.showToast(getReactApplicationContext().getApplicationContext(), "分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            ToastUtils.showToast(getReactApplicationContext().getApplicationContext(), "分享失败" + throwable.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            ToastUtils.showToast(getReactApplicationContext().getApplicationContext(), "分享取消");
        }
    };
    /**
     * Passes every activity result to UMShareAPI along with the request and result codes.
     */
    private final ActivityEventListener mActivityEventListener = new BaseActivityEventListener() {
        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
            super.onActivityResult(requestCode, resultCode, intent);
            UMShareAPI.get(getReactApplicationContext().getApplicationContext()).onActivityResult(requestCode, resultCode, intent);
        }
    };

    public UtilsModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mReactContext = reactContext;
        // Cleared because an emitter cached from an earlier context would belong to that context's
        // JS module rather than the one just stored.
        eventEmitter = null;
        mReactContext.addActivityEventListener(mActivityEventListener);
    }

    @Override
    public String getName() {
        return "UtilsModule";
    }

    /**
     * Returns null while there is no stored context or the context has no active catalyst
     * instance, so callers must null-check. Once fetched, the emitter is reused without
     * re-checking until the next constructor clears it.
     */
    public static DeviceEventManagerModule.RCTDeviceEventEmitter getEventEmitter() {
        if (eventEmitter == null) {
            if (mReactContext == null) {
                return null;
            }
            if (!mReactContext.hasActiveCatalystInstance()) {
                return null;
            }
            eventEmitter = mReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class);
        }
        return eventEmitter;
    }

    /**
     * Shares a link card that uses the app's square logo as its thumbnail. The board is white,
     * with no indicator, no cancel button and no item background shape.
     */
    @ReactMethod
    public void thirdShare(String href, String title, String description) {
        UMWeb web = new UMWeb(href);
        web.setTitle(title);
        web.setThumb(new UMImage(getReactApplicationContext().getApplicationContext(), R.mipmap.firdrive_logo_square));
        web.setDescription(description);
        ShareBoardConfig config = new ShareBoardConfig();
        config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_NONE);
        config.setIndicatorVisibility(false);
        config.setCancelButtonVisibility(false);
        config.setShareboardBackgroundColor(Color.parseColor("#FFFFFF"));
        new ShareAction(getCurrentActivity()).withMedia(web)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ)
                .setCallback(umShareListener).open(config);
    }

    /**
     * Encodes content as a 200×200 QR bitmap, passing the app logo bitmap to
     * QRCodeUtils.createImage. The image serves as its own thumbnail.
     */
    @ReactMethod
    public void thirdShareQRNoText(String content, String title, String description) {
        Bitmap urlImage = QRCodeUtils.createImage(content, 200, 200,
                BitmapFactory.decodeResource(getReactApplicationContext().getApplicationContext().getResources(), R.mipmap.firdrive_logo_square));
        UMImage image = new UMImage(getReactApplicationContext().getApplicationContext(), urlImage);
        image.setThumb(image);
        image.setTitle(title);
        image.setDescription(description);
        ShareBoardConfig config = new ShareBoardConfig();
        config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_NONE);
        config.setIndicatorVisibility(false);
        config.setCancelButtonVisibility(false);
        config.setShareboardBackgroundColor(Color.parseColor("#FFFFFF"));
        new ShareAction(getCurrentActivity()).withMedia(image)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ)
                .setCallback(umShareListener).open(config);
    }

    /**
     * Same flow as thirdShareQRNoText, except the bitmap comes from createImageWithText, which
     * also receives the title and description.
     */
    @ReactMethod
    public void thirdShareQR(String content, String title, String description) {
        Bitmap urlImage = QRCodeUtils.createImageWithText(content, title, description);
        UMImage image = new UMImage(getReactApplicationContext().getApplicationContext(), urlImage);
        image.setThumb(image);
        image.setTitle(title);
        image.setDescription(description);
        ShareBoardConfig config = new ShareBoardConfig();
        config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_NONE);
        config.setIndicatorVisibility(false);
        config.setCancelButtonVisibility(false);
        config.setShareboardBackgroundColor(Color.parseColor("#FFFFFF"));
        new ShareAction(getCurrentActivity()).withMedia(image)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ)
                .setCallback(umShareListener).open(config);
    }

    /**
     * Uses the launcher class and package name of this app, and passes value for both count
     * arguments.
     */
    @ReactMethod
    public void setApplicationBadge(int value) {
        BadgeUtil.sendBadgeNotification(RomUtils.getLauncherClassName(getReactApplicationContext().getApplicationContext()), getReactApplicationContext().getApplicationContext().getPackageName(), null, 0, getReactApplicationContext().getApplicationContext(), value, value);
    }

    /**
     * Sends a HOME-category main intent, which brings up the launcher. It does nothing when no
     * activity is current.
     */
    @ReactMethod
    public void startDesktopActivity() {
        Log.d("UtilsModule", "startDesktopActivity .........");

        Intent home = new Intent(Intent.ACTION_MAIN);
        home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        home.addCategory(Intent.CATEGORY_HOME);
        Activity activity = getCurrentActivity();
        if (activity != null) {
            activity.startActivity(home);
        }
    }

}
