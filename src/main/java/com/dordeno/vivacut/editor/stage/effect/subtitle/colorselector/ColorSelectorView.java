/*
 * A horizontal RecyclerView that builds its own ColorSelectorAdapter, decoration and layout
 * manager in every constructor. Callers register a color listener and pass in the current color,
 * and the view highlights the matching swatch and scrolls to it.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.colorselector;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ColorSelectorView extends RecyclerView {
    ColorSelectorAdapter adapter;

    public ColorSelectorView(@NonNull Context context) {
        super(context);
        initView();
    }

    public ColorSelectorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ColorSelectorView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        adapter = new ColorSelectorAdapter(getContext());
        // 16 dp of inset before the first swatch, and 2 dp between later ones.
        addItemDecoration(new ColorSelectorDecoration(16));
        setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        setAdapter(adapter);
    }

    public void setColorSelectorListener(OnColorSelectedListener listener) {
        adapter.setColorSelectorListener(listener);
    }

    /**
     * Sets the adapter's selection and scrolls the matching swatch to the leading edge, with no
     * rebind; a color outside the palette clears the selection and leaves the scroll where it is.
     */
    public void setCurColorPosition(int color) {
        if (adapter != null) {
            int curColorPosition = adapter.findColorPosition(color);
            if (curColorPosition != -1 && getLayoutManager() instanceof LinearLayoutManager) {
                ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(curColorPosition, 0);
            }
        }
    }

    /**
     * The rebind shows the marker change that setCurColorPosition only recorded.
     */
    public void setCurColor(int color) {
        setCurColorPosition(color);
        adapter.notifyDataSetChanged();
    }
}
