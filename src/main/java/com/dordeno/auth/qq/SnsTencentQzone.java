/*
 * Runs QQ login in two steps through the Tencent SDK. First comes authorization, which returns a
 * token, an expiry and an openid; then comes a user-info request made with those credentials. The
 * host must forward activity results to onActivityResult so the SDK can deliver the authorization
 * response to authListener. The credentials are stored in fields that UserInfoListener later reads
 * to build the result Bundle, so both steps share this instance's state. Every outcome is reported
 * under type 10, even when SnsManager cached this handler for type 11.
 */
package com.dordeno.auth.qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dordeno.sns.base.SnsAppKeys;
import com.dordeno.sns.base.login.LoginHandler;
import com.dordeno.xiaoying.common.UserBehaviorLog;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;

import org.json.JSONObject;

public class SnsTencentQzone extends LoginHandler {

    private volatile Tencent tencent;

    private IUiListener authListener;

    /**
     * Credentials from the latest successful authorization. They are read again when the user-info
     * response builds the Bundle.
     */
    private String mAccessToken;
    private String expiresIn;
    private String openId;


    public SnsTencentQzone(Context context) {
        super(context);
        tencent = Tencent.createInstance(SnsAppKeys.getInstance().getQqAppId(context), context.getApplicationContext());
        // This anonymous subclass fills the empty onAuthSuccess hook, so a successful
        // authorization continues into handleLoginResult.
        authListener = new LoginListener(context) {
            @Override
            protected void onAuthSuccess(Context context, JSONObject jsonObject) {
                handleLoginResult(context, jsonObject);
            }
        };
    }

    @Override
    protected void doLogin(Activity activity) {
        if (!tencent.isSessionValid()) {
            tencent.login(activity, "get_simple_userinfo,add_share",
                    authListener);
        } else {
            // A still-valid session is logged out first, so each login runs a fresh authorization
            // instead of reusing the old token.
            tencent.logout(activity);
            tencent.login(activity, "get_simple_userinfo,add_share",
                    authListener);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only these two request codes are passed to the SDK; other results are ignored.
        if (requestCode == 10100 || requestCode == 11101) {
            Tencent.onActivityResultData(requestCode, resultCode, intent, authListener);
        }
    }

    /**
     * getString throws when any of the three keys is absent. That lands in the catch and reports
     * failure with the exception message. If any value is empty, the credentials are not set on
     * the SDK, and ready() decides whether to continue.
     */
    private void handleLoginResult(Context context, JSONObject jsonObject) {
        try {
            mAccessToken = jsonObject.getString("access_token");
            expiresIn = jsonObject.getString("expires_in");
            openId = jsonObject.getString("openid");

            //设置AccessToken和OpenId
            if (!TextUtils.isEmpty(mAccessToken) && !TextUtils.isEmpty(expiresIn) && !TextUtils.isEmpty(openId)) {
                tencent.setAccessToken(mAccessToken, expiresIn);
                tencent.setOpenId(openId);
            }

            // Continues only with a valid session and a non-null openid on the QQ token; otherwise
            // it reports "not ready".
            if (ready()) {
                UserInfo userInfo = new UserInfo(context, tencent.getQQToken());
                userInfo.getUserInfo(new UserInfoListener(context));
            } else if (listener != null) {
                listener.onLoginFail(10, -1, "SnsTencentQzone not ready");
            }

        } catch (Exception e) {
            if (listener != null) {
                listener.onLoginFail(10, -1, e.getMessage());
            }
        }
    }

    /**
     * A null SDK object counts as not ready before any session check.
     */
    private boolean ready() {
        if (tencent == null) {
            return false;
        }
        return tencent.isSessionValid()
                && tencent.getQQToken().getOpenId() != null;
    }

    /**
     * Keeps the application context instead of the caller's context. onComplete casts the response
     * to JSONObject before passing it to the hook.
     */
    class LoginListener implements IUiListener {

        private Context appCtx;

        public LoginListener(Context context) {
            appCtx = context.getApplicationContext();
        }

        @Override
        public void onComplete(Object response) {
            JSONObject jsonObject = (JSONObject) response;
            onAuthSuccess(appCtx, jsonObject);
        }

        @Override
        public void onError(UiError e) {
            // Logs a "Setting_Login_fail" event with the SDK's code and message before reporting
            // the failure.
            HashMap<String, String> params = new HashMap<>();
            params.put("fail type", "sns fail");
            params.put("SNS", "QQ");
            params.put("ErrCode", "sns fail login errorCode: " + e.errorCode);
            params.put("ErrorMsg", "QQ : " + e.errorMessage);
            UserBehaviorLog.onKVEvent(appCtx, "Setting_Login_fail", params);
            if (listener != null) {
                listener.onLoginFail(10, -1, e.errorMessage);
            }
        }

        @Override
        public void onCancel() {
            if (listener != null) {
                listener.onLoginCancel(10);
            }
        }

        /**
         * Empty by default; only the subclass built in the constructor acts on success.
         */
        protected void onAuthSuccess(Context context, JSONObject jsonObject) {

        }
    }

    /**
     * Turns the user-info response plus the stored credentials into the success Bundle, or into a
     * failure report.
     */
    private class UserInfoListener implements IUiListener {

        private Context appCtx;

        public UserInfoListener(Context context) {
            appCtx = context.getApplicationContext();
        }

        @Override
        public void onComplete(Object response) {

            try {
                JSONObject jsonObject = (JSONObject) response;
                // The inner try stops at the first missing key, so every later field keeps its
                // default. For example, with no "gender", the nickname is kept, gender stays "m",
                // and avatar and location stay empty.
                String name = "Guest";
                String gender = "m";
                String avatar = "";
                String msg = "";
                String location = "";
                try {
                    name = jsonObject.getString("nickname");
                    gender = jsonObject.getString("gender");
                    // Only a value equal to "男" maps to "m"; any other value, including an empty
                    // one, maps to "f".
                    if (gender.equals("男")) {
                        gender = "m";
                    } else {
                        gender = "f";
                    }
                    avatar = jsonObject.getString("figureurl_qq_2");
                    String province = jsonObject.getString("province");
                    String city = jsonObject.getString("city");
                    // Location is set as "province,city" only when both parts are non-empty.
                    if (!TextUtils.isEmpty(province) && !TextUtils.isEmpty(city)) {
                        location = province + "," + city;
                    }
                } catch (Exception e) {
                    // missing fields keep their defaults
                }
                // String.valueOf(null) gives "null", which is not empty. So the uid check below
                // fails only when openId was stored as an empty string.
                String uid = String.valueOf(openId);
                Bundle args = new Bundle();
                args.putString("accesstoken", mAccessToken);
                args.putString("expiredtime", expiresIn);
                args.putString("uid", uid);
                // msg is never reassigned, so "name" and "description" both carry empty strings;
                // the nickname goes under "nickname".
                args.putString("name", msg);
                args.putString("nickname", name);
                args.putString("gender", gender);
                args.putString("avatar", avatar);
                // Current time in epoch milliseconds, as a string.
                args.putString("updatetime", String.valueOf(System.currentTimeMillis()));
                args.putString("location", location);
                args.putString("description", msg);
                if (TextUtils.isEmpty(uid)) {
                    if (listener != null) {
                        listener.onLoginFail(10, -1, "uid is null");
                    }
                    return;
                }
                if (listener != null) {
                    listener.onLoginSuccess(10, args);
                }
            } catch (Exception e) {
                HashMap<String, String> params = new HashMap<>();
                params.put("fail type", "sns fail");
                params.put("SNS", "QQ");
                params.put("ErrCode", "sns fail getUserInfo Exception ");
                params.put("ErrorMsg", "QQ : " + e.getMessage());
                UserBehaviorLog.onKVEvent(appCtx, "Setting_Login_fail", params);
                if (listener != null) {
                    listener.onLoginFail(10, -1, e.getMessage());
                }
            }
        }

        @Override
        public void onError(UiError e) {
            HashMap<String, String> params = new HashMap<>();
            params.put("fail type", "sns fail");
            params.put("SNS", "QQ");
            params.put("ErrCode", "sns fail getUserInfo errorCode: " + e.errorCode);
            params.put("ErrorMsg", "QQ : " + e.errorMessage);
            UserBehaviorLog.onKVEvent(appCtx, "Setting_Login_fail", params);
            if (listener != null) {
                listener.onLoginFail(10, -1, e.errorMessage);
            }
        }

        @Override
        public void onCancel() {
            if (listener != null) {
                listener.onLoginCancel(10);
            }
        }

    }
}
