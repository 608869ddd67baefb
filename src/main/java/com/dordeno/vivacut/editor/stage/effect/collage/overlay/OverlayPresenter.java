/*
 * Presenter for the blend stage. It keeps the overlay item list and the selected index, turns item
 * choices and degree changes into editor operations on the effect at effectIndex, and listens to
 * the operate manager to push results back to the OverlayView. Attribute edits refresh the hover
 * state and send the degree again; on undo or redo they also move the selection. Progress edits
 * update the selected row and the opacity. The listener added in the constructor stays registered
 * until removeObserver is called.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.overlay;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.base.operate.observer.EngineEventListener;
import android.text.TextUtils;

import com.dordeno.vivacut.editor.stage.effect.collage.base.CollageStageModel;
import com.dordeno.xiaoying.sdk.editor.action2.AttributeEditAction;
import com.dordeno.xiaoying.sdk.editor.action2.EditorOperateManager;
import com.dordeno.xiaoying.sdk.editor.action2.ProgressEditAction;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.utils.keyframe.ClipUtils;

import java.util.List;

import xiaoying.engine.clip.QEffect;

public class OverlayPresenter extends CollageStageModel<OverlayView> {
    /**
     * List position of the effect's current path. It starts at 0 and is changed by applyItem and
     * refreshSelectedIndex.
     */
    private int selectedIndex = 0;
    /**
     * Set by refreshSelectedIndex to the item for the current path, or to null when no item
     * matches or the match needs VIP.
     */
    private OverlayItem selectedItem;
    List<OverlayItem> items;
    private EngineEventListener engineListener = new EngineEventListener() {
        @Override
        public void onEvent(CommandEvent commandEvent) {
            if (getMvpView() == null) return;
            if (commandEvent instanceof AttributeEditAction) {
                getMvpView().updateHoverState(((AttributeEditAction) commandEvent).getAttrName());
                // 切换路径后刷新进度
                updateOverlayDegree(getCurEditEffectIndex(),getMvpView().getDegreeBarProgress(),-1,false,true);
                // After an undo or redo the path may now belong to another item, so the old row
                // and the new row are both redrawn, one on each side of the index refresh.
                if (commandEvent.isUndoRedo()) {
                    getMvpView().updateItem(selectedIndex, getMvpView().getDegreeBarProgress());
                    refreshSelectedIndex();
                    getMvpView().updateItem(selectedIndex, getMvpView().getDegreeBarProgress());
                }
            } else if (commandEvent instanceof ProgressEditAction) {
                // The progress goes to the selected row as a string payload. The bar itself is
                // moved only on undo or redo.
                getMvpView().updateItem(selectedIndex, String.valueOf(((ProgressEditAction) commandEvent).getProgress()));
                getMvpView().onDegreeChanged(((ProgressEditAction) commandEvent).getProgress(), ((ProgressEditAction) commandEvent).shouldUpdateOverlay(), commandEvent.isUndoRedo());
            }
        }
    };

    public OverlayPresenter(int effectIndex, EditorOperateManager editor, OverlayView overlayView, boolean isPIP) {
        super(effectIndex, editor, overlayView, isPIP);
        operateManager.addObserver(engineListener);
    }

    /**
     * True when the item's path equals the effect's current path. A null item or null path is
     * never current.
     */
    boolean isCurrent(OverlayItem item) {
        if (item == null || item.path == null) {
            return false;
        }
        String last = getCurrentPath();
        return TextUtils.equals(item.path, last);
    }

    /**
     * Loaded from OverlayDataSource on the first call and cached after that. findCurrentItem
     * returns null until this has run.
     */
    public List<OverlayItem> getItems() {
        if (items == null) {
            items = OverlayDataSource.getOverlayItems();
        }
        return items;
    }

    /**
     * Scans every item and keeps the last one matching the current path. With no match it falls
     * back to the first item, and it returns null only when the list is missing or empty.
     */
    OverlayItem findCurrentItem() {
        if (items == null || items.size() == 0) {
            return null;
        }
        OverlayItem item = null;
        String last = getCurrentPath();
        for (OverlayItem i : items) {
            if (TextUtils.equals(i.path, last)) {
                item = i;
            }
        }
        if (item == null && items.size() > 0) {
            item = items.get(0);
        }
        return item;
    }

    /**
     * Reads the media source of sub-item 15 at time 0 from the effect. Returns an empty string
     * when the effect or the source is missing.
     */
    public String getCurrentPath() {
        QEffect effect = ClipUtils.getStoryboardEffect(getMvpView().getStoryBoard(),
                getGroupId(), effectIndex);
        if (effect == null) {
            return "";
        }
        QEffect.QEffectSubItemSource subItemSource = effect.getSubItemSource(15, 0.00f);
        if (subItemSource != null && subItemSource.m_mediaSource != null) {
            return (String) subItemSource.m_mediaSource.getSource();
        }
        return "";
    }

    /**
     * Searches a fresh list from OverlayDataSource instead of the cached items, and returns index
     * 0 for a path that is unknown or empty.
     */
    private int indexOfPath(String path) {
        List<OverlayItem> items = OverlayDataSource.getOverlayItems();
        for (int i = 0; i < items.size(); i++) {
            if (TextUtils.equals(items.get(i).path, path)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Returns the item matching path unless it needs VIP. A VIP item and a path with no match both
     * give null.
     */
    private OverlayItem findSelectableItem(String path) {  //find can select item not needVipFree
        List<OverlayItem> items = OverlayDataSource.getOverlayItems();
        for (int i = 0; i < items.size(); i++) {
            if (TextUtils.equals(path, items.get(i).path)) {
                return items.get(i).needsVip ? null : items.get(i);
            }
        }
        return null;
    }

    public int refreshSelectedIndex() {
        String path = getCurrentPath();
        selectedIndex = indexOfPath(path);
        selectedItem = findSelectableItem(path);
        return selectedIndex;
    }

    /**
     * True when the effect has sub-item 15 or the selection has moved off index 0. False when the
     * effect cannot be found.
     */
    boolean hasSelection() {
        QEffect effect = ClipUtils.getStoryboardEffect(getMvpView().getStoryBoard(),
                getGroupId(), effectIndex);
        if (effect == null) {
            return false;
        }
        return effect.getSubItemSource(15, 0.00f) != null || selectedIndex != 0;
    }

    /**
     * Redraws the previous and new rows, pauses playback, then edits the effect's attribute, using
     * lastItem as the previous value or null. The selection moves to pos even when effectIndex is
     * out of range and no edit is made. Example: with row 2 selected and a click on pos 5, rows 2
     * and 5 are updated and selectedIndex becomes 5.
     */
    void applyItem(OverlayItem data, OverlayItem lastItem, int pos, int degree) {
        if (data == null) {
            return;
        }
        getMvpView().updateItem(selectedIndex, String.valueOf(degree));
        getMvpView().updateItem(pos, String.valueOf(degree));
        selectedIndex = pos;
        getMvpView().pause();
        List<EffectDataModel> dataModels = operateManager.getEffectList(getGroupId());
        int size = dataModels == null ? 0 : dataModels.size();
        if (effectIndex < 0 || effectIndex >= size) {
            return;
        }
        operateManager.updateEffectAttribute(effectIndex,
                dataModels.get(effectIndex),
                new AttributeEditAction.AttributeValue(data.id, data.path),
                lastItem != null ? new AttributeEditAction.AttributeValue(lastItem.id, lastItem.path) : null);
    }

    /**
     * Sets the blend degree (0 to 100) of the effect at index; undone back to oldDegree, unless it
     * is below 0 (a step of a drag).
     */
    void updateOverlayDegree(int index, int degree, int oldDegree, boolean updateOverlay, boolean fromBar) {
        // An index outside the group's effect list, including -1, is ignored without an edit.
        List<EffectDataModel> dataModels = operateManager.getEffectList(getGroupId());
        if (dataModels != null && index >= 0 && index < dataModels.size()) {
            operateManager.updateEffectAlpha(index, dataModels.get(index), degree, oldDegree, updateOverlay);
        }
    }

    /**
     * Removes the listener that the constructor registered; the stage view calls this from
     * releaseViews.
     */
    public void removeObserver() {
        operateManager.removeObserver(engineListener);
    }

}
