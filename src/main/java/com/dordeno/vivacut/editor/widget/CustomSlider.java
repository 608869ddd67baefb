/*
 * Extends the Material Slider in two ways. Drags produce haptic feedback when the value arrives at
 * either end. setThumbRadius is replaced by reflective access to private BaseSlider members: it
 * stores the radius, recomputes the track side padding and reshapes the thumb drawable into a
 * narrow rounded bar.
 */
package com.dordeno.vivacut.editor.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.shape.CornerFamily;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.android.material.slider.Slider;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.util.HapticViewUtilsKt;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class CustomSlider extends Slider {

    /**
     * Value seen on the previous move event; edge detection compares against it so the haptic does
     * not repeat while the value stays at an end.
     */
    private float lastValue;

    public CustomSlider(@NonNull Context context) {
        super(context);
    }

    public CustomSlider(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Uses R.attr.sliderStyle as the default style attribute.
        super(context, attrs, R.attr.sliderStyle);
    }

    public CustomSlider(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getValue is read before super handles this event, so it reflects the value left by
        // earlier events.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Haptic feedback only when the value has just reached either end.
            final boolean isEdge = (getValue() == getValueTo() && lastValue != getValueTo()) ||
                    (getValue() == getValueFrom() && lastValue != getValueFrom());
            HapticViewUtilsKt.performHapticOnEdge(this, isEdge);
            lastValue = getValue();
        }
        return super.onTouchEvent(event);
    }

    @SuppressLint("PrivateApi")
    @Override
    public void setThumbRadius(int radius) {
        Class<?> BaseSlider;
        try {
            BaseSlider = Class.forName("com.google.android.material.slider.BaseSlider");

            Field fRadius = BaseSlider.getDeclaredField("thumbRadius");
            fRadius.setAccessible(true);
            int oldRadius = (Integer) fRadius.get(this);
            if (radius == oldRadius) {
                return;
            }
            fRadius.set(this, radius);
            Method increasePadding = BaseSlider.getDeclaredMethod("maybeIncreaseTrackSidePadding");
            increasePadding.setAccessible(true);
            increasePadding.invoke(this);

            Field fThumbDrawable = BaseSlider.getDeclaredField("thumbDrawable");
            fThumbDrawable.setAccessible(true);
            MaterialShapeDrawable thumbDrawable = (MaterialShapeDrawable) fThumbDrawable.get(this);
            if (thumbDrawable != null) {
                // Corners are rounded with size 3 for a bar-shaped thumb.
                ShapeAppearanceModel model = ShapeAppearanceModel.builder().setAllCorners(CornerFamily.ROUNDED, 3).build();
                thumbDrawable.setShapeAppearanceModel(model);
                // Example: radius 12 gives minWidth 24 and side 8, so the thumb spans x 8..16 and
                // y 0..24, an 8 by 24 bar.
                int minWidth = radius * 2;
                int side = minWidth / 3;
                thumbDrawable.setBounds(side, 0, minWidth - side, minWidth - 0);
                postInvalidate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
