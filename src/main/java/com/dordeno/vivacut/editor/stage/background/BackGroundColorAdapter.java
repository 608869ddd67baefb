/*
 * Drives a RecyclerView list of background choices: a header row at adapter position 0 with a none
 * option and a vague option, followed by one swatch per ColorItem. Selection state lives in three
 * fields shared by all bind calls: selectedPosition holds a data index, while noneSelected and
 * vagueSelected mark the header options. Clicks in the header or on a swatch update that state,
 * notify RecyclerView so rows redraw, and report the choice through SelectListener.
 */
package com.dordeno.vivacut.editor.stage.background;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.background.model.ColorItem;

public class BackGroundColorAdapter extends RecyclerBaseAdpter<ColorItem> {

    private Context mContext;
    /**
     * Data index of the selected swatch, not its adapter position; -1 means no swatch is selected.
     * Swatch rows sit one below their data index because of the header.
     */
    private int selectedPosition = -1;
    private boolean noneSelected = false;
    private boolean vagueSelected = false;
    private SelectListener listener;

    public BackGroundColorAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Marks a swatch by data index and redraws the header plus that swatch's row at adapter
     * position position + 1; for example, index 3 redraws row 4.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyItemChanged(0);
        notifyItemChanged(selectedPosition + 1);
    }

    /**
     * Clears any swatch selection and leaves one header marker on: vague when enable is true, none
     * when it is false.
     */
    public void setVagueMode(boolean enable) {
        selectedPosition = -1;
        vagueSelected = enable;
        noneSelected = !vagueSelected;
        notifyItemChanged(0);
    }

    public void clearSelection() {
        // Captures the old row before the reset; with nothing selected this is 0, so only the
        // header is redrawn.
        int oldPosition = selectedPosition + 1;
        selectedPosition = -1;
        notifyItemChanged(oldPosition);
    }

    public void setSelectListener(SelectListener selectListener) {
        this.listener = selectListener;
    }

    @Override
    public boolean hasHeader() {
        return true;
    }

    @Override
    public boolean hasFooter() {
        return false;
    }

    @Override
    public void bindHeader(RecyclerView.ViewHolder holder, int position) {
        ColorHeadHolder headHolder = (ColorHeadHolder) holder;
        // A selected swatch overrides both header markers, so a swatch chosen through
        // setSelectedPosition hides them when the header rebinds.
        if (selectedPosition != -1) {
            noneSelected = vagueSelected = false;
        }
        headHolder.noneSelector.setVisibility(noneSelected ? (View.VISIBLE) : (View.GONE));
        headHolder.vagueSelector.setVisibility(vagueSelected ? (View.VISIBLE) : (View.GONE));
        headHolder.noneTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vagueSelected = false;
                noneSelected = true;
                selectedPosition = -1;
                if (listener != null) {
                    listener.onNoneSelected();
                }
                // A full refresh is needed because the previously marked swatch row is not tracked
                // separately and must lose its marker.
                notifyDataSetChanged();
            }
        });
        headHolder.vagueTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vagueSelected = true;
                noneSelected = false;
                selectedPosition = -1;
                if (listener != null) {
                    listener.onVagueSelected();
                }
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public void bindFooter(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public void bindColorItem(RecyclerView.ViewHolder holder, int position) {
        ColorViewHolder colorHolder = (ColorViewHolder) holder;
        // Converts the adapter position to a list index by skipping the header; adapter position 1
        // maps to mList index 0.
        int dataPosition = toDataPosition(position);
        colorHolder.colorImage.setImageDrawable(new ColorDrawable(mList.get(dataPosition).color));
        if (selectedPosition == dataPosition) {
            colorHolder.colorSelectorBg.setVisibility(View.VISIBLE);
        } else {
            colorHolder.colorSelectorBg.setVisibility(View.GONE);
        }
        // A new listener is attached on every bind, so the positions it carries match the row's
        // current binding.
        colorHolder.colorImage.setOnClickListener(new ColorItemClickListener(this, dataPosition, position));
    }

    /**
     * Handles a swatch tap: records the index, redraws every row so the old marker disappears,
     * then reports the tapped item's color. toDataPosition(adapterPosition) yields the same index
     * as dataPosition because both were captured in the same bind.
     */
    final void onColorClick(int dataPosition, int adapterPosition, View view) {
        selectedPosition = dataPosition;
        notifyDataSetChanged();
        if (listener != null) {
            listener.onColorSelected(mList.get(toDataPosition(adapterPosition)).color);
        }
    }

    @Override
    public RecyclerView.ViewHolder createHeaderHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.editor_header_bg_item, parent
                , false);
        return new ColorHeadHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder createFooterHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder createColorHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.editor_bg_color_select_item, parent, false);
        return new ColorViewHolder(view);
    }


    public class ColorHeadHolder extends RecyclerView.ViewHolder {

        private TextView noneTextView;
        private TextView vagueTextView;
        private ImageView noneSelector, vagueSelector;

        public ColorHeadHolder(View itemView) {
            super(itemView);
            noneTextView = itemView.findViewById(R.id.bg_color_none);
            vagueTextView = itemView.findViewById(R.id.bg_color_vague);
            noneSelector = itemView.findViewById(R.id.none_selector_bg);
            vagueSelector = itemView.findViewById(R.id.vague_selector_bg);
        }
    }

    public class ColorViewHolder extends RecyclerView.ViewHolder {
        private ImageView colorImage, colorSelectorBg;

        public ColorViewHolder(View itemView) {
            super(itemView);
            colorImage = itemView.findViewById(R.id.color_selector_item);
            colorSelectorBg = itemView.findViewById(R.id.color_selector_bg);
        }
    }

    public interface SelectListener {
        void onNoneSelected();

        void onVagueSelected();

        void onColorSelected(int color);
    }

}
