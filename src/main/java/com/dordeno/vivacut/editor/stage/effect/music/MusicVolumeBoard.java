/*
 * Stage panel with a seek bar for music volume from 0 to 200, starting at the value
 * callback.getVolume returns. Every progress change goes to callback.setToolFocus, while only a
 * user-finished drag calls callback.updateVolume with the new and previous values. Both listeners
 * truncate the float values to int before passing them on.
 */
package com.dordeno.vivacut.editor.stage.effect.music;

import android.content.Context;
import android.view.View;

import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.base.StageLayout;
import com.dordeno.vivacut.editor.widget.CustomSeekbarPop;

public class MusicVolumeBoard extends StageLayout<MusicStageApi> {

    private CustomSeekbarPop seekbarPop;
    private View volumeRootView;
    private boolean muted = false;

    public MusicVolumeBoard(Context context, MusicStageApi callback) {
        super(context, callback);
    }

    @Override
    public int getLayoutId() {
        return R.layout.editor_effect_board_music_volume_view;
    }

    @Override
    public void initViews() {
        seekbarPop = findViewById(R.id.volume_seek_view);
        volumeRootView = findViewById(R.id.volume_root_view);
        // Set once from the starting volume; nothing shown here changes it later.
        muted = callback.getVolume() == 0;
        seekbarPop.bind(new CustomSeekbarPop.Options()
                .setShowValue(false)
                .setProgress2(callback.getVolume())
                .setRange(new CustomSeekbarPop.ValueRange(0.0F, 200.0F))
                .setListener(new MusicVolumeProgressListener(this))
                .setChangeListener(new MusicVolumeRangeListener(this)));
    }

    final void onProgressChanged(float progress, boolean isFromUser) {
        setVolume((int) progress);
    }

    /**
     * Changes not made by the user, such as those from updateProgress, are not applied to the
     * clip.
     */
    final void onRangeChanged(float progress, float lastProgress, boolean isFromUser) {
        if (isFromUser) {
            applyVolume((int) progress, (int) lastProgress);
        }
    }

    private void setVolume(int volume) {
        callback.setToolFocus(volume);
    }

    /**
     * Moves the bar without a user flag, so onRangeChanged will not apply the value again.
     */
    void updateProgress(int value) {
        seekbarPop.setProgress(value);
    }

    private void applyVolume(int volume, int lastVolume) {
        callback.updateVolume(volume, lastVolume);
    }
}
