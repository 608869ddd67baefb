/*
 * Keeps only the editor controller and, on each click, passes the clicked view to
 * onProExportTipClick, so all tip handling stays in the controller.
 */
package com.dordeno.vivacut.editor.controller.presenter;

import android.view.View;

// 编辑控制器点击事件转发器，用于将具体点击事件转发到主控制器
class ProExportTipClickForwarder implements View.OnClickListener {
    private final EditorMainController editorController;

    public ProExportTipClickForwarder(EditorMainController controller) {
        this.editorController = controller;
    }

    @Override
    public void onClick(View view) {
// 将视图点击事件转发给主控制器的专业导出提示点击方法
        editorController.onProExportTipClick(view);
    }
}
