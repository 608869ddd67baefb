/*
 * Creates engine storyboards and turns the engine's asynchronous load and save calls into blocking
 * ones. Each load first gets a storyboard from createStoryboard, starts the engine call with a
 * listener, then waits on a local lock until the listener sees the finish status. The listener
 * records missing templates, missing resources and other error codes into the shared
 * StoryboardResult. buildItems then lists a loaded storyboard's templates and media, and
 * saveProject uses the same wait pattern to write one to a file.
 */
package com.dordeno.xiaoying.sdk.utils.project.storyboard;

import android.text.TextUtils;

import com.dordeno.xiaoying.sdk.utils.FileUtils;
import com.dordeno.xiaoying.sdk.utils.LogUtils2;
import com.dordeno.xiaoying.sdk.utils.project.StoryboardPropertyConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import xiaoying.engine.QEngine;
import xiaoying.engine.base.IQSessionStateListener;
import xiaoying.engine.base.QSessionState;
import xiaoying.engine.storyboard.QProjectData;
import xiaoying.engine.storyboard.QStoryboard;

public class StoryboardLoader {

    private final static String TAG = StoryboardLoader.class.getSimpleName();

    /**
     * 根据工程文件创建工程Storyboard
     *
     * @param engine  sdk引擎
     * @param projectPath 工程文件路径
     * @return 创建结果
     */
    public static StoryboardResult loadProject(QEngine engine, String projectPath) {
        LogUtils2.i(TAG, "strProjectFile:" + projectPath);

        // When the path is empty but creation worked, the else branch returns a fresh storyboard
        // with nothing loaded, and isSuccess is still true.
        StoryboardResult result = createStoryboard(engine);
        if (!TextUtils.isEmpty(projectPath) && result.isSuccess()) {
            QStoryboard qStoryboard = result.storyboard;
            final Object lock = new Object();
            // A one-element array is used because the anonymous listener can capture only
            // effectively final locals, yet it must set the flag.
            final boolean[] finished = {false};
            int nRet = qStoryboard.loadProject(projectPath, new IQSessionStateListener() {
                @Override
                public int onSessionStatus(QSessionState qSessionState) {
                    // Returns a nonzero code to the engine for a null state without touching the
                    // result or the finish flag.
                    if (qSessionState == null) {
                        return 1044487;
                    }

                    // 9428997: a template is missing, 9428999: a media resource is missing
                    if (9428997 == qSessionState.getErrorCode()) {
                        result.templateMissing = true;
                    }
                    if (9428999 == qSessionState.getErrorCode()){
                        result.missingResource = true;
                    }
                    // Only errors other than the two missing-content codes go into
                    // engineErrorCode, so a project missing only a template or resource still
                    // counts as success. If several such errors arrive, the last one wins.
                    if (qSessionState.getErrorCode() != 0
                            && 9428997 != qSessionState.getErrorCode()
                            && 9428999 != qSessionState.getErrorCode()) {
                        result.engineErrorCode = qSessionState.getErrorCode();
                        result.errorUserData = qSessionState.strUserData;
                    }
                    // status 4: loading finished
                    if (4 == qSessionState.getStatus()) {
                        synchronized (lock) {
                            finished[0] = true;
                            lock.notify();
                        }
                    }
                    return 0;
                }
            });
            // A nonzero return means loading never started, so no finish status will come; the
            // storyboard is released here and the method returns without waiting.
            if (nRet != 0) {
                result.clientErrorCode = StoryboardResult.loadErrorCode;
                result.engineErrorCode = nRet;
                qStoryboard.unInit();
                result.storyboard = null;
                return result;
            }
            boolean interrupted = false;
            synchronized (lock) {
                // The flag, not the notify alone, ends the loop, so a notify that fires before
                // this thread reaches wait is not lost and spurious wakeups loop again.
                while (!finished[0]) {
                    try {
                        // Blocks until the listener notifies; an interrupt is kept and the wait
                        // goes on until loading finishes.
                        lock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        interrupted = true;
                    }
                }
            }
            if (interrupted) {
                // Restores the interrupt status that catching InterruptedException cleared, so
                // callers can still see it.
                Thread.currentThread().interrupt();
            }

            // Releases the storyboard when the listener recorded an error.
            if (!result.isSuccess() && (result.storyboard != null)) {
                result.storyboard.unInit();
            }

            return result;
        } else {
            return result;
        }
    }

    /**
     * 根据工程数据文件创建工程Storyboard
     *
     * @param engine 工程引擎
     * @param projectPath 工程文件路径
     * @return 创建结果
     */
    public static StoryboardResult loadProjectData(QEngine engine, String projectPath) {
        // Same flow as loadProject, but the engine is asked to load project data rather than a
        // project file.
        LogUtils2.i(TAG, "strProjectFile:" + projectPath);

        StoryboardResult result = createStoryboard(engine);
        if (!TextUtils.isEmpty(projectPath) && result.isSuccess()) {
            QStoryboard qStoryboard = result.storyboard;
            final Object lock = new Object();
            final boolean[] finished = {false};
            int nRet = qStoryboard.loadProjectData(projectPath, new IQSessionStateListener() {
                @Override
                public int onSessionStatus(QSessionState qSessionState) {
                    if (qSessionState == null) {
                        return 1044487;
                    }

                    if (9428997 == qSessionState.getErrorCode()) {
                        result.templateMissing = true;
                    }
                    if (9428999 == qSessionState.getErrorCode()){
                        result.missingResource = true;
                    }
                    if (qSessionState.getErrorCode() != 0
                            && 9428997 != qSessionState.getErrorCode()
                            && 9428999 != qSessionState.getErrorCode()) {
                        result.engineErrorCode = qSessionState.getErrorCode();
                        result.errorUserData = qSessionState.strUserData;
                    }
                    // Same finish status as in loadProject; it releases the waiting thread below.
                    if (4 == qSessionState.getStatus()) {
                        synchronized (lock) {
                            finished[0] = true;
                            lock.notify();
                        }
                    }
                    return 0;
                }
            });
            if (nRet != 0) {
                result.clientErrorCode = StoryboardResult.loadErrorCode;
                result.engineErrorCode = nRet;
                qStoryboard.unInit();
                result.storyboard = null;
                return result;
            }
            boolean interrupted = false;
            synchronized (lock) {
                while (!finished[0]) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        interrupted = true;
                    }
                }
            }
            if (interrupted) {
                Thread.currentThread().interrupt();
            }

            if (!result.isSuccess() && (result.storyboard != null)) {
                result.storyboard.unInit();
            }

            return result;

        } else {
            return result;
        }
    }

    /**
     * 列出工程引用的模版和媒体文件
     */
    public static List<ProjectItem2> buildItems(StoryboardResult result) {
        // Expects result.storyboard to be non-null, so this is for results from a successful load.
        // Templates come first and media entries after, and a null array in either group adds
        // nothing.
        List<ProjectItem2> items = new ArrayList<ProjectItem2>();
        QProjectData data = result.storyboard.fetchProjectData();
        long[] templates = data.templates;
        if (templates != null) {
            for (long temp : data.templates) {
                items.add(new TemplateItem(temp));
            }
        }
        QProjectData.QProjectMediaInfo[] mediaInfos = data.mediaInfos;
        if (mediaInfos != null) {
            for (QProjectData.QProjectMediaInfo item : mediaInfos) {
                items.add(new MediaClipItem(item));
            }
        }
        return items;
    }

    /**
     * 保存storyboard
     *
     * @param qStoryboard
     * @param projectPath 保存路径
     * @return 0 on success, 1 if saving could not start or the engine reported an error, 2 if the
     * input is invalid or empty
     */
    public static int saveProject(QStoryboard qStoryboard, String projectPath) {
        // For example, a storyboard with 0 clips and duration 0 returns 2, while 0 clips with a
        // nonzero duration is still saved.
        if (qStoryboard == null || TextUtils.isEmpty(projectPath)
                || (qStoryboard.getClipCount() == 0 && qStoryboard.getDuration() == 0)) {
            return 2;
        }

        final Object lock = new Object();
        final boolean[] finished = {false};
        final int[] errorCode = {0};
        // The parent directory is created before the engine writes, so a path in a new folder can
        // be saved.
        FileUtils.createDirectory(new File(projectPath).getParent());
        // This listener keeps an error code that the engine reports, so 0 means the file was written.
        int nRet = qStoryboard.saveProject(projectPath, new IQSessionStateListener() {
            @Override
            public int onSessionStatus(QSessionState qSessionState) {
                if (qSessionState == null) {
                    return 1044487;
                }
                if (qSessionState.getErrorCode() != 0) {
                    // Keeps the last nonzero code, and a later zero does not clear it.
                    errorCode[0] = qSessionState.getErrorCode();
                }
                if (4 == qSessionState.getStatus()) {
                    synchronized (lock) {
                        finished[0] = true;
                        lock.notify();
                    }
                }
                return 0;
            }
        });
        if (nRet != 0) {
            return 1;
        }
        boolean interrupted = false;
        synchronized (lock) {
            while (!finished[0]) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    interrupted = true;
                }
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
        // Any error the listener recorded turns into 1, even though the save reached its finish
        // status.
        return errorCode[0] != 0 ? 1 : 0;
    }


    /**
     * 创建工程
     *
     * @return 创建的工程信息
     */
    static StoryboardResult createStoryboard(QEngine engine) {
        // Returns a result holding either an initialised storyboard or error codes with storyboard
        // left null, never both.
        StoryboardResult result = new StoryboardResult();

        QStoryboard qStoryboard = new QStoryboard();
        int ret = qStoryboard.init(engine, null);
        if (ret != 0) {
            // Sets clientErrorCode to 101 and keeps the engine's code, so isSuccess is false and
            // both load methods skip loading.
            result.clientErrorCode = StoryboardResult.initErrorCode;
            result.engineErrorCode = ret;
        } else {
            // storyboard property 16405
            qStoryboard.setProperty(16405
                    , StoryboardPropertyConfig.getInstance().getPropertyValue());

            result.storyboard = qStoryboard;
        }
        return result;
    }
}
