/*
 * Draws a translucent backdrop over the view and a progress stroke that runs clockwise around its
 * edges from the top-left corner: along the top, down the right, back along the bottom and up the
 * left. prepareLayout must run first to capture the size and split the 0 to 100 scale among the
 * edges. setCurProgress stores a value and redraws.
 */
package com.dordeno.vivacut.editor.export;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.dordeno.mobile.component.utils.DensityUtils;
import com.dordeno.vivacut.editor.R;

public class ExportProgressView extends View {

    /**
     * Expected between 0 and 100; at exactly 100 nothing is drawn, not even the backdrop.
     */
    private int progress;
    private int viewWidth;
    private int viewHeight;
    // progress span covered by each horizontal edge
    private int splitPoint;

    private Paint mPaint;
    private Paint progressPaint;
    private Rect progressBounds;
    private boolean isLayoutReady;


    public ExportProgressView(Context context) {
        super(context);
        initPaints();
    }

    public ExportProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public ExportProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        int bgColor = getResources().getColor(R.color.opacity_6_black);
        int progressColor = getResources().getColor(R.color.editor_export_progress_view_color);
        int progressWidth = DensityUtils.dpToPx(8f);

        mPaint = new Paint();
        mPaint.setColor(bgColor);

        progressPaint = new Paint();
        progressPaint.setColor(progressColor);
        progressPaint.setStrokeWidth(progressWidth);
    }

    public void prepareLayout() {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Sizes come from the layout params, not the measured size, so they must be explicit pixel
        // values; a width and height that are both 0 would divide by zero below.
        viewWidth = layoutParams.width;
        viewHeight = layoutParams.height;
        progressBounds = new Rect(0 ,0, viewWidth, viewHeight);
        // Each half of the scale is split by the width's share of the half perimeter: for 300x200,
        // 50*300/500 = 30, so the top takes 0 to 30, the right 30 to 50, the bottom 50 to 80 and
        // the left 80 to 100.
        splitPoint = 50 * viewWidth / (viewHeight + viewWidth);
        isLayoutReady = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (progress == 100) {
            return;
        }
        if (!isLayoutReady) {
            return;
        }
        canvas.drawRect(progressBounds, mPaint);
        int remainProgress = progress;
        // left
        int leftProgress = remainProgress - 50 - splitPoint;
        if (leftProgress > 0) {
            canvas.drawLine(0, viewHeight, 0, viewHeight - (float) viewHeight * leftProgress / (50 - splitPoint), progressPaint);
            remainProgress -= leftProgress;
        }
        // bottom
        int bottomProgress = remainProgress - 50;
        if (bottomProgress > 0) {
            canvas.drawLine(viewWidth, viewHeight, viewWidth - (float) viewWidth * bottomProgress / splitPoint, viewHeight, progressPaint);
            remainProgress -= bottomProgress;
        }
        // right
        int rightProgress = remainProgress - splitPoint;
        if (rightProgress > 0) {
            canvas.drawLine(viewWidth, 0, viewWidth, (float) viewHeight * rightProgress / (50 - splitPoint), progressPaint);
            remainProgress -= rightProgress;
        }
        // top
        canvas.drawLine(0, 0, (float) viewWidth * remainProgress / splitPoint, 0, progressPaint);
    }

    public void setCurProgress(int progress) {
        this.progress = progress;
        invalidate();
    }
}
