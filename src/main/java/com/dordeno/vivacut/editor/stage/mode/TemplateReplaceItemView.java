/*
 * Lays out one replaceable template slot with a thumbnail, an index label, a duration label and a
 * replace overlay. setStatus toggles between showing the duration and showing the overlay. Child
 * views are looked up by id once and then served from a cache.
 */
package com.dordeno.vivacut.editor.stage.mode;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.ui.RadiusImageView;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.HashMap;

public final class TemplateReplaceItemView extends ConstraintLayout {
    public static final ReplaceItemCompanion Companion = new ReplaceItemCompanion(null);

    /**
     * Maps view ids to looked-up views; created on first lookup.
     */
    private HashMap _$_findViewCache;

    public static final class ReplaceItemCompanion {
        private ReplaceItemCompanion() {
        }

        public ReplaceItemCompanion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public TemplateReplaceItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * True hides the duration and shows the replace overlay; false shows the duration and hides
     * the overlay.
     */
    public final void setStatus(boolean state) {
        if (state) {
            TextView tv_duration = (TextView) _$_findCachedViewById(R.id.tv_duration);
            // INVISIBLE keeps the space, so the layout size never changes.
            tv_duration.setVisibility(View.INVISIBLE);
        } else {
            TextView textView = (TextView) _$_findCachedViewById(R.id.tv_duration);
            textView.setVisibility(View.VISIBLE);
        }
        updateReplaceState(state);
    }

    public final ImageView getThumView() {
        RadiusImageView riv_thum = (RadiusImageView) _$_findCachedViewById(R.id.riv_thum);
        return riv_thum;
    }

    /**
     * The index label is set only if the layout has a source_index view.
     */
    public final void setIndex(int index) {
        TextView textView = (TextView) _$_findCachedViewById(R.id.source_index);
        if (textView != null) {
            textView.setText(String.valueOf(index));
        }
    }

    /**
     * Shows the duration label even if setStatus(true) had hidden it.
     */
    public final void setDuration(String time) {
        TextView textView = (TextView) _$_findCachedViewById(R.id.tv_duration);
        textView.setVisibility(View.VISIBLE);
        TextView textView2 = (TextView) _$_findCachedViewById(R.id.tv_duration);
        if (textView2 != null) {
            textView2.setText(time);
        }
    }

    /**
     * The background, icon and text of the overlay always change together. When hidden they use
     * INVISIBLE, so they keep their space.
     */
    private final void updateReplaceState(boolean visible) {
        if (visible) {
            View replaceBg = _$_findCachedViewById(R.id.tv_replace_bg);
            replaceBg.setVisibility(View.VISIBLE);
            ImageView imageView = (ImageView) _$_findCachedViewById(R.id.iv_replace);
            imageView.setVisibility(View.VISIBLE);
            TextView textView = (TextView) _$_findCachedViewById(R.id.tv_replace);
            textView.setVisibility(View.VISIBLE);
            return;
        }
        View replaceBg2 = _$_findCachedViewById(R.id.tv_replace_bg);
        replaceBg2.setVisibility(View.INVISIBLE);
        ImageView imageView2 = (ImageView) _$_findCachedViewById(R.id.iv_replace);
        imageView2.setVisibility(View.INVISIBLE);
        TextView textView2 = (TextView) _$_findCachedViewById(R.id.tv_replace);
        textView2.setVisibility(View.INVISIBLE);
    }

    /**
     * Same caching as in the popup tip: a null lookup is stored but still reads as a miss, so
     * findViewById runs again on the next call.
     */
    public View _$_findCachedViewById(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        int intValue = id;
        View view = (View) this._$_findViewCache.get(Integer.valueOf(intValue));
        View view2 = view;
        if (view == null) {
            View findViewById = findViewById(intValue);
            View view3 = findViewById;
            this._$_findViewCache.put(Integer.valueOf(intValue), findViewById);
            view2 = view3;
        }
        return view2;
    }

}
