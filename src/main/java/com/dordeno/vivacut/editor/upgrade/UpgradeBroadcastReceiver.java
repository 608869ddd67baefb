/*
 * One shared receiver is used. register hooks it to the app's local broadcasts for ACTION_UPGRADE,
 * unregister unhooks it and forgets the activity, and setActivity or setListener choose where the
 * dialog appears. The activity is held weakly, so holding it here does not keep it from being
 * collected; a broadcast then passes null, and checkUpgrade shows nothing for null.
 */
package com.dordeno.vivacut.editor.upgrade;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dordeno.mobile.component.utils.AppContextHolder;

import java.lang.ref.WeakReference;

/**
 * Hears that a newer version of the app is out (ACTION_UPGRADE) and shows the upgrade dialog in
 * the activity last handed to it.
 */
public final class UpgradeBroadcastReceiver extends BroadcastReceiver {
    public static final String ACTION_UPGRADE = "com.dordeno.vivacut.action.UPGRADE";

    private static final UpgradeBroadcastReceiver INSTANCE = new UpgradeBroadcastReceiver();

    private WeakReference<Activity> activityRef = new WeakReference<>(null);
    /**
     * This flag makes repeated register or unregister calls do nothing after the first.
     */
    private boolean registered;

    private UpgradeBroadcastReceiver() {
    }

    public static UpgradeBroadcastReceiver getInstance() {
        return INSTANCE;
    }

    public void register() {
        if (!registered) {
            LocalBroadcastManager.getInstance(AppContextHolder.getContext())
                    .registerReceiver(this, new IntentFilter(ACTION_UPGRADE));
            registered = true;
        }
    }

    public void unregister() {
        if (registered) {
            LocalBroadcastManager.getInstance(AppContextHolder.getContext()).unregisterReceiver(this);
            registered = false;
        }
        // The activity is forgotten even when the receiver was not registered.
        activityRef = new WeakReference<>(null);
    }

    public void setActivity(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public void setListener(Activity activity) {
        setActivity(activity);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The reference may already be cleared; checkUpgrade returns without a dialog for a null
        // or finishing activity.
        UpgradeChecker.checkUpgrade(activityRef.get());
    }
}
