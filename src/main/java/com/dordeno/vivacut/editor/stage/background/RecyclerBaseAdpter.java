/*
 * Base RecyclerView adapter that lays out an optional header row at position 0, the items of
 * mList, and an optional footer row at the end. Subclasses say whether a header and a footer exist
 * and supply the create and bind methods for each row kind. This class maps positions to view
 * types, dispatches to those methods and converts adapter positions to list indexes.
 */
package com.dordeno.vivacut.editor.stage.background;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class RecyclerBaseAdpter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    public static final int TYPE_HEADER = 1;
    public static final int TYPE_CONTENT = 2;
    public static final int TYPE_FOOTER = 3;

    protected List<T> mList;

    public void setItems(List<T> items) {
        // Stores the list by reference and does not notify RecyclerView, so rows show the new
        // items only after a notify call.
        mList = items;
    }


    protected boolean isHeaderPosition(int position) {
        return hasHeader() && position == 0;
    }

    protected boolean isFooterPosition(int position) {
        return hasFooter() && position == getItemCount() - 1;
    }

    public abstract boolean hasHeader();

    public abstract boolean hasFooter();

    public abstract void bindHeader(RecyclerView.ViewHolder holder, int position);

    public abstract void bindFooter(RecyclerView.ViewHolder holder, int position);

    public abstract void bindColorItem(RecyclerView.ViewHolder holder, int position);

    public abstract RecyclerView.ViewHolder createHeaderHolder(ViewGroup parent, int viewType);

    public abstract RecyclerView.ViewHolder createFooterHolder(ViewGroup parent, int viewType);

    public abstract RecyclerView.ViewHolder createColorHolder(ViewGroup parent, int viewType);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (hasHeader() && position == 0) {
            bindHeader(holder, position);
        } else if (hasFooter() && position == getItemCount() - 1) {
            bindFooter(holder, position);
        } else {
            bindColorItem(holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType; anything that is not a header or footer type,
        // including TYPE_CONTENT, gets a content holder.
        if (hasHeader() && viewType == TYPE_HEADER) {
            return createHeaderHolder(parent, viewType);
        } else if (hasFooter() && viewType == TYPE_FOOTER) {
            return createFooterHolder(parent, viewType);
        } else {
            return createColorHolder(parent, viewType);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            return TYPE_HEADER;
        }
        if (isFooterPosition(position)) {
            return TYPE_FOOTER;
        }
        return TYPE_CONTENT;
    }

    @Override
    public int getItemCount() {
        // Counts header and footer rows even when mList is null; with a header, no footer and 5
        // items, the count is 6.
        int count = (hasHeader() ? 1 : 0) + (hasFooter() ? 1 : 0);
        if (mList != null) {
            count += mList.size();
        }
        return count;
    }

    public int toDataPosition(int adapterPosition) {
        // With a header, adapter position 3 maps to list index 2; without one, positions equal
        // indexes.
        return adapterPosition - (hasHeader() ? 1 : 0);
    }

    protected class SimpleViewHolder extends RecyclerView.ViewHolder {

        protected SimpleViewHolder() {
            super(null);
        }
    }
}
