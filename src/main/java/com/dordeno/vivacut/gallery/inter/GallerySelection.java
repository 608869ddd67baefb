/*
 * Shared gallery selection settings held on one lazily created instance that getInstance returns,
 * so a value set by one caller is seen by every other caller until it is changed. It holds the
 * limits and modes for what may be picked and shown, plus the list of selected media.
 */
package com.dordeno.vivacut.gallery.inter;

import com.dordeno.vivacut.gallery.model.MediaMissionModel;

import java.util.List;

public class GallerySelection {
    private int maxCount = 1073741823; // 可选最大资源个数
    private int showMode = 0; // 显示哪种类型的资源（图片/视频）
    private List<MediaMissionModel> missionList;// 已经选中的媒体资源
    private boolean multiSelect; // 单选还是多选
    private boolean previewMode; // 是否是预览模式
    private boolean enableSelect = true;

    private GallerySelection() {
    }

    private static GallerySelection instance = null;

    public static GallerySelection getInstance() {
        if (instance == null) {
            instance = new GallerySelection();
        }
        return instance;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    public boolean isPreviewMode() {
        return previewMode;
    }

    public void setPreviewMode(boolean previewMode) {
        this.previewMode = previewMode;
    }

    public void setShowMode(int showMode) {
        this.showMode = showMode;
    }

    public int getShowMode() {
        return showMode;
    }

    /**
     * Keeps the caller's list reference as is, so later changes to that list affect both sides,
     * including reset clearing it.
     */
    public synchronized void setMissionList(List<MediaMissionModel> missionList) {
        this.missionList = missionList;
    }

    public List<MediaMissionModel> getMissionList() {
        return missionList;
    }

    /**
     * Restores maxCount and showMode to their initial values and empties the mission list in
     * place; multiSelect, previewMode and enableSelect keep their current values.
     */
    public void reset() {
        this.maxCount = 1073741823;
        this.showMode = 0;

        if (this.missionList != null) {
            this.missionList.clear();
        }

    }

    public boolean isEnableSelect() {
        return enableSelect;
    }

    public void setEnableSelect(boolean enableSelect) {
        this.enableSelect = enableSelect;
    }

}
