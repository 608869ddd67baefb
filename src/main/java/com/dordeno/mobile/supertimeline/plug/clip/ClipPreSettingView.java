/*
 * Builds a small vertical group centered in its bounds: an icon image on top and an 8sp white
 * caption below it, with a 3dp gap between them. Every constructor chains to the four-argument
 * one, so init runs once however the view is created, whether in code or from XML.
 */
package com.dordeno.mobile.supertimeline.plug.clip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordeno.mobile.supertimeline.R;

public class ClipPreSettingView extends LinearLayout {

    public ClipPreSettingView(Context context) {
        this(context, null);
    }

    public ClipPreSettingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipPreSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ClipPreSettingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Children are added in the order they are created, so the icon comes first and the
        // caption second in the vertical stack.
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        ImageView icon=new ImageView(getContext());
        LinearLayout.LayoutParams imgIconLp=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        icon.setLayoutParams(imgIconLp);
        addView(icon);

        icon.setImageResource(R.drawable.super_timeline_presetting_icon);

        TextView textView=new TextView(getContext());
        LinearLayout.LayoutParams textViewLp=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The dp value is converted to pixels because layout margins are given in pixels.
        textViewLp.topMargin= (int) com.dordeno.mobile.supertimeline.util.DisplayUtils.dpToPx(getContext(),3);
        textView.setLayoutParams(textViewLp);
        addView(textView);

        // With a single argument, setTextSize takes scaled pixels (sp).
        textView.setTextSize(8);
        textView.setTextColor(getResources().getColor(R.color.white));
        textView.setText(R.string.super_timeline_presetting_btn_text);
    }
}
