/*
 * Drives one toggle button that adds, replaces or deletes keyframes in a clip's keyframe list,
 * then hands the new list and a pre-change backup to the clip editor through updateKeyFrames. The
 * listener supplies the cache entry that owns the live list, the current playback time and the
 * keyframe to store at a given time. keyFrameAdded and selectedTime record whether the button is
 * in delete mode and which keyframe time it acts on. insertKeyFrame sets selectedTime, and
 * removeKeyFrame and updateKeyFrame look it up, so a keyframe must first be inserted or restored
 * through setKeyFrameState. The add, delete, update, enable and restore paths set
 * keyFrameImageView's background, so createLayout must run before them.
 */
package com.dordeno.vivacut.editor.stage.clipedit.keyframe;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.mobile.component.utils.VivaBaseApplication;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.clipedit.ClipEventTracker;
import com.dordeno.vivacut.editor.stage.clipedit.base.BaseClipEditor;
import com.dordeno.vivacut.editor.util.EditorPreferences;
import com.dordeno.xiaoying.sdk.editor.ClipKeyFrameModel;
import com.dordeno.xiaoying.sdk.editor.action.KeyFrameTransformOperation;
import com.dordeno.xiaoying.sdk.editor.cache.ClipCacheEntry;
import com.dordeno.xiaoying.sdk.utils.CollectionUtils;
import com.dordeno.xiaoying.sdk.utils.LogUtils2;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 关键帧辅助类
 */
public final class ClipKeyFrameHelper {
    /**
     * Source of the live keyframe cache, the current time and the keyframe model to store at a
     * time.
     */
    private final KeyFrameListener listener;

    /**
     * Its background shows the button state: the add icon, the delete icon when a keyframe is
     * selected, or the disabled icon.
     */
    public ImageView keyFrameImageView;
    private RelativeLayout keyFrameLayout;
    private final BaseClipEditor<?> controller;

    /**
     * When true a click deletes the selected keyframe; set by add and update, cleared by remove
     * and createLayout, restored by setKeyFrameState.
     */
    private boolean keyFrameAdded;
    /**
     * While false, add, remove and update return without touching the list; starts true.
     */
    private boolean enable;

    /**
     * Keeps the list sorted by relativeTime after insertKeyFrame appends a new entry.
     */
    private final KeyFrameComparator keyFrameComparator;

    /**
     * relativeTime of the keyframe the button acts on; -1 until a keyframe is inserted or
     * restored.
     */
    private long selectedTime;

    public boolean isKeyFrameAdded() {
        return keyFrameAdded;
    }

    public ClipKeyFrameHelper(KeyFrameListener listener, BaseClipEditor<?> controller) {
        this.listener = listener;
        this.controller = controller;
        keyFrameComparator = new KeyFrameComparator();
        selectedTime = -1L;
        enable = true;
    }

    public final RelativeLayout createLayout(Context context) {
        RelativeLayout layout = new RelativeLayout(context);
        //添加关键帧按钮
        RelativeLayout.LayoutParams keyFrameLayoutParam = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        keyFrameLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_END);
        keyFrameLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Lifts the button above a band as tall as editor_stage_normal_height, plus 3 dp converted
        // to pixels.
        int bottomMargin = (int) context.getResources().getDimension(R.dimen.editor_stage_normal_height) + DimenUtils.dpToPixel(3.0f);
        keyFrameLayoutParam.setMargins(0, 0, 0, bottomMargin);
        // The rules above apply only when the caller places this layout inside a RelativeLayout
        // parent.
        layout.setLayoutParams(keyFrameLayoutParam);

        keyFrameImageView = new ImageView(context);
        RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imgParams.setMargins(DimenUtils.dpToPixel(16.0f), DimenUtils.dpToPixel(6.0f), DimenUtils.dpToPixel(16.0f), DimenUtils.dpToPixel(6.0f));
        keyFrameImageView.setLayoutParams(imgParams);
        keyFrameImageView.setBackground(ContextCompat.getDrawable(VivaBaseApplication.getIns().getApplicationContext(), R.mipmap.editor_btn_effect_add_key_frame));
        layout.addView(keyFrameImageView);
        // The listener sits on the container, so the 16 dp and 6 dp margins around the icon also
        // react to taps.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (isKeyFrameAdded()) {
                    removeKeyFrame();
                } else {
                    // -100 is the trackFrom for this click path, distinct from -101 for removal
                    // and -102 for automatic adds.
                    addKeyFrame(listener.getCurTime(), -100);
                    ClipEventTracker.trackClipKeyframeAdd("click_icon");
                }
            }
        });
        // A freshly built layout always starts in add mode.
        keyFrameAdded = false;
        keyFrameLayout = layout;
        return keyFrameLayout;
    }




    /**
     * Does nothing when the listener has no model for curTime. If the cache has no list yet, a
     * local list is built and only its copy reaches the controller.
     */
    private final void addKeyFrame(int curTime, int trackFrom) {
        if (!enable) return;
        ArrayList<ClipKeyFrameModel> keyFrameList = getKeyFrameList();
        if (keyFrameList == null) {
            keyFrameList = new ArrayList<ClipKeyFrameModel>();
        }
        ClipKeyFrameModel keyFrameModel = listener.getKeyFrameAt(curTime);
        if (keyFrameModel != null) {
            // The backup excludes any keyframe at the same time, e.g. times [0, 500] plus a new
            // 500 give backup [0] and live [0, 500'].
            ArrayList<ClipKeyFrameModel> backupKeyFrameList = copyWithoutKeyFrame(keyFrameList, keyFrameModel);
            // Checked before inserting, so the tip can appear only when at least one keyframe
            // already exists.
            showTipIfNeeded(keyFrameList);
            insertKeyFrame(keyFrameList, keyFrameModel);
            keyFrameAdded = true;
            keyFrameImageView.setBackground(ContextCompat.getDrawable(VivaBaseApplication.getIns().getApplicationContext(), R.mipmap.editor_btn_effect_delete_key_frame));
            ArrayList<ClipKeyFrameModel> tempKeyFrameList = KeyFrameTransformOperation.copyKeyFrames(keyFrameList);
            controller.updateKeyFrames(tempKeyFrameList, backupKeyFrameList, true, true, trackFrom);
        }

    }

    /**
     * Shows the tip while the preference flag is still true (default true); this method never
     * clears the flag.
     */
    private final void showTipIfNeeded(ArrayList<ClipKeyFrameModel> keyframeList) {
        if (keyframeList != null && keyframeList.size() >= 1) {
            boolean isFirstTip = EditorPreferences.getInstance().getBoolean("show_long_click_key_frame_tip_view", true);
            if (isFirstTip) {
                listener.showLongPressTip();
            }
        }
    }

    /**
     * Deletes the keyframe at selectedTime from the cache's live list in place, after taking a
     * full copy of the list as the backup.
     */
    private final void removeKeyFrame() {
        if (!enable) return;
        ArrayList<ClipKeyFrameModel> srcList = getKeyFrameList();
        if (srcList != null) {
            int index = findKeyFrameIndex((int) selectedTime);
            if (index < 0) {
                return;
            }
            ArrayList<ClipKeyFrameModel> backupKeyFrameList = null;
            if (srcList != null) {
                backupKeyFrameList = copyKeyFrameList(srcList);
            }
            srcList.remove(index);
            keyFrameAdded = false;
            keyFrameImageView.setBackground(ContextCompat.getDrawable(VivaBaseApplication.getIns().getApplicationContext(), R.mipmap.editor_btn_effect_add_key_frame));
            ArrayList<ClipKeyFrameModel> tempKeyFrameList = KeyFrameTransformOperation.copyKeyFrames(srcList);
            controller.updateKeyFrames(tempKeyFrameList, backupKeyFrameList, true, true, -101);
            ClipEventTracker.trackClipKeyframeDelete();
        }
    }

    /**
     * Returns early when the state is unchanged; re-enabling restores the add or delete icon from
     * keyFrameAdded.
     */
    public final void setEnable(boolean enable) {
        if (this.enable == enable) return;
        this.enable = enable;
        if (this.enable) {
            keyFrameImageView.setBackground(ContextCompat.getDrawable(VivaBaseApplication.getIns().getApplicationContext(), keyFrameAdded ? R.mipmap.editor_btn_effect_delete_key_frame : R.mipmap.editor_btn_effect_add_key_frame));
        } else {
            keyFrameImageView.setBackground(ContextCompat.getDrawable(VivaBaseApplication.getIns().getApplicationContext(), R.mipmap.editor_btn_effect_disable_key_frame));
        }
    }

    /**
     * Returns the first index whose relativeTime equals time widened to long, or -1 when there is
     * no cache entry, no list or no match.
     */
    private final int findKeyFrameIndex(int time) {
        ClipCacheEntry keyFrameCache = listener.getKeyFrameCache();
        if (keyFrameCache == null) {
            return -1;
        }
        ArrayList<ClipKeyFrameModel> keyFrameList;
        keyFrameList = getKeyFrameList();

        if (keyFrameList != null) {
            int size = keyFrameList.size();
            for (int i = 0; i < size; ++i) {
                if (keyFrameList.get(i).relativeTime == (long) time) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * An oprCurTime of -1 means use the listener's current time. With a keyframe selected the call
     * replaces it, otherwise it adds a new one.
     */
    public final void autoUpdateKeyFrame(boolean isAdd, int oprCurTime, int trackFrom) {
        int curTime;
        if (oprCurTime == -1) {
            curTime = listener.getCurTime();
        } else {
            curTime = oprCurTime;
        }

        ArrayList<ClipKeyFrameModel> keyFramelList = getKeyFrameList();

        if (isAdd) {
            if (keyFramelList == null) {
                ClipCacheEntry entry = listener.getKeyFrameCache();
                if (entry != null) {
                    // Installs an empty list in the cache so the later addKeyFrame reads and fills
                    // that cached list.
                    entry.setClipKeyFrameList(new ArrayList<ClipKeyFrameModel>());
                }
            }
        } else if (keyFramelList == null || keyFramelList.isEmpty()) {
            return;
        }
        if (keyFrameAdded) {
            this.updateKeyFrame(curTime, trackFrom);
        } else {
            // trackFrom -1 or -103 becomes -102 and others pass through, e.g.
            // autoUpdateKeyFrame(true, -1, -1) calls addKeyFrame(curTime, -102).
            addKeyFrame(curTime, trackFrom == -1 || trackFrom == -103 ? -102 : trackFrom);
            ClipEventTracker.trackClipKeyframeAdd("auto");
        }
    }

    /**
     * Moves the selected keyframe: removes the entry at selectedTime and inserts the listener's
     * model for curTime, e.g. [0, 500, 1000] with selectedTime 500 and curTime 800 gives [0, 800,
     * 1000] and selectedTime 800.
     */
    public final void updateKeyFrame(int curTime, int keyFrameTrackFrom) {
        if (!enable) return;
        ArrayList<ClipKeyFrameModel> keyFrameList = getKeyFrameList();
        if (keyFrameList != null) {
            int index = findKeyFrameIndex((int) selectedTime);
            if (index < 0) {
                return;
            } else {
                LogUtils2.i("ClipKeyFrameHelper", "更新镜头关键帧");
            }

            // The backup comes from the listener's items first; only when that is empty is the
            // live list copied, before the removal below.
            ArrayList<ClipKeyFrameModel> backupKeyFrameList = getKeyFrames();
            if (CollectionUtils.isEmpty(backupKeyFrameList)) {
                backupKeyFrameList = keyFrameList != null ? copyKeyFrameList(keyFrameList) : null;
            }
            if (keyFrameList != null && keyFrameList.remove(index) != null) {

                ClipKeyFrameModel curKeyFrame = listener.getKeyFrameAt(curTime);
                if (curKeyFrame != null) {
                    insertKeyFrame(keyFrameList, curKeyFrame);
                }
                keyFrameAdded = true;
                keyFrameImageView.setBackground(ContextCompat.getDrawable(VivaBaseApplication.getIns().getApplicationContext(), R.mipmap.editor_btn_effect_delete_key_frame));
                ArrayList<ClipKeyFrameModel> tempList = copyKeyFrameList(keyFrameList);
                controller.updateKeyFrames(tempList, backupKeyFrameList, true, true, keyFrameTrackFrom);

            }
        }
    }

    /**
     * 恢复镜头关键帧状态
     */
    public final void setKeyFrameState(boolean keyFrameAdded, final Long selectedTime) {
        // selectedTime changes only when keyFrameAdded is true and a time is given; otherwise the
        // previous value stays.
        this.keyFrameAdded = keyFrameAdded;
        keyFrameImageView.setBackground(ContextCompat.getDrawable(VivaBaseApplication.getIns().getApplicationContext(), keyFrameAdded ? R.mipmap.editor_btn_effect_delete_key_frame : R.mipmap.editor_btn_effect_add_key_frame));
        if (keyFrameAdded && selectedTime != null) {
            this.selectedTime = selectedTime;
        }
    }

    /**
     * Returns the cache entry's own list, so callers that remove or insert change the cached data
     * directly.
     */
    private final ArrayList<ClipKeyFrameModel> getKeyFrameList() {
        ClipCacheEntry entry = listener.getKeyFrameCache();
        if ((entry != null ? entry.getClipKeyFrameList() : null) == null) {
            return null;
        }
        return entry.getClipKeyFrameList();
    }

    private final ArrayList<ClipKeyFrameModel> getKeyFrames(){
        return listener.getKeyFrameItems();
    }

    public final RelativeLayout getKeyFrameLayout() {
        return keyFrameLayout;
    }

    /**
     * 插入关键帧，同一时间已有关键帧时替换
     */
    private final void insertKeyFrame(ArrayList<ClipKeyFrameModel> keyFrameList, final ClipKeyFrameModel keyFrameModel) {
        // A same-time entry is replaced in place, keeping the order; otherwise the model is
        // appended and the list re-sorted, e.g. [0, 1000] plus 500 becomes [0, 500, 1000].
        boolean hasAdded = false;
        for (int i = 0, size = keyFrameList.size(); i < size; ++i) {
            if (keyFrameList.get(i).relativeTime == keyFrameModel.relativeTime) {
                keyFrameList.set(i, keyFrameModel);
                hasAdded = true;
                break;
            }
        }
        if (!hasAdded) {
            keyFrameList.add(keyFrameModel);
            Collections.sort(keyFrameList, keyFrameComparator);
        }
        // Either way the new keyframe becomes the one later update and remove calls act on.
        selectedTime = keyFrameModel.relativeTime;
    }

    /**
     * 复制关键帧列表，并去掉与指定关键帧同一时间的关键帧
     */
    private final ArrayList<ClipKeyFrameModel> copyWithoutKeyFrame(ArrayList<ClipKeyFrameModel> keyFrameList,final ClipKeyFrameModel keyFrameModel) {
        ArrayList<ClipKeyFrameModel> backupKeyFrameList = KeyFrameTransformOperation.copyKeyFrames(keyFrameList);
        // Removes only the first match; the break is needed because size is cached and removal
        // shifts the later indices.
        for (int i = 0, size = backupKeyFrameList.size(); i < size; ++i) {
            if (backupKeyFrameList.get(i).relativeTime == keyFrameModel.relativeTime) {
                backupKeyFrameList.remove(i);
                break;
            }
        }
        return backupKeyFrameList;
    }

    public final ArrayList<ClipKeyFrameModel> copyKeyFrameList(ArrayList<ClipKeyFrameModel> clipKeyFrameList) {
        return KeyFrameTransformOperation.copyKeyFrames(clipKeyFrameList);
    }
}
