/*
 * A stage screen that shows the saved colors in a ColorManagerPannel and lets the user pick some
 * to delete. Panel events go to the presenter: a value change toggles a selection, hiding the
 * panel deletes the selection, and showing the panel detaches this stage from its parent. The
 * presenter sends its results back through the ColorsManagerView methods below.
 */
package com.dordeno.vivacut.editor.stage.color;

import androidx.fragment.app.FragmentActivity;

import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.common.EditorStage;
import com.dordeno.vivacut.editor.stage.base.AbstractStageView;
import com.dordeno.vivacut.editor.stage.base.BaseStageView;
import com.dordeno.vivacut.editor.stage.params.SubjectStageParams;
import com.dordeno.vivacut.ui.colorlwheel.ColorItem;
import com.dordeno.vivacut.ui.colorlwheel.ColorManagerPannel;
import com.dordeno.vivacut.ui.colorlwheel.ColorPannelListener;

import java.util.List;

/**
 * 颜色列表管理
 */
public class ColorsManagerStageView extends BaseStageView<ColorsManagerView, ColorsManagerPresenter> implements ColorsManagerView {

    private ColorManagerPannel colorPanel;

    private ColorPannelListener colorCallback = new ColorPannelListener() {
        @Override
        public void onPannelShown(ColorManagerPannel pannel) {
            notifyParentStageView();
        }

        @Override
        public void onPannelHidden(ColorManagerPannel pannel) {
            controller.deleteSelectedColors();
        }

        @Override
        public void onValueChanged(int oldColor, int newColor) {
            // The panel's newColor value is used as the list index passed to toggleSelect.
            controller.toggleSelect(newColor);
        }
    };

    public ColorsManagerStageView(FragmentActivity activity, EditorStage stage) {
        super(activity, stage);
    }

    @Override
    public int getLayoutId() {
        return R.layout.editor_effect_color_manager_layout;
    }

    @Override
    public void initViews() {
        // colorPanel is looked up before the presenter starts loading, since showColors writes to
        // it.
        colorPanel = (ColorManagerPannel) findViewById(R.id.colorManager);
        colorPanel.setColorCallback(colorCallback);
        controller = new ColorsManagerPresenter(this);
        controller.loadColors();
    }

    private void notifyParentStageView() {
        AbstractStageView parentStageView = getParentStageView();
        if (parentStageView != null) {
            parentStageView.detachChild(this);
        }
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    public void showColors(List<ColorItem> items) {
        colorPanel.setColors(items);
        // Only an empty list calls setNoData, and then with true.
        if (items.isEmpty()) {
            colorPanel.setNoData(true);
        }
    }

    @Override
    public void updateDeleteButton(int count) {
        colorPanel.setDeleteBtnEnable(count > 0);
    }

    @Override
    public void showSelectedColors(List<ColorItem> items) {
        // Receives the items the presenter has just deleted; they are emitted only when stageData
        // is a SubjectStageParams and are otherwise dropped.
        if (stageData instanceof SubjectStageParams) {
            ((SubjectStageParams) stageData).emit(items);
        }
    }

}
