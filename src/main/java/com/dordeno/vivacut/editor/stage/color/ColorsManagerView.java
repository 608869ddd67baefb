/*
 * Callbacks the presenter uses to push the color list, the deleted items and the selected count to
 * the screen.
 */
package com.dordeno.vivacut.editor.stage.color;

import com.dordeno.mobile.component.utils.mvp.MvpView;
import com.dordeno.vivacut.ui.colorlwheel.ColorItem;

import java.util.List;

public interface ColorsManagerView extends MvpView {

    void showColors(List<ColorItem> items);

    void showSelectedColors(List<ColorItem> items);

    void updateDeleteButton(int count);
}
