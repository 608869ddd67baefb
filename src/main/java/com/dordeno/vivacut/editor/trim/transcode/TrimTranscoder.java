/*
 * Opens a media file through the shared QEngine to load its StreamInfo, then turns file paths into
 * trimmed-clip models and hands them to a ClipTrimmer to transcode. openFile must succeed before
 * transcodeClips, because every clip model copies its size, video format and trimmable flag from
 * the StreamInfo that openFile stored. Events from the ClipTrimmer arrive on transcodeListener. It
 * drops them when no view is attached, and it drops finish, fail and cancel events that carry no
 * clips. The remaining events go to the TranscodeListener given to the constructor.
 */
package com.dordeno.vivacut.editor.trim.transcode;

import android.content.Context;
import android.text.TextUtils;

import com.dordeno.mobile.component.utils.mvp.BasePresenter;
import com.dordeno.vivacut.editor.trim.task.ClipTrimmer;
import com.dordeno.vivacut.editor.trim.clip.TranscodeCallback;
import com.dordeno.xiaoying.sdk.editor.cache.TrimedClipItemDataModel;
import com.dordeno.xiaoying.sdk.model.VeRange;
import com.dordeno.xiaoying.sdk.utils.MediaFormatUtils;
import com.dordeno.xiaoying.sdk.utils.VeMSize;
import com.dordeno.xiaoying.sdk.utils.keyframe.EngineProvider;
import com.dordeno.xiaoying.sdk.utils.keyframe.VideoInfoHelper;
import com.dordeno.xiaoying.sdk.utils.stream.StreamInfo;
import com.dordeno.xiaoying.sdk.utils.stream.StreamInfoLoader;

import java.util.ArrayList;
import java.util.List;

import xiaoying.engine.QEngine;

public class TrimTranscoder extends BasePresenter<TranscodeListener> {

    private Context context;
    /**
     * Built anew by each transcodeClips call and null until then, which dismissProgress checks.
     */
    private ClipTrimmer clipTrimmer;
    /**
     * Set by openFile, even when the load yields no clip; read by getStreamInfo and
     * buildClipModel.
     */
    private StreamInfo streamInfo;

    /**
     * Bridges ClipTrimmer callbacks to the view; every handler returns early when getMvpView() is
     * null, so events arriving after the view is detached are lost.
     */
    private TranscodeCallback transcodeListener = new TranscodeCallback() {
        @Override
        public void onTranscodeStart(TrimedClipItemDataModel item) {
            if (getMvpView() == null) {
                return;
            }

            getMvpView().onTranscodeStart();
        }

        @Override
        public void onTranscodeFinish(List<TrimedClipItemDataModel> trimedClips) {
            if (getMvpView() == null) {
                return;
            }

            // A null or empty list is not forwarded, so the view's finish handler only ever sees
            // at least one clip.
            if (trimedClips == null || trimedClips.isEmpty()) {
                return;
            }
            releaseEngine();
            getMvpView().onTranscodeFinish(trimedClips);
        }

        @Override
        public void onTranscodeFail(List<TrimedClipItemDataModel> trimedClips, String errorInfo) {
            if (getMvpView() == null) {
                return;
            }

            // Same rule as finish: a failure without clips never reaches the view.
            if (trimedClips == null || trimedClips.isEmpty()) {
                return;
            }
            releaseEngine();
            getMvpView().onTranscodeFail(trimedClips, errorInfo);
        }

        @Override
        public void onTranscodeCancel(List<TrimedClipItemDataModel> trimedClips) {
            if (getMvpView() == null) {
                return;
            }

            if (trimedClips == null || trimedClips.isEmpty()) {
                return;
            }
            releaseEngine();
            getMvpView().onTranscodeCancel(trimedClips);
        }

        @Override
        public void onProgress(int progress) {
            if (getMvpView() == null) {
                return;
            }

            getMvpView().onProgress(progress);
        }

        @Override
        public void onTrimDismiss() {
            if (getMvpView() == null) {
                return;
            }

            getMvpView().onTrimDismiss();
        }
    };

    public TrimTranscoder(Context context, TranscodeListener listener) {
        super(listener);
        this.context = context;
    }

    /**
     * Returns true only when the path is non-empty, the shared engine exists, the format check
     * passes and the loader produced a clip. With checkBasic true the format check is skipped
     * entirely. With it false, the file passes if its format is supported.
     */
    public boolean openFile(String filePath, boolean checkKeyFrame, boolean checkBasic) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }

        QEngine engine = EngineProvider.getInstance().getEngine();
        if (engine == null) {
            return false;
        }

        int format = MediaFormatUtils.getFormat(filePath);
        boolean result = MediaFormatUtils.isSupportedFormat(format);
        // format code 302 is accepted as well
        if (!checkBasic && !result && format != 302) {
            return false;
        }

        // The loaded StreamInfo is kept even when mClip is null. A false result from the format or
        // engine checks leaves any earlier streamInfo in place.
        streamInfo = StreamInfoLoader.load(engine, filePath, checkKeyFrame, true);
        return streamInfo.mClip != null;
    }

    public StreamInfo getStreamInfo() {
        return streamInfo;
    }

    /**
     * Every path gets the same range and the stream properties of the file last opened, so each
     * clip model describes that file's stream whatever path it carries. Results come back through
     * transcodeListener.
     */
    public void transcodeClips(List<String> list, VeRange range) {
        ArrayList<TrimedClipItemDataModel> trimedClips = new ArrayList<>();
        for (String path : list) {
            TrimedClipItemDataModel trimedClip = buildClipModel(path, range);
            trimedClips.add(trimedClip);
        }

        // Any earlier ClipTrimmer is replaced, so dismissProgress afterwards reaches only this
        // one.
        clipTrimmer = new ClipTrimmer(context);
        clipTrimmer.setClips(trimedClips);
        clipTrimmer.setCallback(transcodeListener);
        clipTrimmer.start();
    }

    /**
     * Does nothing until transcodeClips has created a ClipTrimmer.
     */
    public void dismissProgress() {
        if (clipTrimmer != null) {
            clipTrimmer.dismiss();
        }
    }

    private TrimedClipItemDataModel buildClipModel(String filePath, VeRange range) {
        TrimedClipItemDataModel clipModel = new TrimedClipItemDataModel();
        // Each model starts untranscoded. trimRange is stored as given and may be null when the
        // caller had no widget range.
        clipModel.isTranscoded = false;
        clipModel.trimRange = range;
        clipModel.rawFilePath = filePath;

        // streamInfo must already be set by openFile. A new VeMSize is built from the fitted width
        // and height so the model gets its own size object.
        VeMSize streamSize = StreamInfoLoader.calcFitSize(streamInfo.importFormat, streamInfo.streamSize);
        clipModel.mStreamSizeVe = new VeMSize(streamSize.width, streamSize.height);
        clipModel.videoFormat = VideoInfoHelper.getVideoFormat(streamInfo.importFormat);
        clipModel.trimmable = streamInfo.trimmable;

        return clipModel;
    }

    public void releaseEngine() {
        // nothing is held here that needs releasing
    }

}
