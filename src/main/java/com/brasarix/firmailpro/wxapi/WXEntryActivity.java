/*
 * Entry activity for WeChat callbacks; all handling comes from the inherited WXCallbackActivity.
 */
package com.brasarix.firmailpro.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity{

}
