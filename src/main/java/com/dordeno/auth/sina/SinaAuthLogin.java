/*
 * Runs Sina Weibo login and turns the result into a Bundle of account fields for the inherited
 * listener. The constructor registers the Weibo SDK with this app's key, redirect URL and scopes.
 * doLogin then starts SSO authorization from an activity, and the host must pass its activity
 * results to onActivityResult so the SsoHandler can finish. On a valid token, SinaAuthListener
 * fetches the user's profile over HTTP with Retrofit. It then reports complete, fail or cancel to
 * the listener, passing 1 as the first argument in every call.
 */
package com.dordeno.auth.sina;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.dordeno.sns.base.SnsAppKeys;
import com.dordeno.sns.base.login.LoginHandler;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.util.HashMap;

public class SinaAuthLogin extends LoginHandler {

    /**
     * Replaced on each doLogin, so activity results are forwarded only to the handler of the most
     * recent login attempt.
     */
    private SsoHandler ssoHandler;

    public SinaAuthLogin(Context appContext) {
        super(appContext);
        installSdk(appContext);
    }

    /**
     * Builds AuthInfo from the app key supplied by SnsAppKeys, the fixed redirect URL and a
     * comma-separated scope string, then installs it with the application context rather than the
     * caller's context.
     */
    public synchronized void installSdk(Context appContext) {
        AuthInfo authInfo = new AuthInfo(appContext, SnsAppKeys.getInstance().getSinaAppKey(appContext),
                "https://api.weibo.com/oauth2/default.html", "statuses/upload, friendships/friends");
        WbSdk.install(appContext.getApplicationContext(), authInfo);
    }

    @Override
    protected void doLogin(Activity activity) {
        // A new SsoHandler per login ties the later authorizeCallBack to the authorize call that
        // produced it.
        ssoHandler = new SsoHandler(activity);
        ssoHandler.authorize(new SinaAuthListener(activity));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results arriving before any doLogin find ssoHandler null and are dropped.
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * Receives the SDK's outcome and maps each of its three callbacks to exactly one listener
     * call, with the success path adding a network request first.
     */
    class SinaAuthListener implements WbAuthListener {

        private Context context;

        public SinaAuthListener(Context context) {
            this.context = context;
        }

        @Override
        public void onSuccess(final Oauth2AccessToken token) {
            // An invalid session fails at once, without building a client or making a network
            // request.
            if (token.isSessionValid()) {
                // A client is built on each success; the base URL comes from the vivacut.sns.host
                // system property when set, otherwise the Weibo API host, and Gson turns the body
                // into a JsonObject.
                SinaUserInfoApi userInfoApi = new Retrofit.Builder()
                        .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .baseUrl(System.getProperty("vivacut.sns.host", "https://api.weibo.com"))
                        .build()
                        .create(SinaUserInfoApi.class);
                // QueryMap turns these entries into the query string, giving something like
                // ?access_token=T&uid=U, in map order.
                HashMap<String, String> params = new HashMap<>();
                params.put("access_token", token.getToken());
                params.put("uid", token.getUid());
                Call<JsonObject> infoCall = userInfoApi.fetchUserInfo(params);
                infoCall.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        try {
                            // Retrofit leaves the body null for a non-2xx status, so such
                            // responses are reported as no response.
                            JsonObject jsonObject = response.body();
                            if (null == jsonObject) {
                                if (listener != null) {
                                    listener.onAuthFail(1, -1, "sina user api no response");
                                }
                                return;
                            }

                            // A missing key makes get return null, and a JSON null makes
                            // getAsString throw; either way the catch below turns it into a
                            // failure.
                            String name = jsonObject.get("name").getAsString();
                            String nickName = jsonObject.get("screen_name").getAsString();
                            String gender = jsonObject.get("gender").getAsString();
                            String headImgUrl = jsonObject.get("avatar_large").getAsString();
                            String location = jsonObject.get("location").getAsString();
                            // Every space becomes a comma, so "A B" becomes "A,B" and "A  B"
                            // becomes "A,,B".
                            if (!TextUtils.isEmpty(location)) {
                                location = location.replace(" ", ",");
                            }
                            String description = jsonObject.get("description").getAsString();
                            // 6 is the length of "-Weibo", so "hello-Weibo" (length 11) becomes
                            // substring(0, 5), which is "hello".
                            if (!TextUtils.isEmpty(description) && description.endsWith("-Weibo")) {
                                description = description.substring(0, description.length() - 6);
                            }
                            String userId = token.getUid();

                            // Uses the same keys as the WeChat path; expiredtime is the token's
                            // expiry time as a string and updatetime is the current epoch
                            // milliseconds.
                            Bundle bundle = new Bundle();
                            bundle.putString("accesstoken",
                                    token.getToken());
                            bundle.putString("expiredtime",
                                    String.valueOf(token.getExpiresTime()));
                            bundle.putString("uid", userId);
                            bundle.putString("name", name);
                            bundle.putString("nickname", nickName);
                            bundle.putString("gender", gender);
                            bundle.putString("avatar", headImgUrl);
                            bundle.putString("updatetime",
                                    String.valueOf(System.currentTimeMillis()));
                            bundle.putString("location", location);
                            bundle.putString("description", description);

                            // The uid is checked only after the bundle is built, and an empty uid
                            // discards the bundle and reports a failure instead.
                            if (TextUtils.isEmpty(userId)) {
                                if (listener != null) {
                                    listener.onAuthFail(1, -1, "uid is null");
                                }
                            } else {
                                if (listener != null) {
                                    listener.onAuthComplete(1, bundle);
                                }
                            }
                        } catch (Exception jsonException) {
                            // Any exception thrown while reading fields above, including a missing
                            // key, reaches here, and the listener gets the exception's message as
                            // the failure text.
                            HashMap<String, String> dump = new HashMap<>();
                            dump.put("fail type", "sns fail");
                            dump.put("SNS", "\u65b0\u6d6a\u5fae\u535a");
                            dump.put("ErrCode", "sns fail getUserInfo JSONException ");
                            dump.put("ErrorMsg", "weibo : " + jsonException.getMessage());
                            if (listener != null) {
                                listener.onAuthFail(1, -1, jsonException.getMessage());
                            }
                        }
                    }

                    // Called for transport errors or a failed conversion of the body; the
                    // throwable's message becomes the failure text.
                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        HashMap<String, String> dump = new HashMap<>();
                        dump.put("fail type", "sns fail");
                        dump.put("SNS", "\u65b0\u6d6a\u5fae\u535a");
                        dump.put("ErrCode", "sns fail login IOException: ");
                        dump.put("ErrorMsg", "weibo : " + t.getMessage());
                        if (listener != null) {
                            listener.onAuthFail(1, -1, t.getMessage());
                        }
                    }
                });
            } else {
                if (listener != null) {
                    listener.onAuthFail(1, -1, "sina token session is invalid");
                }
            }
        }

        /**
         * A user cancel in the SDK is reported as a cancel, not a failure.
         */
        @Override
        public void cancel() {
            if (listener != null) {
                listener.onAuthCancel(1);
            }
        }

        /**
         * SDK connection errors are reported with the message the SDK supplies.
         */
        @Override
        public void onFailure(WbConnectErrorMessage wbConnectErrorMessage) {
            HashMap<String, String> dump = new HashMap<>();
            dump.put("fail type", "sns fail");
            dump.put("SNS", "\u65b0\u6d6a\u5fae\u535a");
            dump.put("ErrCode", "sns fail login WeiboDialogError ");
            dump.put("ErrorMsg", "weibo : " + wbConnectErrorMessage.getErrorMessage());
            if (listener != null) {
                listener.onAuthFail(1, -1, wbConnectErrorMessage.getErrorMessage());
            }
        }
    }

}
