// Stand-in for Umeng share's com.umeng.socialize.weixin.view.WXCallbackActivity: here a plain
// Activity that WeChat's callback class extends.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
