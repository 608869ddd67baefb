package com.dordeno.vivacut.editor.engine;

import android.content.Context;

import com.dordeno.mobile.component.utils.FileUtils;
import com.dordeno.xiaoying.sdk.utils.engine.model.ProjectImportResult;

import java.io.FileNotFoundException;

import io.reactivex.Observable;

/**
 * Imports a project file that was unpacked from a shared .vvc zip: the project service loads it
 * into the project list, and the result names the imported project.
 */
public class ProjectLoader {

    private ProjectLoader() {
    }

    /**
     * Runs on subscription. A missing project file ends in an error.
     */
    public static Observable<ProjectImportResult> importProject(Context context, String prjPath, String extra, boolean showToast) {
        return Observable.fromCallable(() -> {
            if (!FileUtils.isFileExisted(prjPath)) {
                throw new FileNotFoundException(prjPath);
            }
            ProjectService.loadProject(context, prjPath);
            return new ProjectImportResult(prjPath);
        });
    }
}
