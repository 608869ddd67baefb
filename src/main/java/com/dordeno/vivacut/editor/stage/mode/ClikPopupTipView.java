/*
 * Shows a tip panel that inflates its own layout into itself and hides itself when its close icon
 * is clicked. Child views are looked up by id once and then served from a cache.
 */
package com.dordeno.vivacut.editor.stage.mode;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dordeno.mobile.component.utils.click.ViewClickHelper;
import com.dordeno.vivacut.editor.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.HashMap;

public final class ClikPopupTipView extends FrameLayout {
    private HashMap<Integer, View> viewCache;

    public ClikPopupTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_click_popup_tip, this, true);
        ViewClickHelper.bindClick(new ViewClickHelper.ClickCallback() {
            @Override
            public void accept(Object obj) {
                onClick((View) obj);
            }

            public final void onClick(View view) {
                dismiss();
            }
        }, (ImageView) findCachedView(R.id.iv_close));
    }

    /**
     * Bits of mask pick defaults: bit 2 replaces attrs with null and bit 4 replaces defStyleAttr
     * with 0. For example, the two-argument constructor passes mask 4, so attrs is kept and
     * defStyleAttr becomes 0.
     */
    public ClikPopupTipView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public ClikPopupTipView(Context context) {
        this(context, null);
    }

    public ClikPopupTipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, null);
    }

    /**
     * Only a VISIBLE panel is changed, so an INVISIBLE panel stays INVISIBLE rather than becoming
     * GONE.
     */
    public final void dismiss() {
        if (getVisibility() == VISIBLE) {
            setVisibility(GONE);
        }
    }

    /**
     * The map is created on first use. A null lookup result is stored, but it still reads as a
     * miss, so findViewById runs again on the next call for that id.
     */
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }
        View view = this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

}
