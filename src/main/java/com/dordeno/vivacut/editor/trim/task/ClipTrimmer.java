/*
 * Runs the trims as a chain. start resets index and calls trimNext. Each export reports its file
 * through ClipExportCallback.onFile, which advances index and calls trimNext again on the main
 * looper. When index passes the end of the list, the success callbacks fire. index, running and
 * exporter are shared between the chain and dismiss, and running is set between start and a
 * finish, failure or cancel.
 */
package com.dordeno.vivacut.editor.trim.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dordeno.vivacut.editor.trim.clip.TranscodeCallback;
import com.dordeno.xiaoying.sdk.editor.cache.TrimedClipItemDataModel;
import com.dordeno.xiaoying.sdk.model.VeRange;
import com.dordeno.xiaoying.sdk.utils.export.model.ExportCallback;
import com.dordeno.xiaoying.sdk.utils.export.model.ExportParams;
import com.dordeno.xiaoying.sdk.utils.keyframe.EngineHolder;
import com.dordeno.xiaoying.sdk.utils.keyframe.export.ProjectExporter;
import com.dordeno.xiaoying.sdk.utils.storyboard.StoryboardUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import xiaoying.engine.QEngine;
import xiaoying.engine.base.QRange;
import xiaoying.engine.clip.QClip;
import xiaoying.engine.clip.QMediaSource;
import xiaoying.engine.storyboard.QStoryboard;

/**
 * Trims clips one after the other: each clip's range (trimRange, else rawRange) of its raw file is
 * exported through the engine into a file of its own, whose path is put in the clip's export
 * paths. Events reach the callbacks on the main thread: start, overall progress, then the whole
 * list on success, failure or cancel.
 */
public class ClipTrimmer {
    private final Context context;
    /**
     * Engine callbacks are posted through this handler, so the chain and the listener calls
     * continue on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The caller's list itself is kept, and its items get their output paths written in place.
     */
    private List<TrimedClipItemDataModel> clips = new ArrayList<>();
    private TrimCallback trimCallback;
    private TranscodeCallback transcodeCallback;
    private ProjectExporter exporter;
    /**
     * This is the clip being trimmed, and also the number of clips already finished, which the
     * progress formula uses.
     */
    private int index;
    private boolean running;

    public ClipTrimmer(Context context) {
        this.context = context;
    }

    public void setClips(List<TrimedClipItemDataModel> clips) {
        this.clips = clips;
    }

    public void setCallback(TrimCallback callback) {
        this.trimCallback = callback;
    }

    public void setCallback(TranscodeCallback callback) {
        this.transcodeCallback = callback;
    }

    public void start() {
        // A null or empty list starts nothing: there is no start event and running stays false.
        if (clips == null || clips.isEmpty()) {
            return;
        }
        running = true;
        index = 0;
        if (transcodeCallback != null) {
            // The start event names only the first clip.
            transcodeCallback.onTranscodeStart(clips.get(0));
        }
        trimNext();
    }

    /**
     * While a trim runs it is canceled (reported as a cancel); after the run only the end of the
     * progress is reported.
     */
    public void dismiss() {
        if (running && exporter != null) {
            exporter.cancel();
        } else if (transcodeCallback != null) {
            transcodeCallback.onTrimDismiss();
        }
    }

    private void trimNext() {
        // This is reached after the last clip's onFile, and both callbacks receive the same list.
        if (index >= clips.size()) {
            running = false;
            if (transcodeCallback != null) {
                transcodeCallback.onTranscodeFinish(clips);
            }
            if (trimCallback != null) {
                trimCallback.onTrimSuccess(clips);
            }
            return;
        }
        TrimedClipItemDataModel item = clips.get(index);
        QEngine engine = EngineHolder.getInstance().getEngine();
        // A trim range wins over the raw range. A null result means no range is set on the clip
        // and none appears in the file name.
        VeRange range = item.trimRange != null ? item.trimRange : item.rawRange;
        QClip clip = new QClip();
        QStoryboard storyboard = null;
        // The range is set and the clip wrapped in a storyboard only when an engine exists and
        // init returns 0. Otherwise the storyboard stays null.
        if (engine != null && clip.init(engine, new QMediaSource(0, false, item.rawFilePath)) == 0) {
            if (range != null) {
                clip.setProperty(QClip.PROP_TRIM_RANGE, new QRange(range.getmPosition(), range.getmTimeLength()));
            }
            storyboard = StoryboardUtils.createStoryboard(clip);
        }
        String target = buildTargetPath(item.rawFilePath, range);
        // The target is recorded on the item before the export starts.
        item.transcodeFilePath = target;
        // A fresh exporter per clip is what dismiss cancels, so it always stops the current clip's
        // export.
        exporter = new ProjectExporter(engine, new ExportParams(0L));
        exporter.setCallback(new ClipExportCallback(item, target));
        // A false return ends the run as a failure, with the raw path in the message.
        if (!exporter.export(target, storyboard, null)) {
            fail("trim failed: " + item.rawFilePath);
        }
    }

    /**
     * For example, .../a.mov with range 1000, 5000 gives <filesDir>/trim/a_1000_5000.mp4. A name
     * with no dot, or only a leading dot, is kept whole, and a null path yields the name null.
     */
    private String buildTargetPath(String rawPath, VeRange range) {
        File dir = new File(context.getFilesDir(), "trim");
        String name = new File(String.valueOf(rawPath)).getName();
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        if (range != null) {
            name += "_" + range.getmPosition() + "_" + range.getmTimeLength();
        }
        return new File(dir, name + ".mp4").getAbsolutePath();
    }

    private void fail(String errorInfo) {
        running = false;
        if (transcodeCallback != null) {
            transcodeCallback.onTranscodeFail(clips, errorInfo);
        }
    }

    private class ClipExportCallback implements ExportCallback {
        private final TrimedClipItemDataModel item;
        private final String target;

        ClipExportCallback(TrimedClipItemDataModel item, String target) {
            this.item = item;
            this.target = target;
        }

        @Override
        public void onProgress(float progress) {
            // Progress is averaged over all clips. With 4 clips, clip index 1 at 50 gives (100 +
            // 50) / 4 = 37.
            int total = (int) ((index * 100 + progress) / clips.size());
            mainHandler.post(() -> {
                if (transcodeCallback != null) {
                    transcodeCallback.onProgress(total);
                }
            });
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onComplete() {
        }

        @Override
        public void onFile(String outputFile) {
            mainHandler.post(() -> {
                // Both path fields get the target chosen before the export, not outputFile.
                item.exportFilePath = target;
                item.exportPath = target;
                item.isTranscoded = true;
                // Advancing here, on the main thread, is what moves the chain to the next clip.
                index++;
                trimNext();
            });
        }

        @Override
        public void onCancel() {
            mainHandler.post(() -> {
                // A cancel ends the whole run. The transcode callback gets the full list and the
                // trim callback only the clip that was being trimmed.
                running = false;
                if (transcodeCallback != null) {
                    transcodeCallback.onTranscodeCancel(clips);
                }
                if (trimCallback != null) {
                    trimCallback.onTrimCanceled(item);
                }
            });
        }

        @Override
        public void onError(int qErrCode, String qErrContent) {
            // The engine's error text becomes the failure message; the error code is not passed
            // on.
            mainHandler.post(() -> fail(qErrContent));
        }
    }
}
