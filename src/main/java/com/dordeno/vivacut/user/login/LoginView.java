/*
 * Builds a vertical column of text buttons in code: the title first, then one row per platform in
 * array order, then close. A platform row's click passes its code to the callback. Subclasses only
 * choose the codes and the label resources.
 */
package com.dordeno.vivacut.user.login;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordeno.vivacut.user.R;

/**
 * The login screen's buttons: a title, one button per sign-in platform of the flavor, and close.
 */
public abstract class LoginView {

    private final LinearLayout view;

    protected LoginView(Context context, final LoginViewCallback callback, int[] snsTypes, int[] names) {
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setGravity(Gravity.CENTER_HORIZONTAL);
        addButton(context, R.string.user_login_title, null);
        // names must be at least as long as snsTypes, because both arrays are read with the same
        // index.
        for (int i = 0; i < snsTypes.length; i++) {
            // The loop index keeps changing, so each lambda captures its own copy of the code.
            final int snsType = snsTypes[i];
            addButton(context, names[i], v -> callback.onSnsLogin(snsType));
        }
        addButton(context, R.string.user_close, v -> callback.onClose());
    }

    private void addButton(Context context, int text, View.OnClickListener listener) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setGravity(Gravity.CENTER);
        // Sets a minimum height of 48 dp, converted to pixels with the screen density.
        button.setMinHeight((int) (48 * context.getResources().getDisplayMetrics().density));
        button.setOnClickListener(listener);
        view.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public View getView() {
        return view;
    }

    public void setVisibility(int visibility) {
        view.setVisibility(visibility);
    }
}
