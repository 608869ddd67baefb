package com.ixnoria.cut.biz.tutorial.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixnoria.cut.biz.tutorial.activity.TutorialActivity;

/**
 * Opens the tutorial centre. From a context that is no activity (the application), the page
 * starts in a new task.
 */
public final class TutorialLauncher {

    public static void open(Context context) {
        Intent intent = new Intent(context, TutorialActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void launch(Context context) {
        open(context);
    }
}
