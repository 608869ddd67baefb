/*
 * Binds draft rows to a RecyclerView and reports taps on them through a DraftAdapterListener. When
 * the home page is off, adapter position 0 is a header row and every data index is shifted by one.
 * All conversions between the two go through toDataPosition or the plus-one in removeItem and
 * renameItem. Row widgets hand their clicks to small listener classes, which call back into
 * ItemViewHolder; it looks up the current row and passes the model and data index on. A rename
 * rebinds only the title via a Boolean payload, while setData replaces the list without notifying
 * the view.
 */
package com.dordeno.vivacut.editor.draft.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dordeno.mobile.component.utils.FileUtils;
import com.dordeno.mobile.component.utils.TimeUtils;
import com.dordeno.mobile.component.utils.device.DeviceUtils;
import com.dordeno.mobile.component.utils.view.ViewClickHelper;
import com.dordeno.mobile.component.utils.widget.RoundCornerImageView;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.widget.DraftTransformation;
import com.dordeno.vivacut.router.testabconfig.TestAbConfigRouter;

import java.util.ArrayList;
import java.util.List;

public class DraftAdapter extends RecyclerView.Adapter {

    private Context mContext;

    private LayoutInflater mLayoutInflater;

    private com.bumptech.glide.request.RequestOptions requestOptions;

    /**
     * Backing list that getData hands out directly, so changes made through it reach the adapter
     * without any notify call.
     */
    private List<DraftModel> items = new ArrayList<>();

    private DraftAdapterListener listener;

    /**
     * Read once in the constructor, so a later change to the home-page setting does not add or
     * remove the header here.
     */
    private boolean showHeader = true;

    public DraftAdapter(Context context) {
        this.mContext = context;
        this.showHeader = !TestAbConfigRouter.isHomePageEnabled();

        mLayoutInflater = LayoutInflater.from(mContext);

        requestOptions = new com.bumptech.glide.request.RequestOptions()
                .placeholder(R.drawable.editor_draft_item_placeholder_icon)
                .error(R.drawable.editor_draft_item_placeholder_icon);

        // On low-end devices thumbnails are decoded as RGB_565, which takes two bytes per pixel
        // instead of the four of ARGB_8888.
        if (DeviceUtils.isLowEndDevice(mContext)) {
            requestOptions.format(com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565);
        }
        requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    @Override
    public int getItemViewType(int position) {
        // 16 marks the header row and 17 a draft row; only adapter position 0 can be the header.
        if (position == 0 && showHeader) {
            return 16;
        } else {
            return 17;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == 16) {
            View itemView = mLayoutInflater.inflate(R.layout.editor_draft_item_header_layout, viewGroup, false);
            return new HeaderViewHolder(itemView);
        } else {
            View itemView = mLayoutInflater.inflate(R.layout.editor_draft_item_layout, viewGroup, false);
            return new ItemViewHolder(itemView);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (getItemViewType(position) == 16) {
            return;
        }
        Context context = this.mContext;
        // Binding stops for a null context or a finishing Activity, so no Glide load starts for a
        // screen that is going away.
        if (context == null || ((context instanceof Activity) && ((Activity) context).isFinishing())) return;

        final ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;

        // Converts the adapter position to a data index. A position with no data, such as -1,
        // gives null, and the row is left unbound.
        final DraftModel draftItem = getItemAt(toDataPosition(position));
        if (draftItem == null) {
            return;
        }

        // A thumbnail that is not on disk gets the placeholder directly instead of a Glide
        // request.
        if (FileUtils.isFileExisted(draftItem.strPrjThumbnail)) {
            com.bumptech.glide.Glide.with(this.mContext)
                    .load(draftItem.strPrjThumbnail)
                    .apply(requestOptions)
                    .apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(new DraftTransformation()))
                    .into(itemViewHolder.thumbView);
        } else {
            itemViewHolder.thumbView.setImageResource(R.drawable.editor_draft_item_placeholder_icon);
        }

        // Falls back to the create time when the title is empty. When both are empty, the title is
        // cleared.
        if (!TextUtils.isEmpty(draftItem.strPrjTitle)) {
            itemViewHolder.titleView.setText(draftItem.strPrjTitle);
        } else {
            if (!TextUtils.isEmpty(draftItem.strCreateTime)) {
                itemViewHolder.titleView.setText(draftItem.strCreateTime);
            } else {
                itemViewHolder.titleView.setText("");
            }
        }
        // The count and the string resource are joined with no space, so a clip count of 3 shows
        // as 3 followed by the resource text.
        itemViewHolder.clipCountView.setText(String.format("%d%s", draftItem.clipCount, mContext.getString(R.string.ve_draft_item_clip_count)));
        String durationText = TimeUtils.formatDuration(draftItem.duration);
        itemViewHolder.durationView.setText(durationText);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        if (holder instanceof HeaderViewHolder) {
            return;
        }
        // With no payloads the row is fully rebound. A Boolean payload, as sent by renameItem,
        // only resets the title; payloads of other types change nothing.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            for (Object payload : payloads) {
                if (payload instanceof Boolean) {
                    refreshTitle((ItemViewHolder) holder, position);
                }
            }
        }
    }

    /**
     * Sets the title straight from strPrjTitle, without the create-time fallback used by a full
     * bind.
     */
    private void refreshTitle(ItemViewHolder itemViewHolder, int position) {
        final DraftModel draftItem = getItemAt(toDataPosition(position));
        if (draftItem == null) {
            return;
        }
        itemViewHolder.titleView.setText(draftItem.strPrjTitle);
    }

    /**
     * Returns null for any index outside 0 to size minus 1 rather than throwing.
     */
    private DraftModel getItemAt(int position) {
        if (items.size() > position && position > -1) {
            return items.get(position);
        }
        return null;
    }

    /**
     * Maps an adapter position to a data index. With the header shown, adapter position 3 gives
     * data index 2, and the header at 0 gives -1.
     */
    private int toDataPosition(int position) {
        return showHeader ? position - 1 : position;
    }

    @Override
    public int getItemCount() {
        // The header is counted even when there are no drafts, so an empty list still shows one
        // row.
        return showHeader ? items.size() + 1 : items.size();
    }

    /**
     * A null argument leaves the adapter empty. No notify call is made here.
     */
    public void setData(List<DraftModel> draftItems) {
        items.clear();
        if (draftItems != null) {
            items.addAll(draftItems);
        }
    }

    public void setActionListener(DraftAdapterListener listener) {
        this.listener = listener;
    }

    /**
     * position is a data index. The item is removed only when that index is below the list size
     * and the item is in the list. The notify call adds one for the header, so data index 2 is
     * reported as adapter position 3.
     */
    public void removeItem(DraftModel item, int position) {
        if (items.size() > position && items.contains(item)) {
            items.remove(position);
            notifyItemRemoved(showHeader ? position + 1 : position);
        }
    }

    public List<DraftModel> getData() {
        return items;
    }

    /**
     * Changes the title on the stored model itself and sends a Boolean.TRUE payload, so only the
     * title view is rebound, not the thumbnail.
     */
    public void renameItem(int position, String modifiedName) {
        if (position >= 0 && position < items.size()) {
            items.get(position).strPrjTitle = modifiedName;
            notifyItemChanged(showHeader ? position + 1 : position, Boolean.TRUE);
        }
    }

    /**
     * Finds the row views once and wires the delete, rename, whole-row and long-press listeners
     * back to this holder.
     */
    protected class ItemViewHolder extends RecyclerView.ViewHolder {

        private final ImageView deleteButton;
        private final ImageView renameButton;
        private final RoundCornerImageView thumbView;
        private final TextView titleView;
        private final TextView durationView;
        private final TextView clipCountView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            deleteButton = itemView.findViewById(R.id.draft_iv_delete);
            renameButton = itemView.findViewById(R.id.draft_iv_rename);
            thumbView = itemView.findViewById(R.id.draft_iv_thumb);
            titleView = itemView.findViewById(R.id.draft_tv_title);
            durationView = itemView.findViewById(R.id.draft_tv_duration);
            clipCountView = itemView.findViewById(R.id.draft_tv_clipcount);

            ViewClickHelper.setClickListener(new ItemDeleteClickListener(this), deleteButton);
            ViewClickHelper.setClickListener(new ItemRenameClickListener(this), renameButton);
            ViewClickHelper.setClickListener(new ItemClickListener(this), itemView);
            itemView.setOnLongClickListener(new ItemLongClickListener(this));
        }

        final void onDeleteClick(View v) {
            if (listener != null) {
                // The adapter position is read at click time, so the index stays current after
                // earlier rows are removed. If the holder is not bound, getAdapterPosition gives
                // -1 and the model passed on is null.
                final int position = toDataPosition(this.getAdapterPosition());
                final DraftModel draftModel = getItemAt(position);
                listener.onDeleteClick(draftModel, position);
            }
        }

        final void onRenameClick(View v) {
            if (listener != null) {
                final int position = toDataPosition(this.getAdapterPosition());
                final DraftModel draftModel = getItemAt(position);
                listener.onRenameClick(renameButton, draftModel, position);
            }
        }

        final void onItemClick(View v) {
            if (listener != null) {
                final int position = toDataPosition(this.getAdapterPosition());
                final DraftModel draftModel = getItemAt(position);
                listener.onItemClick(draftModel);
            }
        }

        final boolean onItemLongClick(View v) {
            if (listener != null) {
                final int position = toDataPosition(this.getAdapterPosition());
                final DraftModel draftModel = getItemAt(position);
                listener.onItemLongClick(draftModel);
            }
            // Always returns true, so the long press is consumed whether or not a listener is set.
            return true;
        }
    }

    /**
     * The whole header view is clickable and reports to onHeaderClick, which carries no position
     * or model.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        HeaderViewHolder(View itemView) {
            super(itemView);
            ViewClickHelper.setClickListener(new HeaderClickListener(this), itemView);
        }

        final void onHeaderClick(View v) {
            if (listener != null) {
                listener.onHeaderClick();
            }
        }
    }


}
