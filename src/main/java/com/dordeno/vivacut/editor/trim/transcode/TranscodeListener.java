/*
 * Declares the transcode events a trim presenter receives: start, progress, finish, cancel or
 * failure (each with the trimmed clips) and trim dismissal. TrimController implements it, and
 * TrimTranscoder calls it.
 */
package com.dordeno.vivacut.editor.trim.transcode;

import com.dordeno.mobile.component.utils.mvp.MvpView;
import com.dordeno.xiaoying.sdk.editor.cache.TrimedClipItemDataModel;

import java.util.List;

public interface TranscodeListener extends MvpView {

    void onTranscodeStart();

    void onTranscodeFinish(List<TrimedClipItemDataModel> trimedClips);

    void onTranscodeCancel(List<TrimedClipItemDataModel> trimedClips);

    void onTranscodeFail(List<TrimedClipItemDataModel> trimedClips, String errorInfo);

    void onProgress(int progress);

    void onTrimDismiss();
}
