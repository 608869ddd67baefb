/*
 * Base for login back ends: login stores the params and their listener in fields, then calls
 * openLoginUi when params.useCustomUi is set and doLogin otherwise. Subclasses finish the flow in
 * doLogin and onActivityResult using those fields.
 */
package com.dordeno.sns.base.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public abstract class LoginHandler {

    protected Context mContext;
    protected LoginParams params;
    protected LoginListener listener;

    public LoginHandler(Context context) {
        // Keeps the application context rather than the caller's.
        mContext = context.getApplicationContext();
    }

    public final void login(Activity activity, LoginParams params) {
        this.params = params;
        this.listener = params.listener;
        if (params.useCustomUi) {
            openLoginUi(activity);
        } else {
            doLogin(activity);
        }
    }

    protected void openLoginUi(Activity activity) {

    }

    protected abstract void doLogin(Activity activity);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

}
