/*
 * Gives the directory for downloaded templates, "template" under the app's files dir.
 */
package com.dordeno.mobile.platform.template;

import android.content.Context;

import com.dordeno.mobile.platform.httpcore.HttpCoreContext;

import java.io.File;

/**
 * Where downloaded templates and their media live: "template/" under the app's files dir.
 */
public class TemplateStorage {
    private static final TemplateStorage INSTANCE = new TemplateStorage();

    public static TemplateStorage getInstance() {
        return INSTANCE;
    }

    public String getRootDir() {
        Context context = HttpCoreContext.getContext();
        File dir = new File(context.getFilesDir(), "template");
        // Checked at each call and made if missing; the path ends with a separator, so a file name
        // can be appended as is.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }
}
