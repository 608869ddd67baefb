/*
 * Routes social login requests to a LoginHandler for each login type and passes activity results
 * back to that same handler. A lazily created singleton keeps the handlers in a SparseArray keyed
 * by type. Because of that, login and forwardActivityResult must use the same type to reach the
 * handler that started the flow. A handler is built on first use. If its constructor throws
 * anything, including an Error, an UnsupportedLogin is cached for that type instead. WeChat auth
 * responses take a separate static path that re-sends them as a local broadcast.
 */
package com.dordeno.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dordeno.auth.douyin.SnsDouyin;
import com.dordeno.auth.facebook.SnsFacebook;
import com.dordeno.auth.fbaccountkit.SnsFBAccountKit;
import com.dordeno.auth.google.SnsGoogle;
import com.dordeno.auth.huawei.SnsHuawei;
import com.dordeno.auth.instagram.SnsInstagram;
import com.dordeno.auth.line.SnsLine;
import com.dordeno.auth.qq.SnsTencentQzone;
import com.dordeno.auth.shanyan.SnsShanyan;
import com.dordeno.auth.sina.SinaAuthLogin;
import com.dordeno.auth.twitter.SnsTwitter;
import com.dordeno.auth.wechat.WechatAuthLogin;
import com.dordeno.sns.base.SnsPlatformConfig;
import com.dordeno.sns.base.login.LoginHandler;
import com.dordeno.sns.base.login.LoginParams;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

public class SnsManager {

    /**
     * Created on the first getInstance call and never cleared by this class.
     */
    private static SnsManager instance;
    /**
     * Entries are never replaced or removed here. A type that fell back to UnsupportedLogin stays
     * unsupported for the life of the singleton.
     */
    private SparseArray<LoginHandler> handlers = new SparseArray<>();

    /**
     * The application context of the first activity seen by login or forwardActivityResult. Later
     * calls do not overwrite it.
     */
    protected Context mContext;

    private SnsManager() {
    }

    public static SnsManager getInstance() {
        if (instance == null) {
            instance = new SnsManager();
        }
        return instance;
    }

    /**
     * A null activity returns silently, before the builder is built. The loginType in the built
     * params picks the handler. For example, type 11 gets its own SnsTencentQzone.
     */
    public void login(Activity activity, LoginParams.Builder builder) {
        if (activity == null) {
            return;
        }
        if (mContext == null) {
            mContext = activity.getApplicationContext();
        }
        LoginParams params = builder.build();
        getHandler(activity, params.loginType).login(activity, params);
    }



    /**
     * Pass the loginType used for login so the handler that started the flow gets the result. The
     * activity must be non-null while mContext is still unset. A type seen for the first time
     * builds and caches a fresh handler before forwarding.
     */
    public void forwardActivityResult(Activity activity, int loginType, int requestCode, int resultCode, Intent
            data) {
        if (mContext == null) {
            mContext = activity.getApplicationContext();
        }
        getHandler(activity, loginType).onActivityResult(requestCode, resultCode, data);
    }

    // Handlers are cached per login type; a missing SDK falls back to UnsupportedLogin
    private LoginHandler getHandler(Context context, int loginType) {
        // Only the first lookup for a type builds a handler. Later lookups return the same object,
        // whatever context is passed.
        LoginHandler handler = this.handlers.get(loginType);
        if (handler == null) {
            switch (loginType) {
                // Types 10 and 11 share one handler class, but each type caches its own instance
                // because the put below uses the requested type.
                case 10:
                case 11:
                    try {
                        handler = new SnsTencentQzone(context);
                    } catch (Exception | Error e) {
                        // Catching Error as well means a class-loading failure from an absent SDK
                        // gives an UnsupportedLogin instead of a crash.
                        handler = new UnsupportedLogin(context);
                    }
                    break;
                case 7:
                    try {
                        handler = new WechatAuthLogin(context);
                    } catch (Exception | Error e) {
                        handler = new UnsupportedLogin(context);
                    }
                    break;
                case 28:
                    try {
                        handler = new SnsFacebook(context);
                    } catch (Exception | Error e) {
                        handler = new UnsupportedLogin(context);
                    }
                    break;
                case 25:
                    try {
                        handler = new SnsGoogle(context);
                    } catch (Exception | Error e) {
                        handler = new UnsupportedLogin(context);
                    }
                    break;
                case 29:
                    try {
                        handler = new SnsTwitter(context);
                    } catch (Exception | Error e) {
                        handler = new UnsupportedLogin(context);
                    }
                    break;
                case 31:
                    try {
                        handler = new SnsInstagram(context);
                    } catch (Exception | Error e) {
                        handler = new UnsupportedLogin(context);
                    }
                    break;
                case 38:
                    try {
                        handler = new SnsLine(context);
                    } catch (Exception | Error e) {
                        handler = new UnsupportedLogin(context);
                    }
                    break;
                case 3:
                    try {
                        handler = new SnsFBAccountKit(context);
                    } catch (Exception | Error e) {
                        handler = new UnsupportedLogin(context);
                    }
                    break;
                case 46:
                    try {
                        handler = new SnsHuawei(context);
                    } catch (Exception | Error e) {
                        handler = new UnsupportedLogin(context);
                    }
                    break;
                case 1:
                    try {
                        handler = new SinaAuthLogin(context);
                    } catch (Exception | Error e) {
                        handler = new UnsupportedLogin(context);
                    }
                    break;
                case 50:
                    try {
                        handler = new SnsDouyin(context);
                    } catch (Exception | Error e) {
                        handler = new UnsupportedLogin(context);
                    }
                    break;
                case 52:
                    try {
                        handler = new SnsShanyan(context);
                    } catch (Exception | Error e) {
                        handler = new UnsupportedLogin(context);
                    }
                    break;
                default:
                    // Any other type gets UnsupportedLogin, including 6 and 47, which
                    // AppInstallChecker groups with WeChat.
                    handler = new UnsupportedLogin(context);
                    break;
            }
            // The fallback is cached too, so a failed construction is not retried on later calls.
            this.handlers.put(loginType, handler);
        }

        return handler;
    }

    /**
     * Returns false when type 7 is unsupported or the response is not a SendAuth.Resp. Otherwise
     * it broadcasts the error code, the error string and the auth code, then returns true. It
     * never touches the singleton.
     */
    public static boolean handleWxAuthResp(Context context, BaseResp resp) {
        boolean result = false;
        if (!SnsPlatformConfig.isSupported(7)) {
            return result;
        }
        if (resp instanceof SendAuth.Resp) {
            SendAuth.Resp authResp = (SendAuth.Resp) resp;
            Intent intent = new Intent("action.intent.wx.auth.resp");
            intent.putExtra("action_intent_wx_auth_errcode", resp.errCode);
            intent.putExtra("action_intent_wx_auth_errstr", resp.errStr);
            intent.putExtra("action_intent_wx_auth_token_code", authResp.code);
            // Receivers must register for this action on the LocalBroadcastManager of the
            // application context.
            LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
            result = true;
        }
        return result;
    }
}
