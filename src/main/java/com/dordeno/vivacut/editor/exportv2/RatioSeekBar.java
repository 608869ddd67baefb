package com.dordeno.vivacut.editor.exportv2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A seek bar that stops on a fixed number of labelled positions (the export frame rates); the
 * listener hears of the start of a drag and of the position it ends on.
 */
public class RatioSeekBar extends SeekBar {
    private String[] texts = new String[0];
    private SeekBarListener listener;

    public RatioSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    listener.onValueChanged(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.onStartTracking();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public void setTexts(String[] texts) {
        this.texts = texts;
    }

    public String[] getTexts() {
        return texts;
    }

    public void setRatioItemCount(int count) {
        setMax(Math.max(0, count - 1));
    }

    public void setListener(SeekBarListener listener) {
        this.listener = listener;
    }
}
