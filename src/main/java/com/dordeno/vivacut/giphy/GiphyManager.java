/*
 * Keeps the Context and GiphyListener given at construction. It implements LifecycleObserver, so
 * it can be added to a lifecycle. requestPermission takes an activity and an IPermissionDialog,
 * and its body does nothing with them.
 */
package com.dordeno.vivacut.giphy;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleObserver;

import com.dordeno.vivacut.router.app.permission.IPermissionDialog;

public final class GiphyManager implements LifecycleObserver {
    private final Context context;
    private GiphyListener callback;

    public GiphyManager(@NonNull Context context, GiphyListener callback) {
        this.context = context;
        this.callback = callback;
    }

    public final void requestPermission(FragmentActivity activity, IPermissionDialog permissionDialog) {
    }

}
