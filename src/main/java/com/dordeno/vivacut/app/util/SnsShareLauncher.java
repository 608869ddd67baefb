/*
 * Opens snsUrl, restricted to the given app package when one is named. If no activity can take it,
 * webUrl is opened in whatever app handles it instead.
 */
package com.dordeno.vivacut.app.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/** Opens a link in a social app (its package name); without that app, the web link opens in a browser. */
public class SnsShareLauncher {
    public static void shareToSns(Context context, String snsPackage, String snsUrl, String webUrl) {
        // A null context or an empty snsUrl does nothing, even when webUrl is set.
        if (context == null || TextUtils.isEmpty(snsUrl)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(snsUrl));
        // NEW_TASK is needed because the context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // With an empty package, any app that handles snsUrl may open it.
        if (!TextUtils.isEmpty(snsPackage)) {
            intent.setPackage(snsPackage);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            if (TextUtils.isEmpty(webUrl)) {
                return;
            }
            Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl));
            browser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(browser);
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }
}
