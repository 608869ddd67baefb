/*
 * A single-choice RecyclerView adapter over store SkuDetail objects. Each row shows the price, the
 * description as the total and a free-trial label, and the row whose id equals selectedSkuId is
 * drawn selected. The constructor reports the starting selection to the listener before any row
 * exists. A tap on another row moves the selection, redraws all rows and reports the new id. The
 * list is held as given, not copied.
 */
package com.dordeno.vivacut.iap.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.componnent.qviapservice.base.model.SkuDetail;
import com.dordeno.vivacut.iap.R;

import java.util.List;

/**
 * The products of the second-style pro home with their prices, one selected at a time. The
 * listener hears the first selection when the list is bound and each tap on another row.
 */
public class ProHomeSecondSkuLegallyAdapter extends RecyclerView.Adapter<ProHomeSecondSkuLegallyAdapter.Holder> {

    public interface OnSkuSelectListener {
        void onSkuSelected(String skuId);
    }

    private final Context context;
    private final List<SkuDetail> skuList;
    private final OnSkuSelectListener listener;
    private String selectedSkuId;

    public ProHomeSecondSkuLegallyAdapter(Context context, String selectedSkuId, List<SkuDetail> skuList, OnSkuSelectListener listener) {
        this.context = context;
        // This may name a product that is not in the list; then no row is drawn selected until one
        // is tapped.
        this.selectedSkuId = selectedSkuId;
        this.skuList = skuList;
        this.listener = listener;
        if (listener != null) {
            // This runs inside the constructor, so the listener sees the starting id before the
            // adapter is stored or attached anywhere.
            listener.onSkuSelected(selectedSkuId);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.iap_pro_home_sku_item_legally, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final SkuDetail detail = skuList.get(position);
        holder.price.setText(detail.getPrice());
        holder.total.setText(detail.getDescription());
        // A null description hides the total view.
        holder.total.setVisibility(detail.getDescription() == null ? View.GONE : View.VISIBLE);
        holder.discount.setVisibility(detail.hasFreeTrial() ? View.VISIBLE : View.GONE);
        // The free-trial text is formatted on every bind, even when hidden. The day count goes in
        // as a decimal string, so 7 fills the placeholder with "7".
        holder.discount.setText(context.getString(R.string.iap_str_pro_home_item_free_trial, String.valueOf(detail.getFreeTrialDays())));
        // Each detail's id must be non-null, because equals is called on it here and in select.
        holder.itemView.setSelected(detail.getId().equals(selectedSkuId));
        holder.itemView.setOnClickListener(v -> select(detail.getId()));
    }

    private void select(String skuId) {
        // A tap on the row already selected returns early, so the listener only hears real
        // changes.
        if (skuId.equals(selectedSkuId)) {
            return;
        }
        selectedSkuId = skuId;
        // All rows are rebound because both the old and the new selected row must change their
        // look, and neither position is tracked.
        notifyDataSetChanged();
        if (listener != null) {
            listener.onSkuSelected(skuId);
        }
    }

    @Override
    public int getItemCount() {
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
