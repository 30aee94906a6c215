/*
 * Exposes a native VideoView to React Native under the JS name RNTVideoView. Each new view loads
 * the app's bundled raw resource named video and starts playing at once. Playback is stopped when
 * React Native drops the view.
 */
package com.brasarix.firmailpro.widget.rn;

import android.net.Uri;
import android.widget.VideoView;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.umeng.socialize.utils.ContextUtil;

public class RNVideoView extends SimpleViewManager<VideoView> {
    ReactApplicationContext mCallerContext;
    public static final String REACT_CLASS = "RNTVideoView";

    public RNVideoView(ReactApplicationContext reactContext) {
        mCallerContext = reactContext;
    }

    /**
     * 返回将在JS中用于引用视图的名称
     */
    @Override
    public String getName() {
        return REACT_CLASS;
    }

    /**
     * 初始化VideoView
     * 设置播放路径
     * 开启播放
     */
    @Override
    protected VideoView createViewInstance(ThemedReactContext themedReactContext) {
        // Built from the module's stored application context rather than the themed context passed
        // in.
        VideoView videoView = new VideoView(mCallerContext);
        String path = "android.resource://" + ContextUtil.getPackageName() + "/raw/video";
        videoView.setVideoURI(Uri.parse(path));
        videoView.start();
        return videoView;
    }

    @Override
    public void onDropViewInstance(VideoView view) {
        super.onDropViewInstance(view);
        // Stops the player so it does not keep running after React Native drops the view.
        view.stopPlayback();
    }

}
