package com.dordeno.xiaoying.sdk.utils.keyframe.export;

import com.dordeno.xiaoying.sdk.model.editor.VideoExportParamsModel;
import com.dordeno.xiaoying.sdk.utils.export.model.ExportCallback;
import com.dordeno.xiaoying.sdk.utils.export.model.ExportErrModel;
import com.dordeno.xiaoying.sdk.utils.export.model.ExportParams;

import java.io.File;

import xiaoying.engine.QEngine;
import xiaoying.engine.producer.QProducer;
import xiaoying.engine.storyboard.QStoryboard;

/**
 * Exports a storyboard to a file through the engine's producer and reports start, progress (0..100),
 * the file, the end, a cancel or an error to the callback.
 */
public class ProjectExporter {
    /** The engine's error of the last failed export. */
    public static volatile ExportErrModel lastErrModel;
    private final QEngine engine;
    private final ExportParams params;
    private ExportCallback callback;
    private QProducer producer;

    public ProjectExporter(QEngine engine, ExportParams params) {
        this.engine = engine;
        this.params = params;
    }

    public void setCallback(ExportCallback callback) {
        this.callback = callback;
    }

    /** Starts the export to path; false when it can't start. */
    public boolean export(String path, QStoryboard storyboard, VideoExportParamsModel exportParams) {
        if (path == null || storyboard == null || callback == null) {
            return false;
        }
        File parent = new File(path).getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        producer = new QProducer();
        if (producer.init(engine, storyboard, path) != 0) {
            return false;
        }
        callback.onStart();
        int ret = producer.start((status, progress, errorCode) -> {
            if (status == QProducer.STATUS_RUNNING) {
                callback.onProgress(progress);
            } else if (errorCode == QProducer.ERR_CANCELED) {
                callback.onCancel();
            } else if (errorCode != 0) {
                lastErrModel = new ExportErrModel();
                lastErrModel.copyFrom(producer.getErrInfo());
                callback.onError(errorCode, "export failed: " + errorCode);
            } else {
                callback.onFile(path);
                callback.onComplete();
            }
        });
        return ret == 0;
    }

    public void pause() {
        if (producer != null) {
            producer.pause();
        }
    }

    public void resume() {
        if (producer != null) {
            producer.resume();
        }
    }

    public void cancel() {
        if (producer != null) {
            producer.cancel();
        }
    }
}
