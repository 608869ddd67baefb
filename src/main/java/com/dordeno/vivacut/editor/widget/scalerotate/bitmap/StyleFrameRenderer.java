/*
 * Renders one still frame of an animated style template as a bitmap. It looks up the template's
 * frame info through the shared engine, then draws the example frame at the view state's frame
 * size. A missing style path or missing frame info yields null.
 */
package com.dordeno.vivacut.editor.widget.scalerotate.bitmap;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.dordeno.xiaoying.sdk.model.editor.ScaleRotateViewState;
import com.dordeno.xiaoying.sdk.utils.TemplateStyleUtils;
import com.dordeno.xiaoying.sdk.utils.keyframe.EngineHolder;
import com.dordeno.xiaoying.sdk.utils.keyframe.StyleBitmapUtils;

import xiaoying.engine.base.QStyle;
import xiaoying.utils.QSize;

public class StyleFrameRenderer implements BitmapRenderer {
    @Override
    public Bitmap renderBitmap(ScaleRotateViewState mScaleViewState) {

        if (mScaleViewState == null || TextUtils.isEmpty(mScaleViewState.mStylePath)) {
            return null;
        }
        // Frame info is queried at a fixed 480x480 size, independent of the width and height later
        // used for drawing.
        QStyle.QAnimatedFrameTemplateInfo info = TemplateStyleUtils.getAnimatedFrameInfo(EngineHolder.getInstance().getEngine(),
                mScaleViewState.mStylePath, new QSize(480, 480));
        if (info == null) {
            return null;
        }
        // examplePos selects which frame of the animation is drawn.
        return StyleBitmapUtils.getFrameBitmap(mScaleViewState.mStylePath, info.examplePos, mScaleViewState.mFrameWidth, mScaleViewState.mFrameHeight, EngineHolder.getInstance().getEngine());
    }
}
