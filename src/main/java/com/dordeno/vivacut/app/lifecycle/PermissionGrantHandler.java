/*
 * Handles each permission result. It starts a project scan when the home page is enabled, the
 * result is a grant and storage permissions are held. Regardless of the result, it schedules a
 * background task on RxJava's io scheduler. That task re-checks sdcard permission and then, in
 * order, ensures a device alias, saves the open duids and imports the backup database.
 */
package com.dordeno.vivacut.app.lifecycle;

import com.dordeno.mobile.component.lifecycle.ServiceLocator;
import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.vivacut.app.splash.permission.DeviceAliasSaver;
import com.dordeno.vivacut.app.splash.permission.SplashPermissions;
import com.dordeno.vivacut.device.prefs.DevicePrefsHolder;
import com.dordeno.vivacut.device.login.deviceid.DeviceIdStore;
import com.dordeno.vivacut.device.login.deviceid.DeviceIdentity;
import com.dordeno.vivacut.router.app.permission.IPermissionDialog;
import com.dordeno.vivacut.router.app.permission.PermissionObserver;
import com.dordeno.vivacut.router.editor.EditorServiceFacade;
import com.dordeno.vivacut.router.testabconfig.TestAbConfigRouter;
import com.vivavideo.component.permission.PermissionHelper;

public class PermissionGrantHandler implements PermissionObserver {

    @Override
    public void onPermissionResult(PermissionType type, boolean granted) {
        // The permission type is not checked, so a grant of any type starts the scan as long as
        // storage permissions are already held.
        if (TestAbConfigRouter.isHomePageEnabled() && granted
                && PermissionHelper.hasPermissions(AppContextHolder.getAppContext(), SplashPermissions.storagePermissions)) {
            EditorServiceFacade.startScanProject();
        }

        // With storage access, persist the device ids and restore the backed-up database in the background
        io.reactivex.schedulers.Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                // The service is looked up when the task runs, and if it is absent the task does
                // nothing.
                IPermissionDialog permissionDialog = ServiceLocator.getService(IPermissionDialog.class);
                if (permissionDialog == null || !permissionDialog.hasSdcardPermission()) {
                    return;
                }
                ensureDeviceAlias();
                DeviceIdentity.saveOpenDuids(AppContextHolder.getAppContext());
                EditorServiceFacade.importBackUpDb();
            }
        });
    }

    private void ensureDeviceAlias() {
        // Returns early when the "device_alias" pref is already true, which defaults to false;
        // this method never writes that flag itself.
        boolean lastRecorded = DevicePrefsHolder.getDevicePrefs().getBoolean("device_alias", false);
        if (lastRecorded) {
            return;
        }
        boolean hasCutIds = DeviceIdStore.hasCutIds();
        boolean hasInstallIds = DeviceIdStore.hasInstallIds();
        // Both presence checks are passed along, so the saver knows which of the two id sets
        // exist.
        DeviceAliasSaver.save(hasCutIds, hasInstallIds);
    }
}
