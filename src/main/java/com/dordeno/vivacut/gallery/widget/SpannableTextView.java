/*
 * Builds a SpannableString from the text and colours the range start..end. It optionally attaches
 * a click span to the same range and enables link movement so taps reach that span.
 */
package com.dordeno.vivacut.gallery.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view that colours one part of its text, and makes that part clickable when given a span
 * to run.
 */
public class SpannableTextView extends AppCompatTextView {

    public SpannableTextView(Context context) {
        super(context);
    }

    public SpannableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSpanText(String text, int start, int end, int color, ClickableSpan clickSpan) {
        SpannableString spannable = new SpannableString(text);
        // start and end must satisfy 0 <= start <= end <= length or setSpan throws. For example,
        // text "Read the guide" with start 9 and end 14 colours "guide".
        spannable.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (clickSpan != null) {
            spannable.setSpan(clickSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Without LinkMovementMethod a ClickableSpan is drawn but never receives taps. When
            // clickSpan is null, the earlier movement method is left as it was.
            setMovementMethod(LinkMovementMethod.getInstance());
        }
        setText(spannable);
    }
}
