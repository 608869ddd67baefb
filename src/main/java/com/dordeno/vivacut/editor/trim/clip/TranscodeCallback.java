package com.dordeno.vivacut.editor.trim.clip;

import com.dordeno.xiaoying.sdk.editor.cache.TrimedClipItemDataModel;

import java.util.List;

/**
 * Follows a ClipTrimmer run step by step: its start, progress (0..100), end, failure, cancel, and
 * the dismissal of its progress once the run is over.
 */
public interface TranscodeCallback {

    void onTranscodeStart(TrimedClipItemDataModel item);

    void onTranscodeFinish(List<TrimedClipItemDataModel> trimedClips);

    void onTranscodeFail(List<TrimedClipItemDataModel> trimedClips, String errorInfo);

    void onTranscodeCancel(List<TrimedClipItemDataModel> trimedClips);

    void onProgress(int progress);

    void onTrimDismiss();
}
