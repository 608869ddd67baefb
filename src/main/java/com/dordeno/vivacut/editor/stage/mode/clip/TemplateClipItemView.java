/*
 * A clip thumbnail cell whose child visibilities depend on a stored mode plus per-item type,
 * selection and focus flags. setMode stores the mode, and setItemSelect, setItemFocusable and
 * updateReplaceVisibility read it afterwards, so it must be set before them. Child views are
 * looked up by id through findCachedView, which keeps them in a lazily built map. Most setters
 * throw through the Intrinsics checks if the layout lacks the expected child. setIndex and the
 * final text write in setDuration skip a missing view.
 */
package com.dordeno.vivacut.editor.stage.mode.clip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.ui.RadiusImageView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

/**
 * Clip thumbnail cell. Mode 2 shows the select checkbox, and any other mode shows the source
 * index.
 */
public final class TemplateClipItemView extends ConstraintLayout {
    /**
     * Holds no members, so it carries no state or behaviour.
     */
    public static final Companion Companion = new Companion(null);
    /**
     * Starts at 1, so until setMode runs, setItemSelect changes nothing and setItemFocusable
     * drives the check icon's selected state.
     */
    private int mode = 1;
    /**
     * Maps view ids to child views and is created on first lookup.
     */
    private HashMap viewCache;

    /**
     * Both arguments are checked, so a null context or null attribute set throws at construction.
     */
    public TemplateClipItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(attrs, "attributes");
    }

    /**
     * Only type 1 shows the label. Outside mode 2 a later setMode hides it anyway, so the label
     * can appear only for type 1 in mode 2.
     */
    public final void setType(int type) {
        if (type == 1) {
            TextView textView = (TextView) findCachedView(R.id.tv_label);
            Intrinsics.checkExpressionValueIsNotNull(textView, "tv_label");
            textView.setVisibility(View.VISIBLE);
        } else {
            TextView textView2 = (TextView) findCachedView(R.id.tv_label);
            Intrinsics.checkExpressionValueIsNotNull(textView2, "tv_label");
            textView2.setVisibility(View.GONE);
        }
    }

    /**
     * Mode 2 leaves tv_label untouched so that setType's choice stands, while every other mode
     * forces it GONE.
     */
    public final void setMode(int mode) {
        this.mode = mode;
        if (mode == 2) {
            ImageView imageView = (ImageView) findCachedView(R.id.iv_select);
            Intrinsics.checkExpressionValueIsNotNull(imageView, "iv_select");
            imageView.setVisibility(View.VISIBLE);
            TextView textView = (TextView) findCachedView(R.id.source_index);
            Intrinsics.checkExpressionValueIsNotNull(textView, "source_index");
            textView.setVisibility(View.GONE);
        } else {
            TextView textView2 = (TextView) findCachedView(R.id.tv_label);
            Intrinsics.checkExpressionValueIsNotNull(textView2, "tv_label");
            textView2.setVisibility(View.GONE);
            ImageView imageView2 = (ImageView) findCachedView(R.id.iv_select);
            Intrinsics.checkExpressionValueIsNotNull(imageView2, "iv_select");
            imageView2.setVisibility(View.GONE);
            TextView textView3 = (TextView) findCachedView(R.id.source_index);
            Intrinsics.checkExpressionValueIsNotNull(textView3, "source_index");
            textView3.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only mode 2 changes the check icon here; in mode 1 setItemFocusable sets its selected state
     * instead.
     */
    public final void setItemSelect(boolean selected) {
        if (this.mode == 2) {
            ImageView imageView = (ImageView) findCachedView(R.id.iv_select);
            Intrinsics.checkExpressionValueIsNotNull(imageView, "iv_select");
            imageView.setSelected(selected);
        }
    }

    /**
     * Returns the RadiusImageView under its ImageView type, which is the thumbnail loader's
     * target.
     */
    public final ImageView getThumView() {
        RadiusImageView radiusImageView = (RadiusImageView) findCachedView(R.id.riv_thum);
        Intrinsics.checkExpressionValueIsNotNull(radiusImageView, "riv_thum");
        return radiusImageView;
    }

    /**
     * The adapter attaches the replace click listener to this view.
     */
    public final ImageView getCheckIv() {
        ImageView imageView = (ImageView) findCachedView(R.id.iv_select);
        Intrinsics.checkExpressionValueIsNotNull(imageView, "iv_select");
        return imageView;
    }

    /**
     * Unlike most setters, this one tolerates a missing view and silently skips it.
     */
    public final void setIndex(int index) {
        TextView indexView = (TextView) findCachedView(R.id.source_index);
        if (indexView != null) {
            indexView.setText(String.valueOf(index));
        }
    }

    /**
     * Makes the duration visible before setting its text, and the second lookup is served from the
     * cache. setItemFocusable may hide the duration again afterwards.
     */
    public final void setDuration(String time) {
        Intrinsics.checkParameterIsNotNull(time, "time");
        TextView textView = (TextView) findCachedView(R.id.tv_duration);
        Intrinsics.checkExpressionValueIsNotNull(textView, "tv_duration");
        textView.setVisibility(View.VISIBLE);
        TextView durationView = (TextView) findCachedView(R.id.tv_duration);
        if (durationView != null) {
            durationView.setText(time);
        }
    }

    /**
     * In mode 1 with focus true, the replace background shows, the duration goes INVISIBLE, the
     * check icon is selected and the replace icon and text show. In mode 2 with focus true, the
     * background shows, the duration stays visible and the replace widgets go INVISIBLE.
     */
    public final void setItemFocusable(boolean isFocusable) {
        if (isFocusable) {
            View replaceBg = findCachedView(R.id.tv_replace_bg);
            Intrinsics.checkExpressionValueIsNotNull(replaceBg, "tv_replace_bg");
            replaceBg.setVisibility(View.VISIBLE);
        } else {
            View replaceBg2 = findCachedView(R.id.tv_replace_bg);
            Intrinsics.checkExpressionValueIsNotNull(replaceBg2, "tv_replace_bg");
            replaceBg2.setVisibility(View.GONE);
        }
        // INVISIBLE rather than GONE keeps the duration's space, so the layout does not shift.
        if (isFocusable && this.mode != 2) {
            TextView textView = (TextView) findCachedView(R.id.tv_duration);
            Intrinsics.checkExpressionValueIsNotNull(textView, "tv_duration");
            textView.setVisibility(View.INVISIBLE);
        } else {
            TextView textView2 = (TextView) findCachedView(R.id.tv_duration);
            Intrinsics.checkExpressionValueIsNotNull(textView2, "tv_duration");
            textView2.setVisibility(View.VISIBLE);
        }
        // Only mode 1 ties the check icon to focus; mode 2 uses setItemSelect for that.
        if (this.mode == 1) {
            ImageView imageView = (ImageView) findCachedView(R.id.iv_select);
            Intrinsics.checkExpressionValueIsNotNull(imageView, "iv_select");
            imageView.setSelected(isFocusable);
        }
        updateReplaceVisibility(isFocusable);
    }

    /**
     * The replace icon and text show only for the current item outside mode 2, and every other
     * case leaves both INVISIBLE.
     */
    private final void updateReplaceVisibility(boolean isCurrent) {
        if (isCurrent) {
            if (this.mode != 2) {
                ImageView imageView = (ImageView) findCachedView(R.id.iv_replace);
                Intrinsics.checkExpressionValueIsNotNull(imageView, "iv_replace");
                imageView.setVisibility(View.VISIBLE);
                TextView textView = (TextView) findCachedView(R.id.tv_replace);
                Intrinsics.checkExpressionValueIsNotNull(textView, "tv_replace");
                textView.setVisibility(View.VISIBLE);
                return;
            }
            TextView textView2 = (TextView) findCachedView(R.id.tv_replace);
            Intrinsics.checkExpressionValueIsNotNull(textView2, "tv_replace");
            textView2.setVisibility(View.INVISIBLE);
            ImageView imageView2 = (ImageView) findCachedView(R.id.iv_replace);
            Intrinsics.checkExpressionValueIsNotNull(imageView2, "iv_replace");
            imageView2.setVisibility(View.INVISIBLE);
            return;
        }
        ImageView imageView3 = (ImageView) findCachedView(R.id.iv_replace);
        Intrinsics.checkExpressionValueIsNotNull(imageView3, "iv_replace");
        imageView3.setVisibility(View.INVISIBLE);
        TextView textView3 = (TextView) findCachedView(R.id.tv_replace);
        Intrinsics.checkExpressionValueIsNotNull(textView3, "tv_replace");
        textView3.setVisibility(View.INVISIBLE);
    }

    /**
     * A miss calls findViewById and stores the result even when it is null. A cached null reads as
     * a miss, so that id is looked up again next time.
     */
    public View findCachedView(int key) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        HashMap hashMap = this.viewCache;
        View view = (View) hashMap.get(Integer.valueOf(key));
        if (view != null) {
            return view;
        }
        View foundView = findViewById(key);
        hashMap.put(Integer.valueOf(key), foundView);
        return foundView;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
