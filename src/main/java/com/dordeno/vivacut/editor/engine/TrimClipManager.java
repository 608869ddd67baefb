/*
 * Builds a trim model for each video path, spanning its full duration, and runs the models through
 * a ClipTrimmer. A single shared TrimCallback turns trimmed results into MediaMissionModel entries
 * and hands them to the listener from the latest startTrim call, or reports a cancel.
 * clearListener drops that listener so later results go nowhere. The manager is a lazily created
 * singleton, so its listener and trimmer are shared by all callers.
 */
package com.dordeno.vivacut.editor.engine;

import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.vivacut.editor.trim.task.ClipTrimmer;
import com.dordeno.vivacut.editor.trim.task.TrimCallback;
import com.dordeno.vivacut.gallery.MediaResultCallback;
import com.dordeno.vivacut.gallery.model.MediaMissionModel;
import com.dordeno.xiaoying.sdk.editor.cache.TrimedClipItemDataModel;
import com.dordeno.xiaoying.sdk.model.VeRange;
import com.dordeno.xiaoying.sdk.utils.VeMSize;
import com.dordeno.xiaoying.sdk.utils.VideoUtils;
import com.dordeno.xiaoying.sdk.utils.clip.ClipInfo;
import com.dordeno.xiaoying.sdk.utils.clip.ClipInfoUtils;
import com.dordeno.xiaoying.sdk.utils.keyframe.EngineHolder;
import com.dordeno.xiaoying.sdk.utils.keyframe.VideoInfoHelper;

import java.util.ArrayList;
import java.util.List;

public class TrimClipManager {

    /**
     * A new trimmer is created on every startTrim call.
     */
    private ClipTrimmer trimmer;
    /**
     * Holds the listener from the latest startTrim; clearListener sets it to null so later
     * callbacks do nothing.
     */
    private MediaResultCallback listener;
    private static TrimClipManager instance;

    private TrimClipManager() {
    }

    /**
     * Created on the first call and reused afterwards.
     */
    public static TrimClipManager getInstance() {
        if (instance == null) {
            instance = new TrimClipManager();
        }
        return instance;
    }

    /**
     * Each path gets the range 0 to its duration as reported by the engine. Paths whose clip info
     * can't be read are left out, and the trimmer still starts when none remain.
     */
    public void startTrim(List<String> pathList, MediaResultCallback listener) {
        ArrayList<TrimedClipItemDataModel> clips = new ArrayList<>();
        for (String path : pathList) {
            int duration = VideoUtils.getVideoDuration(EngineHolder.getInstance().getEngine(), path);
            TrimedClipItemDataModel model = createClipModel(path, new VeRange(0, duration));
            if (model != null) {
                clips.add(model);
            }
        }
        this.listener = listener;
        trimmer = new ClipTrimmer(AppContextHolder.getAppContext());
        trimmer.setCallback(trimCallback);
        trimmer.setClips(clips);
        trimmer.start();
    }

    /**
     * Returns null when the engine yields no clip info or no clip. The stream size takes the
     * clip's rotation into account and is copied into a new VeMSize, and isImage is always false.
     */
    private TrimedClipItemDataModel createClipModel(final String path, final VeRange range) {
        ClipInfo clipInfo = ClipInfoUtils.getClipInfo(EngineHolder.getInstance().getEngine(), path, false, true);
        if (clipInfo == null || clipInfo.mClip == null) {
            return null;
        }
        TrimedClipItemDataModel clipItemDataModel = new TrimedClipItemDataModel();
        clipItemDataModel.isImage = false;
        clipItemDataModel.rawRange = range;
        clipItemDataModel.rawFilePath = path;
        VeMSize size = ClipInfoUtils.getStreamSize(clipInfo.videoInfo, clipInfo.rotation);
        clipItemDataModel.mStreamSizeVe = new VeMSize(size.width, size.height);
        clipItemDataModel.videoFormat = VideoInfoHelper.getVideoFormat(clipInfo.videoInfo);
        clipItemDataModel.clipType = clipInfo.clipType;
        return clipItemDataModel;
    }

    private TrimCallback trimCallback = new TrimCallback() {

        @Override
        public void onTrimCanceled(TrimedClipItemDataModel model) {
            if (listener != null) {
                listener.onCancel();
            }
        }

        @Override
        public void onTrimSuccess(List<TrimedClipItemDataModel> models) {
            // A null or empty result returns without calling the listener, so it receives neither
            // media nor a cancel.
            if (models == null || models.isEmpty()) {
                return;
            }
            resetState();
            List<MediaMissionModel> medias = new ArrayList<>();
            for (TrimedClipItemDataModel model : models) {
                medias.add(toMediaMission(model));
            }

            if (listener != null) {
                listener.onMediaSelected(medias);
            }
        }

        // Identical handling, except the enterType is passed on through onMediaResult instead of
        // onMediaSelected.
        @Override
        public void onTrimSuccess(List<TrimedClipItemDataModel> models, String enterType) {
            if (models == null || models.isEmpty()) {
                return;
            }
            resetState();
            List<MediaMissionModel> medias = new ArrayList<>();
            for (TrimedClipItemDataModel model : models) {
                medias.add(toMediaMission(model));
            }
            if (listener != null) {
                listener.onMediaResult(medias, enterType);
            }
        }
    };

    public void clearListener() {
        listener = null;
    }

    /**
     * filePath takes the trimmed export path and rawFilepath the source. duration is rawRange's
     * length, which for models built in startTrim spans the whole source.
     */
    private MediaMissionModel toMediaMission(TrimedClipItemDataModel model) {
        VeRange rang = model.rawRange;
        return new MediaMissionModel.Builder()
                .filePath(model.exportPath)
                .rawFilepath(model.rawFilePath)
                .isVideo(true)
                .duration(rang.getmTimeLength())
                .build();
    }

    private void resetState() {
    }
}
