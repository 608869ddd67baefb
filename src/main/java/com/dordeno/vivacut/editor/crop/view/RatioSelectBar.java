/*
 * Horizontal list of six crop aspect-ratio choices, keyed 0 to 5 in a SparseArray. Tapping a row
 * calls setRatioMode, which clears the old item's selected flag and sets the new one, refreshes
 * the changed rows, and pushes the matching numeric ratio to the bound CropView. The adapter is
 * created lazily, on first access. The constructor triggers that access when it installs the
 * adapter, so the items and colours must already exist by then. An item decoration spaces the rows
 * and mirrors the spacing in right-to-left layouts.
 */
package com.dordeno.vivacut.editor.crop.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.component.utils.DimensionUtils;
import com.dordeno.mobile.component.utils.click.ClickUtils;
import com.dordeno.mobile.component.utils.widget.rtl.RtlHelper;
import com.dordeno.vivacut.editor.R;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public final class RatioSelectBar extends RecyclerView {
    /**
     * Singleton companion with no members.
     */
    public static final Companion Companion = new Companion(null);

    /**
     * Lazy holder for the adapter; its value is built by AdapterFactory on the first
     * getRatioSelectAdapter call and reused afterwards.
     */
    private final Lazy ratioSelectAdapterDelegate;

    /**
     * Keys 0 to 5 are the ratio modes. They are inserted in order without gaps, so a key equals
     * its list position, which onBindViewHolder relies on when it calls get(position) and
     * keyAt(position).
     */
    private final SparseArray<RatioItem> ratioItems;

    private final int selectedColor;
    private final int unselectedColor;

    /**
     * Null until bindCropView is called; applyCropRatio does nothing while it is null.
     */
    private CropView cropView;
    /**
     * Starts at 0, the free mode.
     */
    private int curRatioMode;

    /**
     * Property metadata for ratioSelectAdapter, the property backed by the lazy delegate.
     */
    static final KProperty[] delegatedProperties = new KProperty[] {
        (KProperty) Reflection.property1(new PropertyReference1Impl(
            Reflection.getOrCreateKotlinClass(RatioSelectBar.class), "ratioSelectAdapter",
            "getRatioSelectAdapter()Lcom/dordeno/vivacut/editor/crop/view/RatioSelectBar$RatioSelectAdapter;"))
    };

    /**
     * Static accessors through which the inner adapter and decoration read the bar's fields.
     */
    public static final SparseArray getRatioItems(RatioSelectBar bar) {
        return bar.ratioItems;
    }

    public static final int getSelectedColor(RatioSelectBar bar) {
        return bar.selectedColor;
    }

    public static final int getUnselectedColor(RatioSelectBar bar) {
        return bar.unselectedColor;
    }

    public final int getCurRatioMode() {
        return curRatioMode;
    }

    /**
     * Only stores the mode: unlike setRatioMode, it neither changes row highlights nor updates the
     * CropView.
     */
    public final void setCurRatioMode(int mode) {
        curRatioMode = mode;
    }

    public final void bindCropView(CropView cropView, Integer ratioMode) {
        this.cropView = cropView;

        // A null or negative mode falls back to 0, so -1 selects free; values above 5 pass through
        // unchanged.
        setRatioMode(ratioMode != null && ratioMode >= 0 ? ratioMode : 0);
    }

    public final void setRatioMode(int mode) {
        // The old item is deselected before the new one is selected. If mode equals the current
        // mode, the first call clears the flag and the second sets it again, so the row stays
        // highlighted. Example: going from 0 to 2 unhighlights the free row, highlights "16:9",
        // and sends 0.5625 to the CropView.
        updateItemSelection(curRatioMode, false);
        updateItemSelection(mode, true);
        curRatioMode = mode;
        applyCropRatio();
    }

    private final void updateItemSelection(int key, boolean select) {
        try {
            // For a key with no item, get returns null and the resulting exception is caught and
            // printed, so an unknown mode changes no row. A row is refreshed only when its flag
            // actually flips.
            if (ratioItems.get(key).getSelected() != select) {
                ratioItems.get(key).setSelect(select);
                // indexOfKey turns the key into the adapter position; the two are equal for these
                // contiguous keys.
                getRatioSelectAdapter().notifyItemChanged(ratioItems.indexOfKey(key));
            }
        } catch (Exception  e) {
            e.printStackTrace();
        }
    }

    public final void applyCropRatio() {
        if (cropView != null) {
            int ratioMode = curRatioMode;
            if (ratioMode != 0) {
                if (ratioMode != 1) {
                    if (ratioMode != 2) {
                        if (ratioMode != 3) {
                            if (ratioMode != 4) {
                                if (ratioMode != 5) {
                                    // Each value is the label's second term divided by its first,
                                    // e.g. "16:9" gives 9/16 = 0.5625 and "4:3" gives 0.75. Mode 0
                                    // and any mode outside 1 to 5 send 0f.
                                    cropView.setCurRatioMode(0f);
                                } else {
                                    cropView.setCurRatioMode(0.75f);
                                }
                            } else {
                                cropView.setCurRatioMode(1.3333334f);
                            }
                        } else {
                            cropView.setCurRatioMode(1.7777778f);
                        }
                    } else {
                        cropView.setCurRatioMode(0.5625f);
                    }
                } else {
                    cropView.setCurRatioMode(1f);
                }
            } else {
                cropView.setCurRatioMode(0f);
            }
        }
    }

    // Bits in mask mark arguments that take their default value
    public RatioSelectBar(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        // Bit 2 of mask replaces attrs with null and bit 4 replaces defStyleAttr with 0; e.g. mask
        // 6 gives (context, null, 0).
        this(context, (mask & 2) != 0 ? (AttributeSet) null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public RatioSelectBar(Context context) {
        // Mask 6 defaults both attrs and defStyleAttr.
        this(context, null, 0, 6, null);
    }

    public RatioSelectBar(Context context, AttributeSet attrs) {
        // Mask 4 keeps attrs and defaults only defStyleAttr to 0.
        this(context, attrs, 0, 4, null);
    }

    public RatioSelectBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Must be filled before the adapter is installed below, because getItemCount reads it.
        this.ratioItems = new SparseArray<RatioItem>();
        SparseArray<RatioItem> ratioItems = this.ratioItems;
        // Only the free mode has a localised label; the ratio labels are literal.
        String string = context.getString(R.string.crop_ratio_mode_free);

        // Mask 8 forces selected to false, so every item starts unselected until setRatioMode
        // marks one.
        ratioItems.put(0, new RatioItem(string, R.drawable.crop_ratio_scale_proportion_auto_select,
                R.drawable.crop_ratio_scale_proportion_auto_nor, false, 8, null));

        ratioItems.put(1, new RatioItem("1:1", R.drawable.editor_ratio_scale_proportion_1v1_select,
                R.drawable.editor_ratio_scale_proportion_1v1_nor, false, 8, null));

        ratioItems.put(2, new RatioItem("16:9", R.drawable.editor_ratio_scale_proportion_16v9_select,
                R.drawable.editor_ratio_scale_proportion_16v9_nor, false, 8, null));

        ratioItems.put(3, new RatioItem("9:16", R.drawable.editor_ratio_scale_proportion_9v16_select,
                R.drawable.editor_ratio_scale_proportion_9v16_nor, false, 8, null));

        ratioItems.put(4, new RatioItem("3:4", R.drawable.editor_ratio_scale_proportion_3v4_select,
                R.drawable.editor_ratio_scale_proportion_3v4_nor, false, 8, null));

        ratioItems.put(5, new RatioItem("4:3", R.drawable.editor_ratio_scale_proportion_4v3_select,
                R.drawable.editor_ratio_scale_proportion_4v3_nor, false, 8, null));

        // Factory for the lazy delegate; each invoke returns a fresh adapter, but the lazy holder
        // calls it once.
        final class AdapterFactory extends Lambda implements Function0 {
            @Override
            public Object invoke() {
                return createAdapter();
            }

            public final RatioSelectAdapter createAdapter() {
                return new RatioSelectAdapter();
            }

            AdapterFactory() { super(0); }
        }

        // Resolved once here; rows read these colours each time they are bound.
        this.selectedColor = ContextCompat.getColor(context, R.color.main_color);
        this.unselectedColor = ContextCompat.getColor(context, R.color.color_9e9ea4);

        // Must be assigned before getRatioSelectAdapter is called at setAdapter below, or the
        // delegate would be null.
        this.ratioSelectAdapterDelegate = LazyKt.lazy((Function0) new AdapterFactory());

        this.addItemDecoration((RecyclerView.ItemDecoration) new RatioItemDecoration());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        this.setLayoutManager((RecyclerView.LayoutManager) linearLayoutManager);
        // This first read of the lazy value creates the adapter.
        this.setAdapter((Adapter) this.getRatioSelectAdapter());
    }

    private final RatioSelectAdapter getRatioSelectAdapter() {
        Lazy delegate = this.ratioSelectAdapterDelegate;
        KProperty property = delegatedProperties[0];
        // getValue builds the adapter on the first call and returns the cached instance
        // afterwards.
        return (RatioSelectAdapter) delegate.getValue();
    }

    /**
     * One ratio choice: its label, the icons for the selected and normal states, and a mutable
     * selected flag read at bind time.
     */
    public final class RatioItem {
        private final String name;
        private final int iconSelectRes;
        private final int iconNormalRes;
        private boolean selected;

        public RatioItem(String name, int iconSelectRes, int iconNormalRes, boolean select) {
            this.name = name;
            this.iconSelectRes = iconSelectRes;
            this.iconNormalRes = iconNormalRes;
            this.selected = select;
        }

        public RatioItem(String name, int iconSelectRes, int iconNormalRes, boolean select, int mask, DefaultConstructorMarker marker) {
            // Bit 8 of mask forces select to false.
            this(name, iconSelectRes, iconNormalRes, (mask & 8) != 0 ? false : select);
        }

        public final String getName() {
            return name;
        }

        public final int getIconSelectRes() {
            return iconSelectRes;
        }

        public final int getIconNormalRes() {
            return iconNormalRes;
        }

        public final boolean getSelected() {
            return selected;
        }

        public final void setSelect(boolean select) {
            selected = select;
        }
    }

    /**
     * One row per ratio item. Each row's icon and text colour follow the item's selected flag, and
     * a tap selects that row's mode.
     */
    public final class RatioSelectAdapter extends Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // An anonymous ViewHolder around the inflated row, as the adapter needs no extra
            // fields.
            return (RecyclerView.ViewHolder) new RecyclerView.ViewHolder
                    (View.inflate(RatioSelectBar.this.getContext(), R.layout.crop_select_item_layout, null)) {};
        }

        @Override
        public int getItemCount() {
            return RatioSelectBar.getRatioItems(RatioSelectBar.this).size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The position is used as the key; this holds because the keys run from 0 without
            // gaps.
            RatioItem ratioItem = (RatioItem) RatioSelectBar.getRatioItems(RatioSelectBar.this).get(position);
            View v = holder.itemView;

            ((ImageView)v.findViewById(R.id.ivIcon))
                    .setImageResource(ratioItem.getSelected() ? ratioItem.getIconSelectRes() : ratioItem.getIconNormalRes());

            ((TextView)v.findViewById(R.id.tvName))
                    .setTextColor(ratioItem.getSelected() ? RatioSelectBar.getSelectedColor(RatioSelectBar.this) :
                    RatioSelectBar.getUnselectedColor(RatioSelectBar.this));

            TextView textView = v.findViewById(R.id.tvName);
            textView.setText((CharSequence) ratioItem.getName());

            // The click binding is redone on every bind. It maps the bound position back to a key
            // with keyAt.
            ClickUtils.bindClick((ClickUtils.Callback) new ClickUtils.Callback() {
                @Override
                public void accept(Object clicked) { onClick((View) clicked); }

                public final void onClick(View view) {
                    // Example: a tap on row 3 gives keyAt(3) = 3, and setRatioMode(3) sends
                    // 1.7777778 to the CropView.
                    RatioSelectBar.this.setRatioMode(RatioSelectBar.getRatioItems(RatioSelectBar.this).keyAt(position));
                }
            }, new View[]{v});
        }
    }

    /**
     * Gives the first item 24dp on its leading edge, every other item a 36dp leading gap, and the
     * last item an extra 24dp on its trailing edge. Leading is the left edge in left-to-right
     * layouts and the right edge in right-to-left ones. In left-to-right with six items, item 0
     * gets left 24dp, items 1 to 5 get left 36dp, and item 5 also gets right 24dp.
     */
    public final class RatioItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            // A view being removed can report RecyclerView.NO_POSITION (-1); it then takes the
            // else branch and gets the 36dp gap.
            int pos = parent.getChildAdapterPosition(view);
            if(pos == 0) {
                if (RtlHelper.isRtl()) {
                    outRect.right = (int) DimensionUtils.dpToPixel(24.0f);
                } else {
                    outRect.left = (int) DimensionUtils.dpToPixel(24.0f);
                }
            } else {
                if (RtlHelper.isRtl()) {
                    outRect.right = (int) DimensionUtils.dpToPixel(36.0f);
                } else {
                    outRect.left = (int) DimensionUtils.dpToPixel(36.0f);
                }
                if (pos == RatioSelectBar.getRatioItems(RatioSelectBar.this).size() - 1) {
                    if (RtlHelper.isRtl()) {
                        outRect.left = (int) DimensionUtils.dpToPixel(24.0f);
                    } else {
                        outRect.right = (int) DimensionUtils.dpToPixel(24.0f);
                    }
                }
            }
        }
    }

    public static final class Companion {
        private Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
