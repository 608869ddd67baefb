/*
 * Handles three broadcast actions: enable_log_to_web and unenable_log_to_web switch the debug web
 * log on or off through AppRouter, and gallery_todo_content passes the string extra of the same
 * name to the gallery launcher.
 */
package com.dordeno.vivacut.app.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dordeno.vivacut.router.app.AppRouter;
import com.dordeno.vivacut.router.gallery.GalleryRouter;

public class GalleryProcessReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("enable_log_to_web".equals(intent.getAction())) {
            AppRouter.initDebugWebLog();
        } else if ("unenable_log_to_web".equals(intent.getAction())) {
            AppRouter.unInitDebugWebLog();
        } else if ("gallery_todo_content".equals(intent.getAction())) {
            String todoContent = intent.getStringExtra("gallery_todo_content");
            // A missing or empty extra is ignored and nothing is set.
            if (!TextUtils.isEmpty(todoContent)) {
                GalleryRouter.LAUNCHER.setGalleryTodoContent(todoContent);
            }
        }
    }
}
