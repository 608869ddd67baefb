/*
 * Starts a third-party login through SnsManager and relays its outcome. login stores a wrapper
 * around the request's listener in snsListener and registers this shared singleton as SnsManager's
 * listener. Each result therefore arrives at onSuccess2, onCancel or onError here and is passed on
 * to that wrapper. handleActivityResult passes activity results straight through to SnsManager.
 */
package com.dordeno.vivacut.sns;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.dordeno.auth.AppInstallChecker;
import com.dordeno.auth.SnsManager;
import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.sns.base.login.LoginListener;
import com.dordeno.sns.base.login.LoginParams;

/**
 * Single shared instance that is handed to SnsManager as its LoginListener. It relays each result
 * to the listener of the most recent login() call.
 */
public class SnsShareManager implements LoginListener {

    protected LoginListener snsListener;
    private ShareResultCallback resultCallback;
    protected Context mContext;

    private static SnsShareManager instance;

    private SnsShareManager() {

    }

    /**
     * Created on the first call; every later call returns the same object.
     */
    public static SnsShareManager getInstance() {
        if (instance == null) {
            instance = new SnsShareManager();
        }
        return instance;
    }

    public void login(Activity activity, ShareParams shareParams) {
        if (activity == null) {
            return;
        }
        // Only the first activity's application context is kept; later calls leave mContext
        // unchanged.
        if (mContext == null) {
            mContext = activity.getApplicationContext();
        }
        // For platform 38 the login is abandoned when checkSnsClient reports its client app
        // missing, showing a toast. Other platforms skip this check.
        if (shareParams.platformId == 38) {
            if (!checkSnsClient(activity, 38, true)) {
                return;
            }
        }
        // The manager itself, not the caller's listener, is registered with SnsManager so that
        // results pass through the relay below; countryCode and needAuthInfo come straight from
        // the public ShareParams fields.
        LoginParams.Builder builder = new LoginParams.Builder()
                .setLoginType(shareParams.platformId)
                .setCountryCode(shareParams.countryCode)
                .setNeedAuthInfo(shareParams.needAuthInfo)
                .setListener(this);

        // Platform 25 is the only one that asks SnsManager for its custom UI.
        if (shareParams.platformId == 25) {
            builder.setUseCustomUi(true);
        }
        // The wrapper reads shareParams.listener when each result arrives and drops the result
        // when that listener is null.
        this.snsListener = new LoginListener() {
            @Override
            public void onSuccess2(int platformID, Bundle bundle) {
                if (shareParams.listener != null) {
                    shareParams.listener.onSuccess2(platformID, bundle);
                }
            }

            @Override
            public void onCancel(int platformID) {
                if (shareParams.listener != null) {
                    shareParams.listener.onCancel(platformID);
                }
            }

            @Override
            public void onError(int platformID, int requestCode, String message) {
                if (shareParams.listener != null) {
                    shareParams.listener.onError(platformID, requestCode, message);
                }
            }
        };
        // snsListener is assigned before the login starts, so a result delivered during this call
        // already finds the wrapper.
        SnsManager.getInstance().login(activity, builder);
    }

    public void handleActivityResult(Activity act, int loginType, int requestCode, int resultCode, Intent data) {
        SnsManager.getInstance().forwardActivityResult(act, loginType, requestCode, resultCode, data);
    }

    /**
     * Notifies resultCallback before the login's own listener; cancel and error results reach only
     * snsListener.
     */
    @Override
    public void onSuccess2(int platformID, Bundle extra) {
        if (resultCallback != null) {
            resultCallback.onResult(platformID, extra);
        }
        if (snsListener != null) {
            snsListener.onSuccess2(platformID, extra);
        }
    }

    @Override
    public void onCancel(int platformID) {
        if (snsListener != null) {
            snsListener.onCancel(platformID);
        }
    }

    @Override
    public void onError(int platformID, int requestCode, String msg) {
        if (snsListener != null) {
            snsListener.onError(platformID, requestCode, msg);
        }
    }

    /**
     * Returns whether the client for pid is installed; the long toast appears only when it is
     * missing and needShowToast is true.
     */
    public static boolean checkSnsClient(Context context, int pid, boolean needShowToast) {
        boolean exist = AppInstallChecker.isInstalled(context, pid);
        if (!exist && needShowToast) {
            ToastUtils.show(context, com.dordeno.vivacut.user.R.string.sns_no_sns_client, Toast.LENGTH_LONG);
        }
        return exist;
    }

    /**
     * Receives only successful results, with the platform id passed as code.
     */
    public interface ShareResultCallback {
        void onResult(int code, Bundle extra);
    }
}
