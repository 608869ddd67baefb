/*
 * Receives the TikTok SDK's share result and passes it on as a local broadcast. onCreate sets up
 * the SDK with the TikTok client key and hands the launching intent to handleIntent, which calls
 * back onResp here. onResp broadcasts a share response for the receiver TikTokShareHandler
 * registered, and then finishes.
 */
package com.dordeno.share.douyin.tiktok;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.tiktok.TikTokOpenConfig;
import com.dordeno.sns.base.SnsAppKeys;

public class TikTokEntryActivity extends Activity implements com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler {

    /**
     * Created in onCreate and used there only to read the launching intent.
     */
    com.bytedance.sdk.open.tiktok.api.TikTokOpenApi api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String clientKey = SnsAppKeys.getInstance().getTikTokClientKey(getApplicationContext());

        com.bytedance.sdk.open.tiktok.TikTokOpenApiFactory.init(new TikTokOpenConfig(clientKey));
        api = com.bytedance.sdk.open.tiktok.TikTokOpenApiFactory.create(this);
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only type 4 responses are broadcast. Every response, of any type, finishes the activity.
        if (resp.getType() == 4) {
            com.bytedance.sdk.open.aweme.share.Share.Response shareResp = (com.bytedance.sdk.open.aweme.share.Share.Response) resp;
            Log.i("TikTokEntryActivity", " code：" + shareResp.errorCode + " 文案：" + shareResp.errorMsg);
            sendShareResult(getApplicationContext(), resp);
        }
        finish();
    }

    @Override
    public void onErrorIntent(Intent intent) {
        Log.i("TikTokEntryActivity", "Intent出错");
    }

    private static void sendShareResult(Context context, BaseResp resp) {
        // Uses the same action and extra keys as DouyinEntryActivity. The snstype value 54 is what
        // tells the listener this result came from TikTok rather than Douyin.
        Intent intent = new Intent("action_intent_douyin_share_resp");
        intent.putExtra("action_intent_douyin_share_snstype", 54);
        intent.putExtra("action_intent_douyin_share_error_code", resp.errorCode);
        intent.putExtra("action_intent_douyin_share_errstr", resp.errorMsg);
        intent.putExtra("s", resp.errorMsg);
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
    }
}
