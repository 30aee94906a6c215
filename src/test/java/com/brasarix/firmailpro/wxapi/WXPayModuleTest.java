package com.brasarix.firmailpro.wxapi;

import static com.brasarix.firmailpro.mqtt.IMModuleTest.config;
import static com.brasarix.firmailpro.mqtt.IMModuleTest.delivered;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.brasarix.host.Broker;
import com.brasarix.host.Host;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WXPayModuleTest {
    static int port;

    @BeforeClass
    public static void startBroker() throws Exception {
        port = Broker.start("ak", "sk", "inst", 0);
    }

    @AfterClass
    public static void stopBroker() {
        Broker.stop();
    }

    @Test
    public void initConnectSubscribe() {
        Host host = Host.boot();
        assertEquals("resolve", host.call("WXPayModule", "init", config(port, "pay-1", "sk", "pay/a")).kind);
        assertEquals("resolve", host.call("WXPayModule", "connect").kind);
        assertTrue(delivered(host, "pay/a", "paid", 15_000));
        host.call("WXPayModule", "subscribe", "pay/b");
        assertTrue(delivered(host, "pay/b", "{\"order\":7}", 10_000));
    }

    @Test
    public void startWXPayWithoutWeChatToastsAndSendsNothing() {
        Host host = Host.boot();
        host.call("WXPayModule", "startWXPay", "wxd930ea5d5a258f4f", "1900000109", "wx2014102720093955", "5K8264ILTKCH16CQ",
                "1412000000", "C380BEC2BFD727A4B6845133519F3AD6");
        assertEquals("请更新微信客户端", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void payEntryLogsTheResultAndEntryStarts() {
        PayResp resp = new PayResp();
        resp.errCode = -2;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = bundle;
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        Intent fromWeChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat).setup();
        assertTrue(ShadowLog.getLogsForTag("WXPay").stream().anyMatch(l -> l.msg.equals("onPageFinish = -2")));
        assertFalse(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
    }
}
