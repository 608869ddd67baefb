package com.dordeno.vivacut.editor.trim.task;

import com.dordeno.xiaoying.sdk.editor.cache.TrimedClipItemDataModel;

import java.util.List;

/**
 * Receives the end of a ClipTrimmer run: the trimmed clips, or the clip whose trim was canceled.
 */
public interface TrimCallback {

    void onTrimCanceled(TrimedClipItemDataModel model);

    void onTrimSuccess(List<TrimedClipItemDataModel> models);

    void onTrimSuccess(List<TrimedClipItemDataModel> models, String enterType);
}
