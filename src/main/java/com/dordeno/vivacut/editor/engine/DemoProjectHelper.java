/*
 * Turns a demo project file into an entry in the project database. prepareDemoProject picks the
 * project and thumbnail paths by app flavor and passes them to importProjectFile.
 * importProjectFile reads the file, loads it through EngineState with the QEngine from
 * EngineManager, and returns the path when that load reports 0. A main-thread Handler callback
 * later copies the storyboard's stream size, clip count and duration into the project data,
 * inserts the row and releases engine state. loadProjectData does the same work in one synchronous
 * step through StoryboardLoader and emits the StoryboardResult instead of a path.
 */
package com.dordeno.vivacut.editor.engine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import io.reactivex.functions.Function;
import io.reactivex.Maybe;
import io.reactivex.Single;

import com.dordeno.mobile.component.utils.PathProvider;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.router.app.crash.CrashException;
import com.dordeno.vivacut.router.app.crash.CrashRouter;
import com.dordeno.vivacut.router.device.AppFlavor;
import com.dordeno.vivacut.router.device.DeviceUserRouter;
import com.dordeno.xiaoying.sdk.project.ProjectDataReader;
import com.dordeno.xiaoying.sdk.db.ProjectDbHelper;
import com.dordeno.xiaoying.sdk.fullexport.FullExportManager;
import com.dordeno.xiaoying.sdk.model.editor.DataItemProject;
import com.dordeno.xiaoying.sdk.model.editor.ProjectItem;
import com.dordeno.xiaoying.sdk.utils.VeMSize;
import com.dordeno.xiaoying.sdk.utils.keyframe.ClipUtils;
import com.dordeno.xiaoying.sdk.utils.project.EngineManager;
import com.dordeno.xiaoying.sdk.utils.keyframe.EngineState;
import com.dordeno.xiaoying.sdk.utils.FileUtils;
import com.dordeno.xiaoying.sdk.utils.project.storyboard.StoryboardLoader;
import com.dordeno.xiaoying.sdk.utils.project.storyboard.StoryboardResult;

import java.io.File;
import java.util.concurrent.Callable;

import xiaoying.engine.QEngine;

public class DemoProjectHelper {

    /**
     * Dome flavors other than VideStar use fixed demo paths resolved by PathProvider. Every other
     * flavor uses the project under the export directory, whose thumbnail sits beside it with the
     * same name and a .jpg extension. The Single emits the project path on success and an empty
     * string on failure; a missing file does not produce an error.
     */
    public static Single<String> prepareDemoProject(Context context) {
        String prjPath;
        String thumbPath;
        if (DeviceUserRouter.isDomeFlavor() && !AppFlavor.VideStar.getFlavor().equals(DeviceUserRouter.getCurrentFlavor())) {
            prjPath = PathProvider.getInstance().resolvePath("demo/Project_demo.prj");
            thumbPath = PathProvider.getInstance().resolvePath("demo/project_demo_thumbnail.jpg");
        } else {
            prjPath = getDemoProjectPath();
            // Cuts the four characters of ".prj" and appends ".jpg", so ".../Demo/Demo.prj"
            // becomes ".../Demo/Demo.jpg"; this relies on getDemoProjectPath always ending in
            // ".prj".
            thumbPath = prjPath.substring(0, prjPath.length() - ".prj".length()) + ".jpg";
        }
        return importProjectFile(context, prjPath, thumbPath);
    }

    /**
     * Where the demo project file of the flavors outside the dome ones is kept.
     */
    public static String getDemoProjectPath() {
        String demoProjectName = getDemoProjectName();
        // The project sits in a folder named after itself, e.g. exportDir + "Demo/Demo.prj". The
        // export directory is joined with no separator added, so the path is only well-formed if
        // it already ends with one.
        return FullExportManager.instance.getExportDir() + demoProjectName + File.separator + demoProjectName + ".prj";
    }

    public static String getDemoProjectName() {
        // Only VideStar gets a different demo; every other flavor shares the second name.
        boolean isVStar = AppFlavor.VideStar.getFlavor().equals(DeviceUserRouter.getCurrentFlavor());
        return isVStar ? "Project_20191115_164322" : "Project_20191125_210849";
    }

    /**
     * Reads the project file, loads its storyboard into the shared engine, fills size, clip count,
     * duration and thumbnail, and inserts a database row. If the file is missing or the storyboard
     * load fails, nothing is inserted and the Maybe completes empty.
     */
    public static Maybe<StoryboardResult> loadProjectData(Context context, String projectPath,
                                                String thumbnailPath, boolean bPrjDelete) {
        return Maybe.fromCallable(new Callable<StoryboardResult>() {
            @Override
            public StoryboardResult call() throws Exception {
                if (!FileUtils.isFileExisted(projectPath)) {
                    return null;
                }
                DataItemProject projectItem = ProjectDataReader.readProject(context, projectPath);
                // The delete flag is set on the read data before it is wrapped, so the inserted
                // row carries it.
                projectItem.setPrjDelete(bPrjDelete);

                ProjectItem curProjectItem = new ProjectItem(projectItem, null);
                StoryboardResult result = StoryboardLoader.loadProject(EngineManager.getInstance().getEngine(), projectPath);
                result.projectPath = projectPath;
                if (!result.isSuccess()) {
                    return null;
                }
                curProjectItem.mStoryBoard = result.storyboard;
                VeMSize streamSize = ClipUtils.getStreamSize(curProjectItem.mStoryBoard, false);
                // When no stream size can be read the project falls back to 960x540, and a crash
                // report records whether the storyboard itself was null.
                if (streamSize == null) {
                    streamSize = new VeMSize(960, 540);
                    CrashRouter.logException(new CrashException(curProjectItem.mStoryBoard == null ? "StoryBoard is Null" : "StoryBoard is OK"));
                }
                curProjectItem.mProjectDataItem.streamWidth = streamSize.width;
                curProjectItem.mProjectDataItem.streamHeight = streamSize.height;
                curProjectItem.mProjectDataItem.originalStreamtWidth = streamSize.width;
                curProjectItem.mProjectDataItem.originalStreamtHeight = streamSize.height;
                curProjectItem.mProjectDataItem.iPrjClipCount = curProjectItem.mStoryBoard.getClipCount();
                curProjectItem.mProjectDataItem.iPrjDuration = curProjectItem.mStoryBoard.getDuration();
                curProjectItem.mProjectDataItem.strPrjThumbnail = thumbnailPath;
                // strCreateTime receives the localized demo title rather than a time, so the demo
                // row stores that title in this field.
                curProjectItem.mProjectDataItem.strCreateTime = context.getString(R.string.ve_project_demo_title);

                curProjectItem.mProjectDataItem._id = ProjectDbHelper.insertProject(curProjectItem.mProjectDataItem);
                // Engine state is released only after the row is written, and before the result is
                // emitted.
                EngineState.getInstance().release(context, false);
                return result;
            }
        });
    }

    public static Single<String> importProjectFile(Context context, String prjPath, String thumbPath) {
        // Single.just(true) only starts the chain. The Boolean is ignored, and the work runs in
        // map when the Single is subscribed to, on whatever scheduler the caller chooses.
        return Single.just(true).map(new Function<Boolean, String>() {
            @Override
            public String apply(Boolean bTest) throws Exception {
                // A missing file maps to an empty string rather than an error, the same value a
                // failed load gives.
                if (!FileUtils.isFileExisted(prjPath)) {
                    return "";
                }
                QEngine qEngine = EngineManager.getInstance().getEngine();

                DataItemProject projectItem = ProjectDataReader.readProject(context, prjPath);
                ProjectItem curProjectItem = new ProjectItem(projectItem, null);
                // The Handler is bound to the main looper, so its callback runs on the main thread
                // whatever thread runs map. The row may therefore be inserted after the Single has
                // already emitted.
                int result = EngineState.load(context, curProjectItem, qEngine, new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        // Only messages with this one code lead to the database insert; all others
                        // return at once.
                        if (msg.what != 268443649) {
                            return;
                        }
                        VeMSize streamSize = ClipUtils.getStreamSize(curProjectItem.mStoryBoard, false);
                        if (streamSize == null) {
                            streamSize = new VeMSize(960, 540);
                            CrashRouter.logException(new CrashException(curProjectItem.mStoryBoard == null ? "StoryBoard is Null" : "StoryBoard is OK"));
                        }
                        curProjectItem.mProjectDataItem.streamWidth = streamSize.width;
                        curProjectItem.mProjectDataItem.streamHeight = streamSize.height;
                        curProjectItem.mProjectDataItem.originalStreamtWidth = streamSize.width;
                        curProjectItem.mProjectDataItem.originalStreamtHeight = streamSize.height;
                        curProjectItem.mProjectDataItem.iPrjClipCount = curProjectItem.mStoryBoard.getClipCount();
                        curProjectItem.mProjectDataItem.iPrjDuration = curProjectItem.mStoryBoard.getDuration();
                        curProjectItem.mProjectDataItem.strPrjThumbnail = thumbPath;
                        curProjectItem.mProjectDataItem.strCreateTime = context.getString(R.string.ve_project_demo_title);

                        curProjectItem.mProjectDataItem._id = ProjectDbHelper.insertProject(curProjectItem.mProjectDataItem);
                        EngineState.getInstance().release(context, false);
                    }
                });
                // The emitted value reflects only EngineState.load's result code, not whether the
                // Handler later inserted the row.
                if (result == 0) {
                    return prjPath;
                }
                return "";
            }
        });
    }
}
