/*
 * Draws a clip as a solid rectangle in a colour chosen by the subclass, with one line of white
 * 13sp text from the subclass's getName() on top. init() runs once from the constructor to set up
 * both paints, and it caches the baseline offset and the width of "...". onDraw fills the
 * background first and then calls drawText. drawText passes the name, the width left after both
 * 4dp paddings and that cached width to TextEllipsizer, reusing one StringBuilder across draws.
 */
package com.dordeno.mobile.supertimeline.plug.clip2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;

import com.dordeno.mobile.supertimeline.bean.TrackBean;
import com.dordeno.mobile.supertimeline.util.DisplayUtils;
import com.dordeno.mobile.supertimeline.util.TextEllipsizer;
import com.dordeno.mobile.supertimeline.view.ViewProvider;

public abstract class ClipLabelView extends BaseClipView {
    private Paint textPaint = new Paint();
    private Paint backgroundPaint = new Paint();
    private float textBaseline;
    protected int paddingStart = (int) DisplayUtils.dpToPx(getContext(), 4);
    protected int paddingEnd = (int) DisplayUtils.dpToPx(getContext(), 4);

    private float ellipsisWidth = 0;

    public ClipLabelView(Context context, TrackBean clipBean, float hopeHeight, ViewProvider viewProvider) {
        super(context, clipBean, hopeHeight, viewProvider);
        init();
    }

    private void init() {
        backgroundPaint.setColor(getPaintColor());
        backgroundPaint.setAntiAlias(true);

        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);

        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13f, getContext().getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.LEFT);

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // This is the offset from the vertical centre to the baseline that centres the
        // top-to-bottom font box. For example, top -20 and bottom 5 give 10 - 2.5 = 7.5, so the
        // text is drawn at height/2 + 7.5.
        textBaseline = -fontMetrics.top / 2 - fontMetrics.bottom / 2;

        ellipsisWidth = textPaint.measureText("...");
    }

    abstract String getName();

    abstract int getPaintColor();

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getHopeWidth(), getHopeHeight(), backgroundPaint);
        drawText(canvas);
    }

    StringBuilder stringBuilder = new StringBuilder();

    private void drawText(Canvas canvas) {
        String name = getName();
        // A null or empty name draws nothing over the background.
        if (TextUtils.isEmpty(name)) {
            return;
        }
        stringBuilder = TextEllipsizer.ellipsize(stringBuilder, name,
                hopeWidth - paddingStart - paddingEnd,
                ellipsisWidth,
                textPaint);
        canvas.drawText(stringBuilder.toString(), paddingStart, getHopeHeight() / 2 + textBaseline, textPaint);
    }
}
