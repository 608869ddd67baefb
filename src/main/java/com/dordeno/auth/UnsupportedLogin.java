/*
 * A fallback handler that SnsManager caches for login types it cannot build. Each login attempt is
 * reported as a failure.
 */
package com.dordeno.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.dordeno.sns.base.login.LoginHandler;

class UnsupportedLogin extends LoginHandler {
    public UnsupportedLogin(Context context) {
        super(context);
    }

    @Override
    protected void doLogin(Activity activity) {
        // With no context, nothing happens and the listener is not called. Otherwise a toast is
        // shown and the listener gets code 10000 with the params' login type.
        if (this.mContext != null) {
            Toast.makeText(this.mContext, "not support this login !", Toast.LENGTH_SHORT).show();
            if (this.listener != null) {
                listener.onLoginFail(this.params.loginType, 10000, "not support this login !");
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
