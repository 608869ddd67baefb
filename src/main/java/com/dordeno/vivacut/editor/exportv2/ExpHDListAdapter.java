package com.dordeno.vivacut.editor.exportv2;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * The export sheet's list of resolutions: a pro (locked) entry shows in the pro colour on a dark band
 * (it does not read on the sheet's white), the others in the plain one; a tap hands the entry to the listener.
 */
public class ExpHDListAdapter extends RecyclerView.Adapter<ExpHDListAdapter.Holder> {
    private final Context context;
    private final List<ExportResolutionItem> items;
    private final ExportItemListener listener;
    private final int lockedColor;
    private final int normalColor;

    public ExpHDListAdapter(Context context, List<ExportResolutionItem> items, ExportItemListener listener,
                            int lockedColor, int normalColor) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.lockedColor = lockedColor;
        this.normalColor = normalColor;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        view.setPadding(48, 36, 48, 36);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ExportResolutionItem item = items.get(position);
        TextView view = (TextView) holder.itemView;
        view.setText(item.getTitleRes());
        view.setTextColor(item.isLocked() ? lockedColor : normalColor);
        view.setBackgroundColor(item.isLocked() ? 0xFF2A2A2A : Color.TRANSPARENT);
        view.setOnClickListener(v -> listener.onItemClick(item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(TextView view) {
            super(view);
        }
    }
}
