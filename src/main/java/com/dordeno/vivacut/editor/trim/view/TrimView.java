/*
 * Declares what TrimController needs from the trim screen: the host activity, the container for
 * the TrimWidget and the trim length limit. It also declares callbacks for loading, playback and
 * seeking, trim range updates, the transcode stages and the final MediaMissionModel.
 */
package com.dordeno.vivacut.editor.trim.view;

import android.app.Activity;
import android.view.ViewGroup;

import com.dordeno.mobile.component.utils.mvp.MvpView;
import com.dordeno.vivacut.gallery.model.MediaMissionModel;

public interface TrimView extends MvpView {

    Activity getHostActivity();

    ViewGroup getTrimContainer();

    void onLoadFailed();

    void onSeekPosition(int position);

    void onPlaybackPause();

    void onPlaybackStart();

    void onSeekFinished();

    void applyTrimRange(boolean end);

    int getTrimLimit();

    void onTranscodeCancel();

    void onTranscodeStart();

    void onExportFailed();

    void onTrimResult(MediaMissionModel model);

    void setPlaying(boolean isPlaying);
}
