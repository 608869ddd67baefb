package com.dordeno.mobile.component.template;

import java.io.File;

/**
 * Installs the template files (.xyt) a shared project brought along, from its unzip folder.
 */
public class TemplateInstaller {
    public static void install(String dir, TemplateInstallListener listener) {
        File folder = new File(dir);
        if (!folder.isDirectory()) {
            listener.onFailed(-1);
            return;
        }
        int installed = TemplateManager.registerDir(folder, com.dordeno.mobile.component.template.model.FromType.Cloud);
        if (installed < 0) {
            listener.onFailed(-2);
        } else {
            listener.onSuccess();
        }
    }
}
