/*
 * Apart from the controller reference this listener has no state. It forwards each click and its
 * view to onKeyframeGuideClick, where the handling lives.
 */
package com.dordeno.vivacut.editor.controller.presenter;

import android.view.View;

/**
 * 关键帧引导点击转发器
 */
class KeyframeGuideClickForwarder implements View.OnClickListener {
    private final EditorMainController controller;

    public KeyframeGuideClickForwarder(EditorMainController instance) {
        this.controller = instance;
    }

    @Override
    public void onClick(View view) {
        // 将点击事件转发给控制器的指定方法
        controller.onKeyframeGuideClick(view);
    }
}
