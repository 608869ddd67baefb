/*
 * Operations that drive template replacement: refreshing list items with a payload, reading,
 * applying and saving scale-rotate view states by index, selecting items, swapping template files
 * and releasing resources. It also exposes the player overlay view and the replace view it works
 * with.
 */
package com.dordeno.vivacut.editor.stage.mode.contract;

import com.dordeno.vivacut.editor.stage.mode.view.TemplateReplaceView;
import com.dordeno.vivacut.editor.widget.PlayerFakeView;
import com.dordeno.xiaoying.sdk.model.editor.ScaleRotateViewState;

import java.util.List;

public interface TemplateReplacePresenter {
    PlayerFakeView getPlayerFakeView();

    void notifyItemChanged(int position, Object payload);

    void updateViewState(int gIndex, ScaleRotateViewState viewState);

    List<String> getFilePaths(String path);

    void setItemSelected(int gIndex, boolean selected);

    void replaceTemplateItem(String fromFile, String toFile);

    void applyViewState(int gIndex, boolean needSave, ScaleRotateViewState orgViewState);

    void refreshReplace();

    TemplateReplaceView getReplaceView();

    void release();
}
