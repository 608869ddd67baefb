/*
 * A text view that flips its own selected state on each click and reports the new state to one
 * listener.
 */
package com.dordeno.vivacut.gallery.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The gallery's multi-select switch: each click turns it on or off and tells the listener.
 */
public class MultiSelectSwitchView extends AppCompatTextView implements View.OnClickListener {

    public interface SwitchListener {
        void onSwitchChanged(boolean isAlbum);
    }

    private SwitchListener listener;

    public MultiSelectSwitchView(Context context) {
        this(context, null);
    }

    public MultiSelectSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view is its own click listener, so an outside setOnClickListener call would replace
        // the toggle.
        setOnClickListener(this);
    }

    public void setLisener(SwitchListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The listener receives the state after the flip, so the first click on a fresh view
        // reports true.
        setSelected(!isSelected());
        if (listener != null) {
            listener.onSwitchChanged(isSelected());
        }
    }
}
