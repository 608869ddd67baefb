package com.dordeno.vivacut.editor.engine;

import android.content.Context;

import com.dordeno.mobile.component.utils.FileUtils;
import com.dordeno.xiaoying.sdk.database.ProjectDao;
import com.dordeno.xiaoying.sdk.model.editor.DataItemProject;
import com.dordeno.xiaoying.sdk.project.ProjectManager;
import com.dordeno.xiaoying.sdk.utils.VeMSize;
import com.dordeno.xiaoying.sdk.utils.engine.model.ProjectImportResult;
import com.dordeno.xiaoying.sdk.utils.keyframe.ClipUtils;
import com.dordeno.xiaoying.sdk.utils.keyframe.EngineHolder;
import com.dordeno.xiaoying.sdk.utils.keyframe.EngineState;
import com.dordeno.xiaoying.sdk.utils.project.storyboard.StoryboardLoader;
import com.dordeno.xiaoying.sdk.utils.project.storyboard.StoryboardResult;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Date;

import io.reactivex.Observable;

/**
 * Imports a project file that was unpacked from a shared .vvc zip: it is read and put in the
 * project list (the project table), from where the editor and the drafts load it, and the result
 * names the imported project.
 */
public class ProjectLoader {

    private ProjectLoader() {
    }

    /**
     * Runs on subscription. A missing project file, or one that does not load, ends in an error.
     */
    public static Observable<ProjectImportResult> importProject(Context context, String prjPath, String extra, boolean showToast) {
        return Observable.fromCallable(() -> {
            if (!FileUtils.isFileExisted(prjPath)) {
                throw new FileNotFoundException(prjPath);
            }
            EngineState projects = EngineState.getInstance();
            projects.loadProjects(context, false);
            if (projects.getProjectIndex(prjPath) < 0) {
                StoryboardResult loaded = StoryboardLoader.loadProject(EngineHolder.getInstance().getEngine(), prjPath);
                if (!loaded.isSuccess()) {
                    throw new IOException(loaded.toString());
                }
                DataItemProject item = ProjectManager.createDataItem(context, prjPath);
                VeMSize size = ClipUtils.getStreamSize(loaded.storyboard, false);
                if (size != null) {
                    item.streamWidth = size.width;
                    item.streamHeight = size.height;
                    item.originalStreamtWidth = size.width;
                    item.originalStreamtHeight = size.height;
                }
                item.iPrjClipCount = loaded.storyboard.getClipCount();
                item.iPrjDuration = loaded.storyboard.getDuration();
                item.strExtra = extra;
                item.strCreateTime = ProjectManager.formatDate(context, new Date());
                item.strModifyTime = item.strCreateTime;
                loaded.storyboard.unInit();
                item._id = ProjectDao.insertProject(item);
                projects.loadProjects(context, true);
            }
            return new ProjectImportResult(prjPath);
        });
    }
}
