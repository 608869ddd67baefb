/*
 * Shows a fixed palette of colors as swatches, marks at most one as selected and reports clicks.
 * onBindViewHolder paints each swatch from COLORS and attaches a ColorSelectorItemClickListener
 * that remembers the swatch's position. A click returns through onItemClicked, which stores
 * selectedPosition, rebinds every item so only that swatch shows its marker, and passes the color
 * to the registered listener. findColorPosition sets selectedPosition from a color without
 * rebinding, so the caller has to refresh the list afterwards.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.colorselector;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.vivacut.editor.R;

public class ColorSelectorAdapter extends RecyclerView.Adapter {

    /**
     * The array index is the adapter position, and getItemCount returns the array length, so
     * reordering or adding entries changes the positions that findColorPosition returns.
     */
    private static int[] COLORS = {
            0xFFFEFFFF,
            0xFFCCCCCC,
            0xFF000000,
            0xFFFF1744,
            0xFFF50057,
            0xFFFF6E40,
            0xFFFFAB40,
            0xFFFFD740,
            0xFFFFFF00,
            0xFFB2FF59,
            0xFF69F0AE,
            0xFF64FFDA,
            0xFF18FFFF,
            0xFF40C4FF,
            0xFF448AFF,
            0xFF536DFE,
            0xFF7C4DFF,
            0xFFE040FB,
            0xFFFF4081,
            0xFFFF5252,
            0xFFAD1457,
            0xFF602C12,
            0xFF8A572A,
            0xFF5D4037,
            0xFF616161,
            0xFF455A64,};

    /**
     * -1 matches no position, so while it holds, every swatch hides its selection marker.
     */
    private int selectedPosition = -1;
    private Context mContext;
    private OnColorSelectedListener colorSelectorListener;


    public ColorSelectorAdapter(Context context) {
        mContext = context;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.editor_color_selector_item, null);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        ColorDrawable colorDrawable = new ColorDrawable(COLORS[position]);
        viewHolder.colorImage.setImageDrawable(colorDrawable);
        if (selectedPosition == position) {
            viewHolder.selectedMarker.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectedMarker.setVisibility(View.GONE);
        }
        // A new listener is attached on each bind, so a recycled view always reports the position
        // it was last bound to.
        viewHolder.colorImage.setOnClickListener(new ColorSelectorItemClickListener(this, position));
    }

    final void onItemClicked(int position, View view) {
        selectedPosition = position;
        // Rebinding all items is what hides the marker on the previously selected swatch, because
        // that position is not tracked separately.
        notifyDataSetChanged();
        if (colorSelectorListener != null) {
            // The listener receives the color value, not the position.
            colorSelectorListener.onColorSelected(COLORS[position]);
        }
    }


    @Override
    public int getItemCount() {
        return COLORS.length;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView colorImage, selectedMarker;


        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            colorImage = itemView.findViewById(R.id.color_selector_item);
            selectedMarker = itemView.findViewById(R.id.color_selector_bg);
        }
    }

    public void setColorSelectorListener(OnColorSelectedListener listener) {
        colorSelectorListener = listener;
    }

    /**
     * Matches the full int, alpha included, and takes the first hit: 0xFF000000 gives 2 and sets
     * selectedPosition to 2. A color not in the palette clears the selection and returns -1.
     */
    public int findColorPosition(int color) {
        for (int i = 0; i < COLORS.length; i++) {
            if (color == COLORS[i]) {
                selectedPosition = i;
                return i;
            }
        }
        selectedPosition = -1;
        return -1;
    }
}
