/*
 * Builds a one-clip storyboard from a range of the source file, sets property 12339 on the clip
 * from the reverse flag, and hands the storyboard to a ProjectExporter that reports through the
 * callback. setCallback has to be called before start, because start rejects a null callback. The
 * storyboard stays held after start so that release can uninit it. cancel reaches the exporter
 * only until destroy drops it.
 */
package com.dordeno.vivacut.editor.stage.clipedit.reverse;

import android.text.TextUtils;

import com.dordeno.xiaoying.sdk.utils.export.model.ExportCallback;
import com.dordeno.xiaoying.sdk.utils.keyframe.export.ProjectExporter;

import java.io.File;

import xiaoying.engine.QEngine;
import xiaoying.engine.base.QRange;
import xiaoying.engine.clip.QClip;
import xiaoying.engine.clip.QMediaSource;
import xiaoying.engine.storyboard.QStoryboard;

/**
 * Transcodes a range of a video file into a reversed copy beside the project, through the engine's
 * exporter. The callback hears the start, the progress, the reversed file and the end.
 */
public class ReverseTask {
    private final QEngine engine;
    private ExportCallback callback;
    private ProjectExporter exporter;
    private QStoryboard storyboard;

    public ReverseTask(QEngine engine) {
        this.engine = engine;
    }

    public void setCallback(ExportCallback callback) {
        this.callback = callback;
    }

    /**
     * Returns 0 when the transcode has started; any other value means nothing runs.
     */
    public int start(String projectPath, String srcPath, QRange range, boolean reverse) {
        // Any missing engine, callback, path or range stops here, before any engine object is
        // created.
        if (engine == null || callback == null || TextUtils.isEmpty(projectPath) || TextUtils.isEmpty(srcPath) || range == null) {
            return QEngine.ERR_INVALID_PARAM;
        }
        QClip clip = new QClip();
        // An init failure is passed back as the engine's own error code.
        int ret = clip.init(engine, new QMediaSource(0, false, srcPath));
        if (ret != 0) {
            return ret;
        }
        // The range picks the part of the source to use, and the clip is then placed at 0 with
        // length range.get(1).
        clip.replaceWithSrc(new QMediaSource(0, false, srcPath), range, new QRange(0, range.get(1)));
        clip.setProperty(12339, reverse);
        storyboard = new QStoryboard();
        storyboard.init(engine, null);
        storyboard.insertClip(clip, 0);
        exporter = new ProjectExporter(engine, null);
        exporter.setCallback(callback);
        // The output sits in the project file's parent folder and is named "reverse_" plus the
        // source file name, so a source "a.mp4" gives "reverse_a.mp4".
        File target = new File(new File(projectPath).getParentFile(), "reverse_" + new File(srcPath).getName());
        return exporter.export(target.getPath(), storyboard, null) ? 0 : QEngine.ERR_INVALID_PARAM;
    }

    public void cancel() {
        if (exporter != null) {
            exporter.cancel();
        }
    }

    /**
     * After this, cancel has no exporter to reach.
     */
    public void destroy() {
        exporter = null;
    }

    public void release() {
        if (storyboard != null) {
            storyboard.unInit();
            storyboard = null;
        }
    }
}
