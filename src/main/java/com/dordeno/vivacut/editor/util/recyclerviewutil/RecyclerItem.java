/*
 * Base for one row of CustomRecyclerViewAdapter, holding a context and optional data. The adapter
 * calls bindWithMode for full binds and bindWithPayloads for partial ones. Both record the
 * holder's view in itemView and tag that view with this item before calling the subclass hook
 * onBind or onBindPayloads. getLayoutId doubles as the adapter's view type, and getSpanSize sets
 * the row's grid width.
 */
package com.dordeno.vivacut.editor.util.recyclerviewutil;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import java.util.List;

public abstract class RecyclerItem<Data> {
    private Context mContext;
    private Data mData;

    protected int viewMode = 0;

    protected View itemView;

    public RecyclerItem(Context context) {
        mContext = context;
    }

    public RecyclerItem(Context context, Data data) {
        mContext = context;
        mData = data;
    }

    protected abstract void onBind(BaseHolder holder, int position);

    protected void onBindPayloads(BaseHolder holder, int position, @NonNull List<Object> payloads) {

    }

    @LayoutRes
    protected abstract int getLayoutId();

    protected int getSpanSize() {
        return 1;
    }

    /**
     * The tag lets code that holds only the row view find the item bound to it.
     */
    void attachHolder(BaseHolder holder, int position) {
        if (holder != null && holder.itemView != null) {
            itemView = holder.itemView;
            itemView.setTag(this);
        }
        onBind(holder, position);
    }

    void bindWithMode(BaseHolder holder, int postion, int viewMode) {
        this.viewMode = viewMode;
        attachHolder(holder, postion);
    }

    void bindWithPayloads(BaseHolder holder, int postion, @NonNull List<Object> payloads) {
        if (holder != null && holder.itemView != null) {
            itemView = holder.itemView;
            itemView.setTag(this);
        }
        onBindPayloads(holder, postion, payloads);
    }

    protected void onAttachedToWindow() {

    }

    public void onRecycled() {

    }

    public View getItemView() {
        return itemView;
    }

    /**
     * Returns null when the context is not an Activity, for example an application context.
     */
    protected final Activity getActivity() {
        if (mContext instanceof Activity) {
            return (Activity) mContext;
        }
        return null;
    }

    protected final Context getContext() {
        return mContext;
    }

    public Data getData() {
        return mData;
    }

    public Data getItemData() {
        return mData;
    }

}
