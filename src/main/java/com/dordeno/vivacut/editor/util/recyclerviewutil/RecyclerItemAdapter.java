/*
 * Maps RecyclerItem's two bind hooks onto a two-level chain of bindView and onBindView, so a
 * subclass can override either level; getModel gives the item's data under another name.
 */
package com.dordeno.vivacut.editor.util.recyclerviewutil;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * A RecyclerItem under the names its other callers use: the full bind runs bindView, then
 * onBindView; a partial bind runs bindView, onBindView and bindPayload with the payloads.
 */
public abstract class RecyclerItemAdapter<Data> extends RecyclerItem<Data> {

    public RecyclerItemAdapter(Context context) {
        super(context);
    }

    public RecyclerItemAdapter(Context context, Data data) {
        super(context, data);
    }

    @Override
    protected void onBind(BaseHolder holder, int position) {
        bindView(holder, position);
    }

    @Override
    protected void onBindPayloads(BaseHolder holder, int position, @NonNull List<Object> payloads) {
        bindView(holder, position, payloads);
    }

    /**
     * Overriding this without calling super skips onBindView.
     */
    protected void bindView(BaseHolder holder, int position) {
        onBindView(holder, position);
    }

    /**
     * Empty by default, so a subclass that overrides neither level binds nothing on a full bind.
     */
    protected void onBindView(BaseHolder holder, int position) {
    }

    /**
     * Overriding this or the three-argument onBindView without calling super means bindPayload
     * never runs.
     */
    protected void bindView(BaseHolder holder, int position, List<Object> payloads) {
        onBindView(holder, position, payloads);
    }

    protected void onBindView(BaseHolder holder, int position, List<Object> payloads) {
        bindPayload(holder, position, payloads);
    }

    protected void bindPayload(BaseHolder holder, int position, List<Object> payloads) {
    }

    /**
     * Same value as getData.
     */
    public Data getModel() {
        return getData();
    }
}
