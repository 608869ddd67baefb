/*
 * Shows the rating options of an NpsModel in a RecyclerView, one row per NpsModel.NpsItem with its
 * text and a checked or unchecked icon. The adapter does not change any state on a click: it
 * passes the row's layout position and view to the OnItemClickListener given to the constructor.
 * That listener toggles item flags and calls notifyItemChanged, after which bindHolder redraws the
 * row. The list is held as given, so getItemCount and bindHolder always read the caller's current
 * items.
 */
package com.dordeno.vivacut.editor.widget.nps;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.vivacut.editor.R;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import java.util.List;

public final class NpsAdapter extends RecyclerView.Adapter<NpsAdapter.ViewHolder> {

    /**
     * The same list object the caller owns, so selection flags the caller changes show up on the
     * next bind.
     */
    private List<NpsModel.NpsItem> items;
    private OnItemClickListener itemClickListener;

    public final OnItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    /**
     * Inflates a row without attaching it (attachToRoot false), because RecyclerView attaches rows
     * itself. The click listener is set once per holder here, not in bindHolder, so a reused
     * holder never collects extra listeners.
     */
    public ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        // These boxes hold the inflated view and its holder so the anonymous click listener below
        // can read both.
        final Ref.ObjectRef itemViewRef = new Ref.ObjectRef<>();
        final Ref.ObjectRef holderRef = new Ref.ObjectRef<>();
        itemViewRef.element = (View) LayoutInflater.from(parent.getContext()).inflate(R.layout.editor_nps_item_view, parent, false);
        View itemView = (View) itemViewRef.element;
        Intrinsics.checkExpressionValueIsNotNull(itemView, "itemView");
        holderRef.element = new ViewHolder(itemView);
        ((View) itemViewRef.element).setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
            public final void onClick(View it) {
                NpsAdapter.OnItemClickListener listener = NpsAdapter.this.getItemClickListener();
                // The position is read when the click happens, not when the holder is created,
                // because one holder is rebound to different rows while scrolling.
                int layoutPosition = ((NpsAdapter.ViewHolder) holderRef.element).getLayoutPosition();
                View clickedView = (View) itemViewRef.element;
                Intrinsics.checkExpressionValueIsNotNull(clickedView, "itemView");
                listener.onItemClick(layoutPosition, clickedView);
            }
        }));
        return (ViewHolder) holderRef.element;
    }

    /**
     * Reads the size of the constructor's list on every call, so items added to it count once the
     * adapter is notified.
     */
    public int getItemCount() {
        return this.items.size();
    }

    public void bindHolder(ViewHolder holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        // RecyclerView passes a position within 0 to getItemCount minus one, so the index fits the
        // same list.
        NpsModel.NpsItem item = (NpsModel.NpsItem) this.items.get(position);
        holder.getContentView().setText((CharSequence) item.getContent());
        int drawableId;
        // The icon follows only the item's selected flag; for example, after a click sets it to
        // true and notifyItemChanged runs, this branch picks the chosen drawable.
        if (item.isSelected()) {
            drawableId = R.drawable.base_common_choose_slc;
        } else {
            drawableId = R.drawable.baser_checkbox_uncheck;
        }
        holder.getSelectedStatusView().setImageResource(drawableId);
    }

    /**
     * Both arguments must be non-null; the Intrinsics checks throw otherwise.
     */
    public NpsAdapter(List<NpsModel.NpsItem> items, OnItemClickListener itemClickListener) {
        super();
        Intrinsics.checkParameterIsNotNull(items, "items");
        Intrinsics.checkParameterIsNotNull(itemClickListener, "itemClickListener");
        this.items = items;
        this.itemClickListener = itemClickListener;
    }


    /**
     * Receives the row's layout position and the row's root view.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, View itemView);
    }

    /**
     * Looks up the icon and text views once per inflated row so bindHolder does not search the
     * view tree each time.
     */
    public static final class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView selectedStatusView;
        private TextView contentView;

        public final ImageView getSelectedStatusView() {
            return this.selectedStatusView;
        }

        public final TextView getContentView() {
            return this.contentView;
        }

        public ViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkParameterIsNotNull(itemView, "itemView");
            // Both views must exist in editor_nps_item_view; the Intrinsics checks throw if
            // findViewById returns null.
            View foundView = itemView.findViewById(R.id.nps_item_selected_status);
            Intrinsics.checkExpressionValueIsNotNull(foundView, "itemView.findViewById<Im…nps_item_selected_status)");
            this.selectedStatusView = (ImageView) foundView;
            foundView = itemView.findViewById(R.id.nps_item_content);
            Intrinsics.checkExpressionValueIsNotNull(foundView, "itemView.findViewById<Te…w>(R.id.nps_item_content)");
            this.contentView = (TextView) foundView;
        }
    }
}
