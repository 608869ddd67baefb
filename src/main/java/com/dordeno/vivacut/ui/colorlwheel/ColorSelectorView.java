/*
 * Horizontal strip of ColorItem swatches plus a separate editor item that shows the current color.
 * It builds itself in onFinishInflate by inflating color_pannel_layout into itself, so it needs
 * XML inflation before its other methods are called. A tap on a swatch reports its color and
 * position through onRangeChanged. A tap on the editor item reports the editor's selected color
 * through onProgressChanged. Both reach the ColorValueListener set with setColorCallback and are
 * dropped when none is set.
 */
package com.dordeno.vivacut.ui.colorlwheel;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.component.utils.view.ViewClickHelper;
import com.dordeno.vivacut.ui.R;
import com.dordeno.vivacut.ui.rcvwraper.listener.ItemClickListener;

import java.util.List;

public class ColorSelectorView extends ConstraintLayout {

    private RecyclerView recyclerView;
    private ColorsAdapter colorsAdapter;
    private ColorValueListener callback;
    private ColorStatusItem editorItem;

    public ColorSelectorView(Context context) {
        super(context);
    }

    public ColorSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorSelectorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        LayoutInflater.from(getContext()).inflate(R.layout.color_pannel_layout, this, true);

        init();
    }

    private void init() {
        editorItem = findViewById(R.id.editor);
        ViewClickHelper.setClickListener(new ColorSelectorClickListener(this), editorItem);

        recyclerView = findViewById(R.id.selector);
        // Horizontal and not reversed, so swatches run left to right in list order.
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        colorsAdapter = new ColorsAdapter();
        colorsAdapter.setOnItemClickListener(itemListener);
        recyclerView.setAdapter(colorsAdapter);
        recyclerView.setHasFixedSize(true);
        // A null item animator turns off RecyclerView's add, remove and change animations, so
        // updated swatches redraw in place without a fade.
        recyclerView.setItemAnimator(null);
    }

    /**
     * Reads the editor's color at click time, so it reports whatever setEditorStyle or the editor
     * itself last set.
     */
    final void onEditorClicked(View view) {
        if (callback != null) {
            callback.onProgressChanged(editorItem.getSelectedColor());
        }
    }

    /**
     * Spacing is left to the caller; unlike ColorManagerPannel, init adds no decoration here.
     */
    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        recyclerView.addItemDecoration(decoration);
    }

    private ItemClickListener<ColorItem> itemListener = new ItemClickListener<ColorItem>() {
        @Override
        public void onItemClick(int pos, ColorItem data, View itemView) {
            if (callback != null) {
                callback.onRangeChanged(data.color, pos);
            }
        }

        @Override
        public void onItemLongClick(int pos, ColorItem data, View itemView) {
        }
    };

    public void setColors(List<ColorItem> colors) {
        colorsAdapter.setItems(colors);
    }

    /**
     * Positions index the list last passed to setColors, the same positions reported to
     * onRangeChanged.
     */
    public void smoothScrollToPosition(int pos) {
        recyclerView.smoothScrollToPosition(pos);
    }

    public void setColorCallback(ColorValueListener callback) {
        this.callback = callback;
    }

    /**
     * The background and foreground drawables are applied before the color on the editor item.
     */
    public void setEditorStyle(Drawable background, Drawable foreground, int color) {
        editorItem.setBackgroudDrawable(background);
        editorItem.setForegroundDrawable(foreground);
        editorItem.setSelectedColor(color);
    }

    public void setIgnoreColor(boolean isIgnore) {
        editorItem.setIgnoreColor(isIgnore);
    }
}
