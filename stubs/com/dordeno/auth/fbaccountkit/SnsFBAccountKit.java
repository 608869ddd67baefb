/* Stand-in of the Facebook Account Kit sign-in handler: its provider's SDK is not in this build, so it cannot be created, as a
   handler whose SDK is missing; SnsManager then falls back to UnsupportedLogin. */
package com.dordeno.auth.fbaccountkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dordeno.sns.base.login.LoginHandler;

public class SnsFBAccountKit extends LoginHandler {
    public SnsFBAccountKit(Context context) {
        super(context);
        throw new UnsupportedOperationException("Facebook Account Kit sign-in SDK is not in this build");
    }

    @Override
    protected void doLogin(Activity activity) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
