/*
 * Clips everything the image view draws to a rectangle of its own size with 4 dp corners.
 */
package com.dordeno.mobile.component.utils.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import androidx.appcompat.widget.AppCompatImageView;

/** An image view whose corners are clipped round (4 dp). */
public class RoundCornerImageView extends AppCompatImageView {
    private final Path path = new Path();
    private final float radius;

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts 4 dp to pixels; a density of 2.0 gives a radius of 8 px.
        radius = 4 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt on every draw so it follows the view's current size.
        path.reset();
        path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
        // Clipping before super.onDraw keeps the image inside the round rectangle.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
