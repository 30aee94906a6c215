/*
 * Covers the WeChat pay entry points. startWXPay shows a toast and starts nothing when WeChat is
 * not on the device. WXPayEntryActivity logs the error code of a PayResp that arrives through the
 * MMessageActV2 channel of the WeChat SDK, and WXEntryActivity stays open when started without an
 * intent.
 */
package com.brasarix.firmailpro.wxapi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.brasarix.host.Host;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Job 21; WXPayModule's MQTT path (job 20) is tested with IMModule's in IMModuleTest. */
@RunWith(RobolectricTestRunner.class)
public class WXPayModuleTest {
    @Test
    public void startWXPayWithoutWeChatToastsAndSendsNothing() {
        Host host = Host.boot();
        // Fixed pay request fields; with no WeChat present none of them reaches another app, as
        // the null start below shows.
        host.call("WXPayModule", "startWXPay", "wxd930ea5d5a258f4f", "1900000109", "wx2014102720093955", "5K8264ILTKCH16CQ",
                "1412000000", "C380BEC2BFD727A4B6845133519F3AD6");
        assertEquals("请更新微信客户端", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void payEntryLogsTheResultAndEntryStarts() {
        PayResp resp = new PayResp();
        // This code must come back in the WXPay log as onPageFinish = -2.
        resp.errCode = -2;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = bundle;
        // The token key goes into the same bundle the args carry, after the response has been
        // written to it.
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        // send starts the target activity, so the recorded start intent is the one WeChat would
        // deliver.
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        Intent fromWeChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat).setup();
        assertTrue(ShadowLog.getLogsForTag("WXPay").stream().anyMatch(l -> l.msg.equals("onPageFinish = -2")));
        // Built with no intent, WXEntryActivity does not finish.
        assertFalse(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
    }
}
