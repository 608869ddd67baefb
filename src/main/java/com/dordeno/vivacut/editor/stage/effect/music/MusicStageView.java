/*
 * Concrete music stage with a horizontal toolbar of ToolItems, a MusicVolumeBoard and a
 * MusicBoardView picker. Taps reach onToolClick through toolListener, which switches on the item's
 * mode and calls MusicClipController actions. The engine events that result come back through the
 * base-class hooks, which update the volume level, fade focus and beat points. A player gesture
 * listener re-checks whether the playhead is inside the clip, to enable or disable the mode-227
 * split tool. setupViews builds the items and boards and registers that listener; releaseStage
 * removes them and unregisters it.
 */
package com.dordeno.vivacut.editor.stage.effect.music;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.common.EditorStage;
import com.dordeno.vivacut.editor.controller.listener.EmptyGestureListener;
import com.dordeno.vivacut.editor.controller.listener.GestureListener;
import com.dordeno.vivacut.editor.stage.common.ToolItem;
import com.dordeno.vivacut.editor.stage.effect.base.CommonToolItemDecoration;
import com.dordeno.vivacut.editor.stage.effect.base.ToolItemListener;
import com.dordeno.vivacut.editor.stage.params.MediaMissionStageParams;
import com.dordeno.vivacut.editor.util.recyclerviewutil.CustomRecyclerViewAdapter;
import com.dordeno.vivacut.editor.util.recyclerviewutil.RecyclerItem;
import com.dordeno.xiaoying.sdk.editor.action2.VolumeAction;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;

import java.util.ArrayList;
import java.util.List;

public class MusicStageView extends AbMusicStageView {

    CustomRecyclerViewAdapter adapter;

    RecyclerView recyclerView;

    private MusicVolumeBoard fadeView;

    private MusicBoardView musicBoard;

    /**
     * The volume last shown in the toolbar; toolListener also returns it as the tool width for
     * every mode.
     */
    private int currentVolume;

    /**
     * The same list is given to the adapter, so focus changes made here show after
     * notifyDataSetChanged.
     */
    private List<RecyclerItem> items;

    private ToolItemListener toolListener = new ToolItemListener() {
        @Override
        public void onToolSelected(ToolItem item) {
            onToolClick(item);
        }

        @Override
        public int getToolWidth(int mode) {
            return currentVolume;
        }

        @Override
        public boolean isToolEnabled(int mode) {
            // only enabled while the playhead is inside the clip
            if (mode == 227) {
                EffectDataModel clip = musicData.getMusicClip();
                // With no clip, time range or player service, the tool stays enabled.
                if (clip != null && clip.getTimeRange() != null && null != getPlayerService()) {
                    return clip.getTimeRange().contains(
                            getPlayerService().getPlayerCurrentTime());
                }
            }
            return true;
        }
    };

    GestureListener playerListener = new EmptyGestureListener(){
        @Override
        public void onPlayerStateChanged(int state, int time, boolean isTouchSeeking) {
            super.onPlayerStateChanged(state, time, isTouchSeeking);
            // Each player state change re-evaluates the mode-227 item's enable state.
            updateMarkEnable(time);
        }
    };

    /**
     * Removes focus only from mode-221 items, whose focus controls whether the volume board is
     * visible.
     */
    private void clearToolFocus() {
        if (items == null || adapter == null) {
            return;
        }
        for (RecyclerItem item : items) {
            ToolItem toolItem = (ToolItem) item.getData();
            if (toolItem.getMode() == 221) {
                toolItem.setFocus(false);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Focus on the mode-222 item marks mute: volume 0 focuses it and any other value clears it.
     */
    private void updateVolumeFocus(int value) {
        if (items == null || adapter == null) {
            return;
        }
        for (RecyclerItem item : items) {
            ToolItem toolItem = (ToolItem) item.getData();
            if (toolItem.getMode() == 222) {
                if (value == 0) {
                    // mute
                    toolItem.setFocus(true);
                } else {
                    toolItem.setFocus(false);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void onToolClick(ToolItem toolItem) {
        switch (toolItem.getMode()) {
            case 222:
                // The item's focus at tap time picks the new volume: focused gives 0 and unfocused
                // gives 100. setToolFocus then sets the focus from that value, and updateVolume is
                // sent only when a clip exists.
                int vol = 0;
                if (!toolItem.isFocused()) {
                    vol = 100;
                }
                setToolFocus(vol);
                if (musicData != null && musicData.getMusicClip() != null) {
                    updateVolume(vol, musicData.getMusicClip().volume);
                }
                break;
            case 221:
                MusicEventTracker.trackToolbarClick(1);
                // The volume board's visibility follows the mode-221 item's focus at tap time.
                setFadeVisible(toolItem.isFocused());
                break;
            case 224:
                // applyFade(true) acts on the fade-in; the toast reads the item's focus as on or
                // off.
                musicData.applyFade(true);
                showFadeToast(true, toolItem.isFocused());
                break;
            case 225:
                musicData.applyFade(false);
                showFadeToast(false, toolItem.isFocused());
                break;
            case 227:
                musicData.splitClip();
                MusicEventTracker.trackToolbarClick(6);
                break;
            case 226:
                musicData.deleteClip();
                MusicEventTracker.trackToolbarClick(0);
                break;
            case 223:
                // Before the mark stage opens, the volume board is hidden and mode-221 focus is
                // cleared. Without stage params, new ones are built from 22 and the current clip
                // index.
                setFadeVisible(false);
                clearToolFocus();
                getStageService().showStage(EditorStage.EFFECT_MUSIC_MARK, stageData != null ?
                        stageData : new MediaMissionStageParams.Builder(
                        22,
                        musicData.clipIndex).build());
                break;
            default:
                break;
        }
    }

    public MusicStageView(FragmentActivity activity, EditorStage stageLevel) {
        super(activity, stageLevel);
    }

    private void setFadeVisible(boolean show) {
        if (!show) {
            fadeView.setVisibility(View.GONE);
        } else {
            fadeView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.editor_common_stage_view_layout;
    }

    @Override
    public boolean onBackPressed(boolean isDoubleClick) {
        // While the picker is showing, the back press goes to it and is consumed.
        if (null != musicBoard && musicBoard.isShowing) {
            musicBoard.handleBackPressed();
            return true;
        }
        return super.onBackPressed(isDoubleClick);
    }

    @Override
    public void setToolFocus(int volume) {
        // Stores the value and updates the mute focus; 0 focuses the mode-222 item.
        currentVolume = volume;
        updateVolumeFocus(currentVolume);
    }

    @Override
    protected void onVolumeChanged(VolumeAction volAction) {
        // On success the controller takes the action's volume. On failure the stored volume is
        // pushed back to the board and the mute focus, so both drop the rejected value.
        if (volAction.isSuccess()) {
            musicData.volume = volAction.getVolume();
            setVolumeLevel(musicData.volume);
        } else {
            ToastUtils.show(getContext(), R.string.ve_freeze_reason_title, Toast.LENGTH_SHORT);
            setVolumeLevel(musicData.volume);
            updateVolumeFocus(musicData.volume);
        }
    }

    private void setVolumeLevel(int level) {
        if (null != fadeView) {
            fadeView.updateProgress(level);
        }
        // The adapter refreshes only when the level changes, because tool widths read
        // currentVolume.
        if (currentVolume == level) {
            return;
        }
        currentVolume = level;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void showFadeToast(boolean isIn, boolean turnOn) {
        int resId;
        if (isIn) {
            resId = turnOn ? R.string.ve_music_fade_in_title_on_toast : R.string.ve_music_fade_in_title_off_toast;
        } else {
            resId = turnOn ? R.string.ve_music_fade_out_title_on_toast : R.string.ve_music_fade_out_title_off_toast;

        }
        ToastUtils.show(getContext(), resId, Toast.LENGTH_SHORT);
    }

    @Override
    protected void onTimesChanged(EffectDataModel dataModel, ArrayList<Long> newBeats) {
        if (dataModel == null) {
            return;
        }
        // The new beats are set on a copy before it is refreshed, so dataModel's own beat list is
        // untouched. If the copy fails, the method returns before the controller is updated.
        EffectDataModel tmpModel = null;
        try {
            tmpModel = dataModel.copy();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        if (tmpModel == null) {
            return;
        }
        tmpModel.beatPoints = newBeats;
        tmpModel.refresh();
        musicData.setBeatPoints(newBeats);
    }

    @Override
    protected void updateFadeFocus(boolean isIn, boolean turnOn) {
        // Finds the fade-in (224) or fade-out (225) item by mode and sets its focus. setupViews
        // must have filled the adapter first.
        if (isIn) {
            // in
            ((ToolItem) adapter.getItemAt(indexOfMode(224)).getData()).setFocus(turnOn);
        } else {
            // out
            ((ToolItem) adapter.getItemAt(indexOfMode(225)).getData()).setFocus(turnOn);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void setupViews() {
        recyclerView = findViewById(R.id.rc_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return true;
            }
        });
        adapter = new CustomRecyclerViewAdapter();
        recyclerView.setAdapter(adapter);
        // Item decoration sized at 37, 60 and 4 dp, converted to pixels.
        recyclerView.addItemDecoration(new CommonToolItemDecoration(DimenUtils.dpToPx(37f), DimenUtils.dpToPx(60f), DimenUtils.dpToPx(4f)));
        // Toolbar state starts from the controller: volume 0 gives a focused mute item, and the
        // fade flags set the focus of the fade items.
        currentVolume = musicData.volume;
        if (stageData != null) {
            MusicEventTracker.trackAddedSelected();
        }
        items = MusicToolbarBuilder.buildToolbarItems(toolListener, musicData.volume == 0, musicData.fadeInOn, musicData.fadeOutOn);
        adapter.setData(items);
        fadeView = new MusicVolumeBoard(getContext(), this);
        getRootContentLayout().addView(fadeView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Added after fadeView, so the picker board sits above it. Its constructor may open the
        // picker at once when no clip is selected.
        musicBoard = new MusicBoardView(getContext(), this, 1);
        getRootContentLayout().addView(musicBoard, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The volume board stays hidden until the mode-221 tool is tapped.
        setFadeVisible(false);
        getPlayerService().addGestureListener(playerListener);
    }

    @Override
    protected void releaseStage() {
        if (musicBoard != null) {
            // Volume and fades are tracked only when the board was created; the picker fragment is
            // then removed so it does not outlive the stage.
            MusicEventTracker.trackToolbarApply(musicData.volume, musicData.fadeInOn, musicData.fadeOutOn);
            musicBoard.hideMusicFragment();
            if (getRootContentLayout() != null) {
                getRootContentLayout().removeView(musicBoard);
            }
        }
        if (fadeView != null) {
            if (getRootContentLayout() != null) {
                getRootContentLayout().removeView(fadeView);
            }
        }
        getPlayerService().removeGestureListener(playerListener);
    }

    /**
     * Enables the mode-227 item when the cursor is inside the clip's time range and disables it
     * otherwise. Only that item is notified, and only when its state changes; with no clip it is
     * left as it is.
     */
    private void updateMarkEnable(int cursor) {
        int index = indexOfMode(227);
        RecyclerItem item = adapter.getItemAt(index);
        if (item == null || item.getData() == null) {
            return;
        }
        if (!(item.getData() instanceof ToolItem)) {
            return;
        }
        ToolItem toolItem = ((ToolItem) item.getData());
        boolean isEnable = toolItem.isEnable();
        EffectDataModel clip = musicData.getMusicClip();
        if (clip != null) {
            if (clip.getTimeRange().contains(cursor)) {
                if (!isEnable) {
                    toolItem.setEnable(true);
                    adapter.notifyItemChanged(index);
                }
            } else {
                if (isEnable) {
                    toolItem.setEnable(false);
                    adapter.notifyItemChanged(index);
                }
            }
        }
    }

    /**
     * Linear search of the items by mode; returns -1 when the mode is absent or the list is empty.
     */
    private int indexOfMode(int mode) {
        if (items == null || items.isEmpty()) {
            return -1;
        }
        for (int i = 0; i < items.size(); i++) {
            if (((ToolItem) items.get(i).getData()).getMode() == mode) {
                return i;
            }
        }
        return -1;
    }
}
