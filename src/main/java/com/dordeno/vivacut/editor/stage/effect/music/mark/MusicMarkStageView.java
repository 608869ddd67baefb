/*
 * Lets the user step between, add and delete beat marks on the selected music clip. setupViews
 * copies the clip's beatPoints into markList, wires the three buttons and registers
 * playerListener, which releaseStage removes again. Marks are kept as source offsets: a timeline
 * time t maps to t - destRange position + (srcRange position - rawRange position), and an offset
 * maps back by the reverse sum. onClick either seeks to a neighbouring mark or hands an edited,
 * sorted list to updateMusicMarks. onTimesChanged, onKeyframeChanged, onFocusedKeyFrameChanged and
 * onTimeChanged refresh the buttons through updateMarkButton and updateNavigationState.
 */
package com.dordeno.vivacut.editor.stage.effect.music.mark;

import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.mobile.supertimeline.util.KeyFrameType;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.common.EditorStage;
import com.dordeno.vivacut.editor.controller.listener.EmptyGestureListener;
import com.dordeno.vivacut.editor.stage.effect.music.AbMusicStageView;
import com.dordeno.xiaoying.sdk.editor.action2.KeyframeAction;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.model.VeRange;

import java.util.ArrayList;
import java.util.Collections;

public class MusicMarkStageView extends AbMusicStageView implements View.OnClickListener {

    private ImageView prevMarkButton;
    private ImageView nextMarkButton;
    private ImageView addMarkButton;

    /**
     * Mark offsets in source time, kept ascending after every edit in onClick because the
     * previous-mark search depends on that order; setupViews and onTimesChanged replace the whole
     * list.
     */
    public ArrayList<Long> markList = new ArrayList<>();
    /**
     * Offset of the mark focused on the timeline, or null. While set, it replaces the playhead
     * offset as the reference point for navigation, and while playback is stopped the add button
     * deletes it.
     */
    private Long selectedMark = null;

    /**
     * Written by playerListener and read inside the synchronized updateMarkButton and onClick; it
     * is true only while the player reports state 3.
     */
    private volatile boolean isPlaying = false;

    public MusicMarkStageView(@NonNull FragmentActivity context, @NonNull EditorStage stage) {
        super(context, stage);
    }

    @Override
    public int getLayoutId() {
        return R.layout.editor_effect_music_mark_layout;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The music name is hidden for as long as this stage is shown; releaseStage shows it
        // again.
        getBoardService().getTimelineService().setMusicNameHidden(true);
    }

    @Override
    protected void setupViews() {
        prevMarkButton = findViewById(R.id.iv_music_mark_last);
        nextMarkButton = findViewById(R.id.iv_music_mark_next);
        addMarkButton = findViewById(R.id.iv_music_mark_new);
        prevMarkButton.setOnClickListener(this);
        nextMarkButton.setOnClickListener(this);
        addMarkButton.setOnClickListener(this);

        // Without a music clip markList stays empty, and updateNavigationState and onClick return
        // early.
        EffectDataModel model = musicData.getMusicClip();
        if (model != null) {
            // Copied so that local edits never touch model.beatPoints directly.
            markList = new ArrayList<>(model.beatPoints);
        }

        // The first button state comes from the current playhead; after this the observer keeps
        // isPlaying current.
        updateMarkButton(getPlayerService().getPlayerCurrentTime());
        getPlayerService().addObserver(playerListener);
    }

    private synchronized void updateMarkButton(long time) {
        // The delete icon appears under the same condition that makes onClick take its delete
        // branch: a selected mark and a stopped player.
        if (selectedMark != null && !isPlaying) {
            addMarkButton.setImageResource(R.drawable.editor_icon_music_mark_del);
        } else {
            addMarkButton.setImageResource(R.drawable.editor_icon_music_mark);
        }

        updateNavigationState(time);
    }

    private void updateNavigationState(long time) {
        EffectDataModel model = musicData.getMusicClip();
        if (model == null) {
            return;
        }

        VeRange range = model.getRawRange();
        VeRange trimRange = model.getDestRange();
        VeRange fullRange = model.getSrcRange();
        // Playhead time as a source offset. Example: destRange position 1000, srcRange position
        // 500, rawRange position 200 and time 1500 give 1500 - 1000 + 300 = 800.
        long toff = time - trimRange.getmPosition() + (fullRange.getmPosition() - range.getmPosition());
        if (selectedMark != null) {
            toff = selectedMark;
        }

        // Previous is enabled if any mark lies before toff and maps back inside destRange; the
        // loop stops at the first hit, so the list order does not matter here.
        boolean usePrev = false;
        for (Long t : markList) {
            // Mapping back: with the example numbers, offset 800 gives 800 - 300 + 1000 = 1500,
            // which must fall inside destRange. The int cast means the time must fit an int.
            if (t < toff && trimRange.contains((int) (t - (fullRange.getmPosition() - range.getmPosition()) + trimRange.getmPosition()))) {
                usePrev = true;
                break;
            }
        }

        boolean useNext = false;
        // Scanning from the end finds any later in-range mark; Next is enabled only if one exists.
        for (int i = markList.size() - 1; i >= 0; i--) {
            Long t = markList.get(i);
            if (t > toff && trimRange.contains((int) (t - (fullRange.getmPosition() - range.getmPosition()) + trimRange.getmPosition()))) {
                useNext = true;
                break;
            }
        }

        prevMarkButton.setEnabled(usePrev);
        nextMarkButton.setEnabled(useNext);
    }

    @Override
    public void onTimeChanged(long time, boolean fromUser) {
        super.onTimeChanged(time, fromUser);
        // Only the navigation buttons follow the playhead here; the add button icon is left
        // unchanged.
        updateNavigationState(time);
    }

    @Override
    protected void onKeyframeChanged(KeyframeAction action) {
        // Recomputes both the add icon and the navigation state from the current playhead.
        updateMarkButton(getPlayerService().getPlayerCurrentTime());
    }

    @Override
    public synchronized void onClick(View view) {
        // Every branch needs the clip's ranges, so without a clip all three buttons do nothing.
        EffectDataModel model = musicData.getMusicClip();
        if (model == null) {
            return;
        }

        VeRange range = model.getRawRange();
        VeRange trimRange = model.getDestRange();
        VeRange fullRange = model.getSrcRange();
        // Same reference offset as in updateNavigationState: the selected mark if there is one,
        // else the playhead mapped to source time.
        long toff = getPlayerService().getPlayerCurrentTime() - trimRange.getmPosition() + (fullRange.getmPosition() - range.getmPosition());
        if (selectedMark != null) {
            toff = selectedMark;
        }

        if (view.equals(prevMarkButton)) {//前一个标记
            Long foundMark = null;
            // The list is ascending, so stopping at the first mark at or past toff leaves the
            // nearest earlier in-range mark in foundMark.
            for (Long t : markList) {
                if (t >= toff) {
                    break;
                }

                if (trimRange.contains((int) (t - (fullRange.getmPosition() - range.getmPosition()) + trimRange.getmPosition()))) {
                    foundMark = t;
                }
            }

            if (foundMark != null) {
                MusicMarkTracker.trackSelect(false);
                // Converted back to timeline time before seeking; with the example numbers, offset
                // 800 seeks to 1500.
                long time = foundMark - (fullRange.getmPosition() - range.getmPosition()) + trimRange.getmPosition();
                getPlayerService().seekTo((int) time, false);
            } else {
                ToastUtils.show(AppContextHolder.getApp().getApplicationContext(), R.string.ve_music_no_more_dots, Toast.LENGTH_SHORT);
            }
        } else if (view.equals(nextMarkButton)) {//后一个标记
            Long foundMark = null;
            // Because markList is ascending, the first later mark that is in range is the nearest
            // one.
            for (Long t : markList) {
                if (t > toff && trimRange.contains((int) (t - (fullRange.getmPosition() - range.getmPosition()) + trimRange.getmPosition()))) {
                    foundMark = t;
                    break;
                }
            }
            if (foundMark != null) {
                MusicMarkTracker.trackSelect(true);
                long time = foundMark - (fullRange.getmPosition() - range.getmPosition()) + trimRange.getmPosition();
                getPlayerService().seekTo((int) time, false);
            } else {
                ToastUtils.show(AppContextHolder.getApp().getApplicationContext(), R.string.ve_music_no_more_dots, Toast.LENGTH_SHORT);
            }
        } else if (view.equals(addMarkButton)) {//添加标记点
            // Snapshot taken before the edit and passed together with the new list, so the project
            // manager receives both states.
            ArrayList<Long> oldList = new ArrayList<>(markList);
            // Deleting needs a selection and a stopped player; any other click adds a mark at
            // toff.
            if (selectedMark != null && !isPlaying) {
                markList.remove(selectedMark);
                selectedMark = null;
                MusicMarkTracker.trackDelete();
            } else {
                // When a mark is selected during playback, toff is that mark, so this check stops
                // the add while the mark is still in the list.
                if (markList.contains(toff)) {
                    ToastUtils.show(AppContextHolder.getApp().getApplicationContext(), R.string.ve_music_had_dot_current_time, Toast.LENGTH_SHORT);
                    return;
                }

                // The raw playhead time, not toff, is tested against destRange, so marks can only
                // be added while the playhead is inside the trimmed clip.
                if (!trimRange.contains((int) getPlayerService().getPlayerCurrentTime())) {
                    ToastUtils.show(AppContextHolder.getApp().getApplicationContext(), R.string.ve_music_cannot_add_dot, Toast.LENGTH_SHORT);
                    return;
                }

                markList.add(toff);
                MusicMarkTracker.trackAdd();
            }

            // Sorting restores ascending order after an add at an arbitrary position.
            Collections.sort(markList);
            // A copy is handed over, so later edits to markList do not change it. This branch
            // returns without calling updateMarkButton.
            getEngineService().getProjectManager().updateMusicMarks(model, new ArrayList<>(markList), oldList);
            return;
        }

        // Reached only after Previous or Next; seeking does not clear selectedMark here.
        updateMarkButton(getPlayerService().getPlayerCurrentTime());
    }


    @Override
    protected void onTimesChanged(EffectDataModel model, ArrayList<Long> times) {
        if (model == null) {
            return;
        }

        EffectDataModel newModel = null;
        try {
            // If duplicate throws, the stack trace is printed, newModel stays null and the method
            // returns without touching markList.
            newModel = model.duplicate();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        if (newModel == null) {
            return;
        }

        newModel.beatPoints = times;
        newModel.refresh();
        // markList takes its own copy of times, and the buttons are then recomputed against the
        // playhead.
        markList = new ArrayList<>(times);
        updateMarkButton(getPlayerService().getPlayerCurrentTime());
    }


    @Override
    public void onFocusedKeyFrameChanged(Long oldPoint, Long newPoint, KeyFrameType effectType) {
        // Stored before the clip check, so the selection is recorded even when there is no clip.
        selectedMark = newPoint;

        EffectDataModel model = musicData.getMusicClip();
        if (model == null) {
            return;
        }

        VeRange range = model.getRawRange();
        VeRange trimRange = model.getDestRange();
        VeRange fullRange = model.getSrcRange();
        long currTime = getPlayerService().getPlayerCurrentTime();
        // A non-null newPoint means a mark was selected; when it is cleared, oldPoint is
        // used instead. Both are mapped from source offset to timeline time.
        if (newPoint != null) {//选中
            currTime = newPoint - (fullRange.getmPosition() - range.getmPosition()) + trimRange.getmPosition();
        } else if (oldPoint != null) {//取消选中
            currTime = oldPoint - (fullRange.getmPosition() - range.getmPosition()) + trimRange.getmPosition();
        }

        // Passing the mark's timeline time makes the navigation reflect the mark just selected or
        // deselected rather than the playhead.
        updateMarkButton(currTime);
    }

    @Override
    public boolean onBackPressed(boolean isBackKey) {
        return super.onBackPressed(isBackKey);
    }

    // 是否播放中
    private EmptyGestureListener playerListener = new EmptyGestureListener() {
        @Override
        public void onPlayerStateChanged(int state, int time, boolean isTouchSeeking) {
            // Any other state value sets it to false.
            isPlaying = state == 3;
        }
    };

    @Override
    protected void releaseStage() {
        // Undoes the name hiding from onAttachedToWindow, and removes the observer added in
        // setupViews.
        getBoardService().getTimelineService().setMusicNameHidden(false);
        getPlayerService().removeObserver(playerListener);
    }
}
