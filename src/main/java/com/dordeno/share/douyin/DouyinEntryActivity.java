package com.dordeno.share.douyin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.dordeno.sns.base.SnsAppKeys;

/**
 * Entry activity named as callerLocalEntry by DouyinShareHandler; it turns each response into a
 * local broadcast and then closes itself.
 */
public class DouyinEntryActivity extends Activity implements com.bytedance.sdk.open.aweme.common.a.a_2 {

    com.bytedance.sdk.open.douyin.a.a_2 api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String clientKey = SnsAppKeys.getInstance().getDouyinClientKey(this);

        com.bytedance.sdk.open.douyin.a_2.a(new com.bytedance.sdk.open.douyin.b_2(clientKey));
        api = com.bytedance.sdk.open.douyin.a_2.af(this);
        api.a(getIntent(), this);
    }

    @Override
    public void a(BaseReq req) {
    }

    @Override
    public void a(BaseResp resp) {
        // Only type 4 responses are forwarded; other types finish without a broadcast, so a
        // waiting listener hears nothing.
        if (resp.getType() == 4) {
            com.bytedance.sdk.open.aweme.b.a_2.b_2 shareResp = (com.bytedance.sdk.open.aweme.b.a_2.b_2) resp;
            Log.i("TikTokEntryActivity", " code：" + shareResp.errorCode + " 文案：" + shareResp.errorMsg);
            sendShareResult(getApplicationContext(), resp);
        }
        // Runs for every response, so the activity never lingers.
        finish();
    }

    @Override
    public void b(Intent intent) {
        Log.i("TikTokEntryActivity", "Intent出错");
    }

    private static void sendShareResult(Context context, BaseResp resp) {
        Intent intent = new Intent("action_intent_douyin_share_resp");
        // 50 marks Douyin; TikTokEntryActivity sends 54 on the same action, so receivers tell them
        // apart by this extra.
        intent.putExtra("action_intent_douyin_share_snstype", 50);
        intent.putExtra("action_intent_douyin_share_error_code", resp.errorCode);
        intent.putExtra("action_intent_douyin_share_errstr", resp.errorMsg);
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
    }
}
