/*
 * Shows a list of plain text cells. Cell 0 is a fixed QR code entry and each later cell holds one
 * plugin name, so an adapter position is the list index plus one. setData replaces the list
 * contents and redraws every cell, and taps go to the listener given at construction.
 */
package com.dordeno.vivacut.editor.stage.plugin.adapter;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.plugin.model.XPluginInfo;

import java.util.ArrayList;
import java.util.List;

/** The plugins of an effect, after a first row that opens the QR code stage of the plugins. */
public class PluginAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final PluginAdapterListener listener;
    /**
     * Holds only the plugins. The QR entry is not stored here, which is why getItemCount adds one
     * and binding subtracts one.
     */
    private final List<XPluginInfo> items = new ArrayList<>();

    public PluginAdapter(PluginAdapterListener listener) {
        this.listener = listener;
    }

    public void setData(List<XPluginInfo> data) {
        items.clear();
        // A null list leaves the adapter showing just the QR entry.
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setPadding(24, 0, 24, 0);
        // The anonymous subclass is needed because RecyclerView.ViewHolder is abstract. There is
        // one view type, so viewType is not read.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView view = (TextView) holder.itemView;
        if (position == 0) {
            view.setText(R.string.ve_editor_plugin_qr_code_share_dialog_title);
            view.setOnClickListener(v -> listener.onQrCodeClick());
        } else {
            // Adapter position 1 maps to items index 0.
            XPluginInfo info = items.get(position - 1);
            view.setText(info.getName());
            // The position is read from the holder at tap time, not when the cell is bound. Minus
            // one turns it back into a list index, so adapter position 3 reports plugin 2.
            view.setOnClickListener(v -> listener.onItemClick(holder.getAdapterPosition() - 1, info));
        }
    }

    @Override
    public int getItemCount() {
        return items.size() + 1;
    }
}
