/*
 * Forwards each click, with its view, to the controller's onMaskGuideClick. The listener itself
 * keeps only the controller reference.
 */
package com.dordeno.vivacut.editor.controller.presenter;

import android.view.View;

// 引导点击事件转发器
class MaskGuideClickForwarder implements View.OnClickListener {
    private final EditorMainController controller;

    public MaskGuideClickForwarder(EditorMainController instance) {
        this.controller = instance;
    }

    @Override
    public void onClick(View view) {
// 将点击事件转发到主控制器方法
        controller.onMaskGuideClick(view);
    }
}
