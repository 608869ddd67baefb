/*
 * Deletes one project through EngineState on whichever thread runs it;
 * HomeDraftPresenter.deleteProject schedules it on the io scheduler. The application context is
 * passed rather than an Activity, so the task holds no screen reference.
 */
package com.dordeno.vivacut.editor.home;

import android.app.Application;

import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.xiaoying.sdk.utils.keyframe.EngineState;

import kotlin.jvm.internal.Intrinsics;

final class ProjectScanRunnable implements Runnable {
    final String prjUrl;

    @Override
    public final void run() {
        EngineState engineState = EngineState.getInstance();
        Application application = AppContextHolder.getIns();
        Intrinsics.checkExpressionValueIsNotNull(application, "VivaBaseApplication.getIns()");
        engineState.deleteProject(application.getApplicationContext(), this.prjUrl, 1, true);
    }

    ProjectScanRunnable(String prjUrl) {
        this.prjUrl = prjUrl;
    }
}
