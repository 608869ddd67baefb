/*
 * A single-choice RecyclerView adapter over ProHomeSkuEntity rows that carry ready-made texts: a
 * price, an optional total and an optional discount, with each optional view hidden when its text
 * is null. The row whose skuId equals selectedSkuId is drawn selected. The constructor reports the
 * starting id to the listener, and select reports each later change after redrawing all rows. The
 * list is kept by reference, so a caller that changes it must notify the adapter itself.
 */
package com.dordeno.vivacut.iap.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.vivacut.iap.R;
import com.dordeno.vivacut.iap.home.model.ProHomeSkuEntity;

import java.util.List;

/**
 * The products of the pro home, one selected at a time. The listener hears the first selection
 * when the list is bound and each tap on another row.
 */
public class ProHomeSkuAdapter extends RecyclerView.Adapter<ProHomeSkuAdapter.Holder> {

    public interface SkuAdapterListener {
        void onSkuSelected(String skuId);
    }

    private final Context context;
    private final List<ProHomeSkuEntity> skuList;
    private final SkuAdapterListener listener;
    private String selectedSkuId;

    public ProHomeSkuAdapter(Context context, String selectedSkuId, List<ProHomeSkuEntity> skuList, SkuAdapterListener listener) {
        this.context = context;
        this.selectedSkuId = selectedSkuId;
        this.skuList = skuList;
        this.listener = listener;
        if (listener != null) {
            // This runs inside the constructor, so the listener sees the starting id before the
            // adapter is attached to any list.
            listener.onSkuSelected(selectedSkuId);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.iap_pro_home_sku_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final ProHomeSkuEntity entity = skuList.get(position);
        holder.price.setText(entity.price);
        holder.total.setText(entity.total);
        holder.total.setVisibility(entity.total == null ? View.GONE : View.VISIBLE);
        holder.discount.setText(entity.discount);
        holder.discount.setVisibility(entity.discount == null ? View.GONE : View.VISIBLE);
        // A row with a null skuId is never selected, even when selectedSkuId is also null.
        holder.itemView.setSelected(entity.skuId != null && entity.skuId.equals(selectedSkuId));
        holder.itemView.setOnClickListener(v -> select(entity.skuId));
    }

    private void select(String skuId) {
        // Rows without a product id cannot be chosen, and a tap on the current row changes
        // nothing.
        if (skuId == null || skuId.equals(selectedSkuId)) {
            return;
        }
        selectedSkuId = skuId;
        // Everything is rebound so that the old and the new selected rows both update their look.
        notifyDataSetChanged();
        if (listener != null) {
            listener.onSkuSelected(skuId);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return skuList == null ? 0 : skuList.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView price;
        final TextView total;
        final TextView discount;

        Holder(View itemView) {
            super(itemView);
            price = itemView.findViewById(R.id.iap_sku_price);
            total = itemView.findViewById(R.id.iap_sku_total);
            discount = itemView.findViewById(R.id.iap_sku_discount);
        }
    }
}
