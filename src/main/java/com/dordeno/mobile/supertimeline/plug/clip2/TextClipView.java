/*
 * Draws a subtitle segment as a filled rectangle with its text on one line, ellipsized to fit
 * between the paddings and centred vertically. init prepares the paints, the baseline offset and
 * the ellipsis width once, so onDraw only ellipsizes and draws.
 */
package com.dordeno.mobile.supertimeline.plug.clip2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;

import com.dordeno.mobile.supertimeline.bean.SubtitleBean;
import com.dordeno.mobile.supertimeline.util.DisplayUtils;
import com.dordeno.mobile.supertimeline.util.TextEllipsizer;
import com.dordeno.mobile.supertimeline.view.ViewProvider;

public class TextClipView extends BaseClipView {
    private SubtitleBean bean;
    private Paint textPaint = new Paint();
    protected int paddingLeft = (int) DisplayUtils.dpToPx(getContext(), 4);
    protected int paddingRight = (int) DisplayUtils.dpToPx(getContext(), 4);
    private float textBaseline;
    private float ellipsisWidth = 0;
    private Paint backgroundPaint = new Paint();
    StringBuilder stringBuilder = new StringBuilder();

    public TextClipView(Context context, SubtitleBean bean, float hopeHeight2, ViewProvider viewProvider) {
        super(context, bean, hopeHeight2, viewProvider);
        this.bean = bean;
        init();
    }

    private void init() {
        backgroundPaint.setColor(-13714062);
        backgroundPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, getContext().getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.LEFT);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Offset from the centre to a baseline that centres the top-to-bottom box. With top -12
        // and bottom 3, it is 6 - 1.5 = 4.5, so the box midpoint at baseline - 4.5 lands on the
        // centre.
        textBaseline = -fontMetrics.top / 2f - fontMetrics.bottom / 2f;

        // Measured once and passed to every ellipsize call.
        ellipsisWidth = textPaint.measureText("...");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getHopeWidth(), getHopeHeight(), backgroundPaint);
        drawText(canvas);
    }

    private void drawText(Canvas canvas) {
        // Null or empty text leaves only the background.
        if (TextUtils.isEmpty(bean.text)) {
            return;
        }

        String staticLayoutText = bean.text;
        float maxWidth = hopeWidth - paddingLeft - paddingRight;
        // The returned builder replaces the field, so the next draw reuses whatever buffer
        // ellipsize hands back.
        stringBuilder = TextEllipsizer.ellipsize(stringBuilder, staticLayoutText, maxWidth, ellipsisWidth, textPaint);
        float drawBaseY = getHopeHeight() / 2f + textBaseline;
        canvas.drawText(stringBuilder.toString(), paddingLeft, drawBaseY, textPaint);
    }
}
