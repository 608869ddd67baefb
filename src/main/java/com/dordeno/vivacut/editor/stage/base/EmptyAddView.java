/*
 * Placeholder view that inflates editor_empty_add_layout into itself as soon as it is constructed.
 */
package com.dordeno.vivacut.editor.stage.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.dordeno.vivacut.editor.R;

public class EmptyAddView extends LinearLayout {
    public EmptyAddView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.editor_empty_add_layout, this);
    }
}
