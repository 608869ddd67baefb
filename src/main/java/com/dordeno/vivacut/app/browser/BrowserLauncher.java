/*
 * Tries the Chrome package first, then lets any app that views the URL open it, and logs the event
 * only when some app opened it.
 */
package com.dordeno.vivacut.app.browser;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import com.dordeno.vivacut.router.app.ub.UserBehaviourRouter;
import java.util.HashMap;

/** Opens a link in Chrome, else in any browser, and reports where the link came from. */
public class BrowserLauncher {
    public static final BrowserLauncher INSTANCE = new BrowserLauncher();

    private BrowserLauncher() {
    }

    public void openInChrome(Context context, String from, String type, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets the link open from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage("com.android.chrome");
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Clearing the package lets the system pick any app that handles the URL.
            intent.setPackage(null);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException ignored) {
                // With no app able to open the link, it returns quietly and logs nothing.
                return;
            }
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("from", from);
        params.put("type", type);
        UserBehaviourRouter.onKVEvent("Open_Link_In_Browser", params);
    }
}
