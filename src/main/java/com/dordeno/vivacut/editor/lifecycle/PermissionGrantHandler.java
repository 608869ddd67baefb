/*
 * Reacts to permission dialog results by rerunning storage-dependent setup while sdcard access is
 * held. On each result it rechecks sdcard permission through the IPermissionDialog service, then
 * scans projects, initialises font downloads, installs templates from the SDK template folder and
 * imports templates from a test folder under the app's files directory.
 */
package com.dordeno.vivacut.editor.lifecycle;

import com.dordeno.mobile.component.lifecycle.ServiceLocator;
import com.dordeno.mobile.component.template.TemplateCallback;
import com.dordeno.mobile.component.template.TemplateManager;
import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.vivacut.editor.engine.ProjectService;
import com.dordeno.vivacut.editor.stage.effect.subtitle.font.FontDownloadUtils;
import com.dordeno.vivacut.router.app.permission.IPermissionDialog;
import com.dordeno.vivacut.router.app.permission.PermissionObserver;
import com.dordeno.xiaoying.sdk.SdkPaths;

public class PermissionGrantHandler implements PermissionObserver {

    @Override
    public void onPermissionResult(PermissionType type, boolean granted) {
        IPermissionDialog dialog = ServiceLocator.get(IPermissionDialog.class);
        // The type and granted arguments are not consulted; the check reads the current sdcard
        // permission, so any later result while that permission is held runs onGrant again.
        if (dialog != null && dialog.hasSdcardPermission()) {
            onGrant();
        }
    }

    private void onGrant() {
        ProjectService.scanProjects(AppContextHolder.getContext());
        FontDownloadUtils.init();
        // This repeats the template-folder install from EditorApplicationImpl.onCreate, now that
        // storage access is available; the empty callbacks ignore the outcome.
        TemplateManager.installTemplateFolder(SdkPaths.getTemplatePath(), new TemplateCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailed(int code) {
            }
        });

        // Templates are imported from the "test" subfolder of the app's internal files directory,
        // and the outcome is not acted on.
        TemplateManager.importTemplates(AppContextHolder.getContext().getFilesDir() + "/test/", new TemplateCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailed(int code) {
            }
        });
    }
}
