/*
 * Provider contract for asking permission from an Activity with a grant or deny callback, adding a
 * result observer, and querying storage permission.
 */
package com.dordeno.vivacut.router.app.permission;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IPermissionDialog extends IProvider {
    void checkPermission(Activity activity, PermissionCallback callback);

    void addObserver(PermissionObserver observerPermission);

    boolean hasSdcardPermission();
}
