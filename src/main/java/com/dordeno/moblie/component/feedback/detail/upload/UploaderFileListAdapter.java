/*
 * List adapter showing draft files as a cover thumbnail plus duration text, with single-item
 * selection. Clicks pass through a wrapper that first moves the selection and then forwards to the
 * caller's listener. The selection index lives in one field: convert reads it to show or hide the
 * check mark, and getSelectedItem reads it to return the chosen entry.
 */
package com.dordeno.moblie.component.feedback.detail.upload;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dordeno.moblie.component.feedback.R;

import java.util.List;

public final class UploaderFileListAdapter extends BaseQuickAdapter<DraftFileInfo, BaseViewHolder> {

    /** Adapter position of the selected item, -1 when nothing is selected. */
    private int selectedPosition;

    /**
     * The wrapper is installed even when the caller passes null, so the selection still updates on
     * every click.
     */
    @Override
    public void setOnItemClickListener(final BaseQuickAdapter.OnItemClickListener itemClickListener) {
        super.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public final void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                setSelectedPosition(position);
                BaseQuickAdapter.OnItemClickListener onItemClickListener = itemClickListener;
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(baseQuickAdapter, view, position);
                }
            }
        });
    }

    /**
     * Rebinds only the old and new rows; moving from 2 to 5 refreshes rows 2 and 5, and clicking 5
     * again does nothing.
     */
    private final void setSelectedPosition(int position) {
        int previousPosition = this.selectedPosition;
        if (previousPosition == position) {
            return;
        }
        // Skips the refresh when the previous value is -1, meaning nothing was selected yet.
        if (previousPosition >= 0) {
            notifyItemChanged(previousPosition);
        }
        this.selectedPosition = position;
        notifyItemChanged(position);
    }

    @Override
    protected void convert(BaseViewHolder helper, DraftFileInfo item) {
        if (item == null) {
            return;
        }
        AppCompatImageView appCompatImageView = (AppCompatImageView) helper.getView(R.id.ivCover);
        Glide.with(appCompatImageView.getContext()).load(item.getCoverUrl()).into((ImageView) appCompatImageView);
        helper.setText(R.id.tvTitle, item.getDurationStr());
        helper.setVisible(R.id.ivSel, this.selectedPosition == helper.getAdapterPosition());
    }

    public final DraftFileInfo getSelectedItem() {
        return (DraftFileInfo) getItem(this.selectedPosition);
    }

    public UploaderFileListAdapter(List<DraftFileInfo> data) {
        super(R.layout.qv_fbk_view_draft_list_item, data);
        this.selectedPosition = -1;
    }
}
