package com.dordeno.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dordeno.sns.base.SnsAppKeys;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat's callback side of sharing: hands the callback intent to the WeChat API, and relays a share result to the
 * app as a local broadcast.
 */
public class ShareHelper {

    public static final String ACTION_WX_SHARE_RESP = "action.intent.wx.share.resp";

    /** Lets the WeChat API read the activity's intent and call the handler's onReq or onResp. */
    public static boolean register(Activity activity, IWXAPIEventHandler handler) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity,
                SnsAppKeys.getInstance().getWechatAppId(activity.getApplicationContext()), true);
        return api.handleIntent(activity.getIntent(), handler);
    }

    public static void handleResponse(Context context, BaseResp resp) {
        Intent intent = new Intent(ACTION_WX_SHARE_RESP);
        intent.putExtra("action_intent_wx_share_errcode", resp.errCode);
        intent.putExtra("action_intent_wx_share_errstr", resp.errStr);
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
    }
}
