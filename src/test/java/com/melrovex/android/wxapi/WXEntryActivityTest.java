/*
 * Checks that WXEntryActivity relays WeChat responses as local broadcasts and then closes. The
 * static helper packs a response into a bundle and sends it through the WeChat SDK's MMessageActV2
 * to this app's WXEntryActivity. It then builds the activity from the intent that was recorded.
 * The test answers once with a login code and once with a cancelled share. It expects both
 * activities to be finishing and two broadcasts to arrive in that order, carrying the code and the
 * error code.
 */
package com.melrovex.android.wxapi;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dordeno.share.ShareHelper;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * WeChat answers through WXEntryActivity; a login answer reaches the WeChat login as its
 * broadcast, a share answer the share result's, and the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Broadcasts are appended in the order they arrive; the indexes in the asserts rely on the
     * login answer coming before the share answer.
     */
    private final List<Intent> relayed = new ArrayList<>();

    /** Sends the response as the WeChat app does, and opens the callback screen with it. */
    public static WXEntryActivity answer(BaseResp resp) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        // Writes the response's fields into the bundle, which is how the activity receives them.
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        // The target package and class direct the send to this app's WXEntryActivity.
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        // The send starts an activity, which Robolectric records; the recorded intent is used to
        // build the real activity.
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }

    @Test
    public void responsesAreRelayedAndTheScreenCloses() {
        IntentFilter filter = new IntentFilter("action.intent.wx.auth.resp");
        filter.addAction(ShareHelper.ACTION_WX_SHARE_RESP);
        // Registered before either answer is sent, so that neither broadcast can be missed.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                relayed.add(intent);
            }
        }, filter);

        SendAuth.Resp auth = new SendAuth.Resp();
        auth.code = "wx-code";
        assertTrue(answer(auth).isFinishing());
        SendMessageToWX.Resp share = new SendMessageToWX.Resp();
        share.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        assertTrue(answer(share).isFinishing());
        // LocalBroadcastManager delivers asynchronous broadcasts through the main looper, so the
        // looper is idled before the receiver's list is checked.
        ShadowLooper.idleMainLooper();

        assertEquals(2, relayed.size());
        assertEquals("wx-code", relayed.get(0).getStringExtra("action_intent_wx_auth_token_code"));
        // A missing extra would read as the default 0, which is not ERR_USER_CANCEL, so the assert
        // also catches an absent value.
        assertEquals(BaseResp.ErrCode.ERR_USER_CANCEL, relayed.get(1).getIntExtra("action_intent_wx_share_errcode", 0));
    }
}
