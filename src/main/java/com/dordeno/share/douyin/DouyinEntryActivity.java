/*
 * Receives the result the Douyin SDK returns after a share and passes it on inside the app.
 * onCreate sets up the SDK with the app's Douyin client key and hands the launching intent to
 * handleIntent, which calls back onResp on this activity. onResp turns a share response into a
 * local broadcast for the receiver that DouyinShareHandler registered, then closes the activity.
 */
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

public class DouyinEntryActivity extends Activity implements com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler {

    /**
     * Created in onCreate and used there only to read the launching intent.
     */
    com.bytedance.sdk.open.douyin.api.DouYinOpenApi api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String clientKey = SnsAppKeys.getInstance().getDouyinClientKey(this);

        com.bytedance.sdk.open.douyin.DouYinOpenApiFactory.init(new com.bytedance.sdk.open.douyin.DouYinOpenConfig(clientKey));
        api = com.bytedance.sdk.open.douyin.DouYinOpenApiFactory.create(this);
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only responses of type 4 are cast to Share.Response and broadcast. Any other response
        // just finishes the activity.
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
        // The action and extra keys must match the filter and the reads in the share handlers'
        // receivers. 50 is passed unchanged as the snstype the listener gets.
        Intent intent = new Intent("action_intent_douyin_share_resp");
        intent.putExtra("action_intent_douyin_share_snstype", 50);
        intent.putExtra("action_intent_douyin_share_error_code", resp.errorCode);
        intent.putExtra("action_intent_douyin_share_errstr", resp.errorMsg);
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
    }
}
