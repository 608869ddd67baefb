/*
 * Declares what a color editor needs from the host: a pixel bitmap of the content, the layout
 * holding that content, and a check on whether a color is valid.
 */
package com.dordeno.vivacut.ui.color;

import android.graphics.Bitmap;
import android.widget.RelativeLayout;

/***
 * 目前颜色吸附需要拿到当前content的bitmap
 * 这里使用像素的方式  给外部进行实现
 */
@SuppressWarnings("unused")
public interface ColorContentProvider {
    Bitmap getPixels();

    RelativeLayout getContentLayout();

    boolean isColorValid(int color);
}
