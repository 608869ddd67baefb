/*
 * Grid panel that lists ColorItem swatches eight per row, with a finish button, a delete button
 * and an empty-state view. Its child views come from inflating color_manager_layout into itself in
 * onFinishInflate, so the pannel is meant to be inflated from XML. Until then the adapter and
 * views are null, and setColors or setNoData would fail. Taps on swatches and on the two buttons
 * go to the ColorPannelListener set with setColorCallback, and do nothing when none is set.
 */
package com.dordeno.vivacut.ui.colorlwheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.component.utils.DensityUtils;
import com.dordeno.mobile.component.utils.view.ViewClickHelper;
import com.dordeno.vivacut.ui.R;
import com.dordeno.vivacut.ui.rcvwraper.SpaceItemDecoration;
import com.dordeno.vivacut.ui.rcvwraper.listener.ItemClickListener;

import java.util.List;

public class ColorManagerPannel extends ConstraintLayout {

    private RecyclerView recyclerView;
    private View emptyView;
    private ColorsAdapter colorsAdapter;
    private ColorPannelListener callback;

    public ColorManagerPannel(Context context) {
        super(context);
    }

    public ColorManagerPannel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorManagerPannel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // attachToRoot set to true adds the inflated children directly under this
        // ConstraintLayout.
        LayoutInflater.from(getContext()).inflate(R.layout.color_manager_layout, this, true);

        init();
    }

    private void init() {
        ViewClickHelper.setClickListener(new ColorPannelClickListener(this), findViewById(R.id.finish));

        ViewClickHelper.setClickListener(new ColorPannelTouchListener(this), findViewById(R.id.delete));

        emptyView = findViewById(R.id.empty);

        recyclerView = findViewById(R.id.colors);
        // Eight columns per row, with 8 dp of spacing on each side of every cell from the
        // decoration below.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 8);
        recyclerView.setLayoutManager(gridLayoutManager);
        int margin = DensityUtils.dpToPixel(8.0f);
        recyclerView.addItemDecoration(new SpaceItemDecoration(margin, margin, margin, margin));

        colorsAdapter = new ColorsAdapter();
        colorsAdapter.setOnItemClickListener(itemListener);
        recyclerView.setAdapter(colorsAdapter);
        recyclerView.setHasFixedSize(true);

        // The delete button starts disabled and grey until a caller enables it.
        setDeleteBtnEnable(false);
    }

    /**
     * Finish clicks report onPannelShown to the callback, passing this pannel.
     */
    final void onFinishClicked(View view) {
        if (callback != null) {
            callback.onPannelShown(this);
        }
    }

    /**
     * Delete clicks report onPannelHidden to the callback, passing this pannel.
     */
    final void onDeleteClicked(View view) {
        if (callback != null) {
            callback.onPannelHidden(this);
        }
    }

    /**
     * Passes the tapped item's color and its adapter position to onValueChanged; long clicks are
     * ignored.
     */
    private ItemClickListener<ColorItem> itemListener = new ItemClickListener<ColorItem>() {
        @Override
        public void onItemClick(int pos, ColorItem data, View itemView) {
            if (callback != null) {
                callback.onValueChanged(data.color, pos);
            }
        }

        @Override
        public void onItemLongClick(int pos, ColorItem data, View itemView) {
        }
    };

    public void setColorCallback(ColorPannelListener callback) {
        this.callback = callback;
    }

    public void setColors(List<ColorItem> colors) {
        colorsAdapter.setItems(colors);
    }

    /**
     * Enabled shows white text and disabled shows the color_979797 resource. Enabled and clickable
     * are set together, so a disabled button takes no taps.
     */
    public void setDeleteBtnEnable(boolean enable) {
        TextView delete = findViewById(R.id.delete);
        delete.setTextColor(getResources().getColor(enable ? R.color.white : R.color.color_979797));
        delete.setEnabled(enable);
        delete.setClickable(enable);
    }

    /**
     * Shows the empty view when true and removes it from layout when false; the grid itself is
     * left as it is.
     */
    public void setNoData(boolean isNo) {
        emptyView.setVisibility(isNo ? VISIBLE : GONE);
    }
}
