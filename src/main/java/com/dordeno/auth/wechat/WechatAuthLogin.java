/*
 * Runs WeChat login and reports a Bundle of account fields, or a failure or cancel, to the
 * inherited listener, passing 7 as the first argument. doLogin checks that WeChat is installed,
 * registers a local broadcast receiver for the auth response and sends a SendAuth request. When
 * the broadcast carries error code 0 and a code, a worker thread exchanges the code for a token
 * with a blocking GET and stores the token data in instance fields. It then starts a second thread
 * that reads those fields and fetches the user profile. The receiver unregisters itself after
 * handling one broadcast, and activity results are ignored.
 */
package com.dordeno.auth.wechat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dordeno.sns.base.SnsAppKeys;
import com.dordeno.sns.base.login.LoginHandler;
import com.dordeno.xiaoying.common.UserBehaviorLog;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class WechatAuthLogin extends LoginHandler {

    /**
     * Set on each doLogin and used only to log failure events; when get() returns null the logging
     * is skipped.
     */
    private WeakReference<Context> appContextRef;
    private LocalBroadcastManager localBroadcastManager;
    private BroadcastReceiver mReceiver;

    /**
     * Written by requestAccessToken on one worker thread and read by userInfoTask on a thread
     * started after the writes, so Thread.start makes them visible to it.
     */
    private String accessToken;
    private int expiresIn;
    private String refreshToken;
    private String openId;


    public WechatAuthLogin(Context appContext) {
        super(appContext);
    }

    @Override
    protected void doLogin(final Activity activity) {
        appContextRef = new WeakReference<>(activity.getApplicationContext());
        IWXAPI mWXApi =
                WXAPIFactory.createWXAPI(activity, SnsAppKeys.getInstance().getWechatAppId(activity.getApplicationContext()), true);
        // Returns before any receiver is registered or request is sent, so nothing is left to
        // clean up.
        if (!mWXApi.isWXAppInstalled()) {
            if (listener != null) {
                listener.onAuthFail(7, -1, "WeChat app is not installed");
            }
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.intent.wx.auth.resp");
        // Created once per instance and reused by later logins; it reads listener and
        // localBroadcastManager when a broadcast arrives, not when it is created.
        if (null == mReceiver) {
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(final Context context, Intent intent) {
                    // A missing error code defaults to -1, which the branches below treat as a
                    // failure.
                    int errorCode = intent.getIntExtra("action_intent_wx_auth_errcode", -1);
                    String errMsg = intent.getStringExtra("action_intent_wx_auth_errstr");
                    final String code = intent.getStringExtra("action_intent_wx_auth_token_code");
                    // Success requires both a zero code and a non-empty token code; the token
                    // exchange runs on a new thread because sendGetRequest blocks.
                    if (errorCode == 0 && !TextUtils.isEmpty(code)) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (null != context) {
                                    requestAccessToken(context.getApplicationContext(), code);
                                }
                            }
                        }).start();
                    } else if (errorCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                        if (listener != null) {
                            listener.onAuthCancel(7);
                        }
                    } else {
                        if (listener != null) {
                            String detailMsg = "WeChat login err : ";
                            // With errMsg null and errorCode -3 the text is "WeChat login err :
                            // -3"; this branch uses -998 as the second argument instead of -1.
                            detailMsg += errMsg == null ? ("" + errorCode) : errMsg;
                            listener.onAuthFail(7,
                                    -998, detailMsg);
                        }
                    }
                    // Unregistering after every outcome makes each registration handle a single
                    // broadcast.
                    if (null != localBroadcastManager) {
                        localBroadcastManager.unregisterReceiver(mReceiver);
                    }
                }
            };
        }
        // Unregistering before registering keeps repeated doLogin calls from registering the same
        // receiver twice; unregistering one that is not registered does nothing.
        localBroadcastManager = LocalBroadcastManager.getInstance(activity.getApplicationContext());
        localBroadcastManager.unregisterReceiver(mReceiver);
        localBroadcastManager.registerReceiver(mReceiver, filter);

        // The app is registered with WeChat before the request, and the reply is expected as the
        // broadcast registered above.
        mWXApi.registerApp(SnsAppKeys.getInstance().getWechatAppId(activity.getApplicationContext()));
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_login";
        mWXApi.sendReq(req);
    }

    /**
     * WeChat results come back through the local broadcast, so there is nothing to forward here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Runs on a worker thread. If the GET failed, sendGetRequest returns "", and new
     * JSONObject("") throws JSONException, which leads to the failure path. A reply lacking any of
     * the four keys fails the same way.
     */
    private void requestAccessToken(Context context, String code) {
        List<QueryParam> queryParams = new LinkedList<>();
        queryParams.add(new QueryParam("appid", SnsAppKeys.getInstance().getWechatAppId(context)));
        queryParams.add(new QueryParam("secret", SnsAppKeys.getInstance().getWechatAppSecret(context)));
        queryParams.add(new QueryParam("code", code));
        queryParams.add(new QueryParam("grant_type", "authorization_code"));

        String resp = sendGetRequest(apiHost() + "/sns/oauth2/access_token", queryParams);
        try {
            JSONObject jsonObject = new JSONObject(resp);
            accessToken = jsonObject.getString("access_token");
            expiresIn = jsonObject.getInt("expires_in");
            refreshToken = jsonObject.getString("refresh_token");
            openId = jsonObject.getString("openid");
            // The profile fetch starts only after all four fields are set.
            new Thread(userInfoTask).start();
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
            HashMap<String, String> dump = new HashMap<>();
            dump.put("fail type", "sns fail");
            dump.put("SNS", "Wechat");
            dump.put("ErrCode", "sns fail login auth: ");
            dump.put("ErrorMsg", "WeiXin : " + jsonException.getMessage());
            // The failure event is logged with the details map only while the application context
            // is still reachable.
            if (appContextRef.get() != null) {
                UserBehaviorLog.onKVEvent(appContextRef.get(), "Setting_Login_fail", dump);
            }
            if (listener != null) {
                listener.onAuthFail(7, -1, jsonException.getMessage());
            }
        }
    }

    /**
     * WeChat's API host; a run against the local server names its address in this setting.
     */
    private static String apiHost() {
        return System.getProperty("vivacut.sns.host", "https://api.weixin.qq.com");
    }

    /**
     * Joins the pairs in list order as given, without URL encoding; [("a","1"),("b","2")] gives
     * url?a=1&b=2. A null value appears as the text "null".
     */
    private String sendGetRequest(String url, List<QueryParam> queryParams) {
        String getURL = url + "?";
        for (int index = 0; index < queryParams.size(); index++) {
            if (index != 0) {
                getURL += "&";
            }
            getURL += queryParams.get(index).getName() + "="
                    + queryParams.get(index).getValue();
        }
        // Any exception is printed and swallowed, leaving the buffer empty. The body is returned
        // whatever the HTTP status, so callers see "" only when the request itself failed.
        StringBuffer stringBuffer = new StringBuffer();
        HttpGet getMethod = new HttpGet(getURL);
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpResponse response = httpClient.execute(getMethod);
            stringBuffer.append(EntityUtils.toString(response.getEntity(), "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringBuffer.toString();
    }

    /**
     * A name and value pair kept in insertion order, with toString giving name=value.
     */
    private class QueryParam {
        private String name;
        private String value;

        public QueryParam(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        @Override
        public String toString() {
            return name + "=" + value;
        }
    }

    /**
     * A single Runnable per instance, reading accessToken and openId at run time, so it depends on
     * requestAccessToken having set them first.
     */
    private Runnable userInfoTask = new Runnable() {
        @Override
        public void run() {
            List<QueryParam> queryParams = new LinkedList<>();
            queryParams.add(new QueryParam("access_token", accessToken));
            queryParams.add(new QueryParam("openid", openId));

            String data = sendGetRequest(apiHost() + "/sns/userinfo", queryParams);
            try {
                JSONObject jsonObject = new JSONObject(data);
                // Both come from the nickname key, but name is then URL-encoded as UTF-8 ("a b"
                // becomes "a+b") while nickname stays raw.
                String name = jsonObject.getString("nickname");
                String nickname = jsonObject.getString("nickname");
                try {
                    name = URLEncoder.encode(name, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                String headImgUrl = jsonObject.getString("headimgurl");
                String genderStr = jsonObject.getString("sex");
                String province = jsonObject.getString("province");
                String city = jsonObject.getString("city");
                // unionid is required, so a reply without it fails the whole login through the
                // catch below.
                String unionid = jsonObject.getString("unionid");

                String gender = "";
                String location = "";
                // "1" maps to m, "2" to f, and any other value leaves gender empty.
                if (genderStr.equals("1")) {
                    gender = "m";
                } else if (genderStr.equals("2")) {
                    gender = "f";
                }
                // Province "P" and city "C" give "P,C"; if either is empty the location stays "".
                if (!TextUtils.isEmpty(province) && !TextUtils.isEmpty(city)) {
                    location = province + "," + city;
                }

                Bundle bundle = new Bundle();
                bundle.putString("accesstoken", accessToken);
                // Unlike the Sina path, expiredtime here is the expires_in number exactly as
                // received.
                bundle.putString("expiredtime", String.valueOf(expiresIn));
                bundle.putString("uid", String.valueOf(openId));
                bundle.putString("name", name);
                bundle.putString("nickname", nickname);
                bundle.putString("gender", gender);
                bundle.putString("avatar", headImgUrl);
                bundle.putString("updatetime",
                        String.valueOf(System.currentTimeMillis()));
                bundle.putString("location", location);
                bundle.putString("description", "");
                bundle.putString("unionid", unionid);

                // getString never returns null, so this catches only an empty openid string.
                if (TextUtils.isEmpty(openId)) {
                    if (listener != null) {
                        listener.onAuthFail(7, -1, "open id is null");
                    }
                } else {
                    if (listener != null) {
                        listener.onAuthComplete(7, bundle);
                    }
                }
            } catch (JSONException jsonException) {
                // Malformed or incomplete profile JSON is logged as a failure event and then
                // reported with the exception's message.
                jsonException.printStackTrace();
                HashMap<String, String> dump = new HashMap<>();
                dump.put("fail type", "sns fail");
                dump.put("SNS", "Wechat");
                dump.put("ErrCode", "sns fail user info: ");
                dump.put("ErrorMsg", "WeiXin : " + jsonException.getMessage());
                if (appContextRef.get() != null) {
                    UserBehaviorLog.onKVEvent(appContextRef.get(), "Setting_Login_fail", dump);
                }
                if (listener != null) {
                    listener.onAuthFail(7, -1, jsonException.getMessage());
                }
            }
        }
    };

}
