/*
 * Click listener holding only the controller reference. Each click is passed, with its view, to
 * onKeyframeGearClick, which does all the handling.
 */
package com.dordeno.vivacut.editor.controller.presenter;

import android.view.View;

// 点击事件转发器，用于将具体的点击事件转发给控制器处理
class KeyframeGearClickForwarder implements View.OnClickListener {
    private final EditorMainController controller;

    // 构造函数，传入控制器实例
    public KeyframeGearClickForwarder(EditorMainController instance) {
        this.controller = instance;
    }

    @Override
    public void onClick(View view) {
// 将点击事件转发给控制器的 onKeyframeGearClick 方法
        controller.onKeyframeGearClick(view);
    }
}
