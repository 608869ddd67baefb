/*
 * Drives the trim range seek bar and the play/pause button for one music list item, whose views
 * are inflated lazily from a ViewStub. The caller hands over the stub and root view through
 * setViews; updatePlayState with state 3 or 4 then inflates and binds them, showing them only when
 * the item is downloaded, while state 1 hides them. Dragging a handle stores the new range in
 * minValue and maxValue, posts a player event with that range and moves the item to state 3. While
 * the handles are dragged, a toast warns when the range reaches 1000 or less. resetDuration and
 * updateProgress act only after init has bound the seek bar.
 */
package com.dordeno.vivacut.editor.music.item;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.Toast;

import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.music.db.model.DBTemplateAudioInfo;
import com.dordeno.vivacut.editor.music.helper.MusicListHelper;
import com.dordeno.vivacut.editor.music.ui.RangeLogicSeekBar;
import com.dordeno.vivacut.editor.music.ui.RangeSeekBarV4;
import com.dordeno.xiaoying.common.LogUtilsV2;

public class TrimController {

    /**
     * The selected trim range, minValue to maxValue, lies within 0 to duration, in the units of
     * the item's duration field.
     */
    public int duration;
    public int minValue;
    public int maxValue;
    private MusicItemAdapter trimItem;
    private View rootView;
    private RangeLogicSeekBar seekBar;
    private ImageView playStateView;
    private ViewStub viewStub;

    /**
     * With a null item every field keeps its default, so updatePlayState and the listener's commit
     * path do nothing.
     */
    public TrimController(MusicItemAdapter trimItem) {
        if (trimItem == null) return;
        this.trimItem = trimItem;
        duration = ((DBTemplateAudioInfo) trimItem.getData()).duration;
        minValue = 0;
        maxValue = duration;
    }

    private void init() {
        if (viewStub == null) {
            return;
        }
        // The stub's tag records which controller last bound it, so a recycled stub is rebound
        // only when a different controller takes it over.
        if (viewStub.getTag() == this) {
            LogUtilsV2.d("Devon same one no need init");
            return;
        }

        LogUtilsV2.d("Devon need init");
        viewStub.setTag(this);
        if (rootView == null) {
            try {
                rootView = viewStub.inflate();
            } catch (IllegalStateException ignored) {
                // the stub may no longer have a parent to inflate into
            }
        }
        if (rootView == null) {
            return;
        }
        seekBar = rootView.findViewById(R.id.music_item_play_seek_bar);
        playStateView = rootView.findViewById(R.id.music_item_play_state);
        seekBar.setOnRangeSeekBarChangeListener(rangeListener);
        // Re-applying the stored selection keeps the user's trim when a recycled stub is bound to
        // this item again.
        seekBar.setRangeValues(0, duration, 1000.0);
        seekBar.setSelectedMinValue(minValue);
        seekBar.setSelectedMaxValue(maxValue);
        playStateView.setOnClickListener(v -> {
            if (trimItem != null) trimItem.advanceState();
        });
    }

    /**
     * Must be called before updatePlayState, or init returns at once; a null rootView makes init
     * inflate the stub itself.
     */
    public void setViews(ViewStub viewStub, View rootView) {
        this.viewStub = viewStub;
        this.rootView = rootView;
    }

    /**
     * State 4 shows the play icon and state 3 shows the pause icon, both only for downloaded
     * items; state 1 hides the views, and any other value is ignored.
     */
    public void updatePlayState(int state) {
        if (trimItem == null) return;

        switch (state) {
            case 4:
                init();
                // init leaves rootView null when there is no stub or inflation threw.
                if (rootView == null) return;
                if (playStateView == null) return;
                if (trimItem.isDownloaded()) {
                    rootView.setVisibility(View.VISIBLE);
                    playStateView.setImageResource(R.drawable.xy_music_item_play);
                } else {
                    rootView.setVisibility(View.GONE);
                }
                break;
            case 3:
                init();
                if (rootView == null) return;
                if (playStateView == null) return;
                if (trimItem.isDownloaded()) {
                    rootView.setVisibility(View.VISIBLE);
                    playStateView.setImageResource(R.drawable.xy_music_item_pause);
                } else {
                    rootView.setVisibility(View.GONE);
                }
                break;
            case 1:
                if (rootView == null) return;
                rootView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Before init has bound the seek bar this returns without storing the new duration, leaving
     * the constructor's value; afterwards the selection is reset to the full range.
     */
    public void resetDuration(int duration) {
        if (seekBar == null) return;
        this.duration = duration;
        maxValue = duration;
        minValue = 0;
        seekBar.setRangeValues(0, duration, 1000.0);
        seekBar.setSelectedMinValue(minValue);
        seekBar.setSelectedMaxValue(maxValue);
    }

    public void updateProgress(int value) {
        if (seekBar == null) return;
        seekBar.setProgressValue(value);
    }

    /**
     * onValuesChanging only checks the range length for the toast, while onValuesChanged commits
     * the range and posts the event.
     */
    private RangeSeekBarV4.OnRangeSeekBarChangeListener<Integer> rangeListener = new RangeSeekBarV4.OnRangeSeekBarChangeListener<Integer>() {

        // Set when a drag starts, it picks event code 4 for the left handle or 5 for the right
        // handle.
        boolean isLeft;
        volatile boolean toastShown = false;

        @Override
        public void onValuesChanging(RangeSeekBarV4<?> rangeSeekBar, Integer minValue, Integer maxValue) {
            onRangeSeekBarValuesChange(minValue, maxValue);
        }

        @Override
        public void onValuesChanged(RangeSeekBarV4<?> rangeSeekBar, Integer minValue, Integer maxValue) {
            onRangeSeekBarValuesChanged(minValue, maxValue);
        }

        @Override
        public void onTrackStart(RangeSeekBarV4 rangeSeekBar, boolean isLeft) {
            this.isLeft = isLeft;
            LogUtilsV2.d("Devon Trim Control onRangeSeekBarTrackStart isLeft = " + isLeft);
        }

        public void onRangeSeekBarValuesChanged(Integer minValue, Integer maxValue) {
            LogUtilsV2.d("Devon Trim Control onRangeSeekBarValuesChanged minValue = " + minValue + " , maxValue = " + maxValue);
            if (trimItem == null) return;
            // A drag that ends on the stored range posts no event and leaves the item's state as
            // it is.
            if (minValue == TrimController.this.minValue && TrimController.this.maxValue == maxValue)
                return;

            TrimController.this.minValue = minValue;
            TrimController.this.maxValue = maxValue;

            MusicListHelper.postPlayerEventWithRange(trimItem.getSource(), (DBTemplateAudioInfo) trimItem.getData(),
                    isLeft ? 4 : 5, TrimController.this.minValue, TrimController.this.maxValue);

            trimItem.state = 3;
            trimItem.setState(3);
        }

        public void onRangeSeekBarValuesChange(Integer minValue, Integer maxValue) {
            LogUtilsV2.d("Devon Trim Control onRangeSeekBarValuesChange minValue = " + minValue + " , maxValue = " + maxValue);

            // The toastShown latch allows one toast per narrowing: dragging from 0–5000 down to
            // 0–900 shows it once, further moves at 1000 or less stay silent, and widening past
            // 1000 re-arms it.
            if (maxValue - minValue <= 1000 && !toastShown) {
                toastShown = true;
                if (rootView != null)
                    ToastUtils.show(rootView.getContext(), R.string.ve_msg_music_len_invalid, Toast.LENGTH_SHORT);
            }
            if (maxValue - minValue > 1000) toastShown = false;
        }
    };

}
