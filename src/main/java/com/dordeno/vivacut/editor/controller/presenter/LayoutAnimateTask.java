/*
 * Captures the origin coordinates and layout parameters at construction. When run, it passes them
 * unchanged to the controller's layoutMaskGuide.
 */
package com.dordeno.vivacut.editor.controller.presenter;

import android.widget.RelativeLayout;

class LayoutAnimateTask implements Runnable {
    private final EditorMainController controller;
    private final float originX;
    private final float originY;
    private final RelativeLayout.LayoutParams layoutParams;

    public LayoutAnimateTask(EditorMainController instance, float originX, float originY, RelativeLayout.LayoutParams layoutParams) {
        this.controller = instance;
        this.originX = originX;
        this.originY = originY;
        // Only the reference is kept, so any changes made to these layout params before run
        // executes are what the controller sees.
        this.layoutParams = layoutParams;
    }

    @Override
    public void run() {
        // 将执行逻辑转发给控制器的方法，包括三个参数
        controller.layoutMaskGuide(originX, originY, layoutParams);
    }
}
