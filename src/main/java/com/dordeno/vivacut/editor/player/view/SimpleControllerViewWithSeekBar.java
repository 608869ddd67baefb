/*
 * Adds a SeekBar to the controller bar: user drags on the bar seek the player through the
 * ProgressSource, and every progress redraw sets text and bar from the player's current time. The
 * bar's maximum follows setDuration, and bind must run first so controller and seekBar are set.
 */
package com.dordeno.vivacut.editor.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.player.controller.ProgressSource;

public class SimpleControllerViewWithSeekBar extends NormalControllerViewView {
    private SeekBar seekBar;

    public SimpleControllerViewWithSeekBar(Context context) {
        super(context);
    }

    public SimpleControllerViewWithSeekBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public SimpleControllerViewWithSeekBar(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    @Override
    public void bind(final ProgressSource controller) {
        // Must come first: it sets controller, which the listener and updateProgressText rely on.
        super.bind(controller);
        seekBar = findViewById(R.id.player_seekbar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user seek; setProgress from updateProgressText reports
                // fromUser false, so it does not loop back into seekPlayer.
                if (fromUser) {
                    controller.seekPlayer(progress, false);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override
    protected void updateProgressText(int i) {
        // The argument is ignored: text and bar both show the player's current time read now, not
        // the position that was requested.
        super.updateProgressText(this.controller.getPlayerCurrentTime());
        seekBar.setProgress(this.controller.getPlayerCurrentTime());
    }

    @Override
    public void setDuration(int duration) {
        super.setDuration(duration);
        // The maximum follows the duration so bar progress and player time use the same scale.
        seekBar.setMax(duration);
    }
}
