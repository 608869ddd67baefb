/*
 * A RecyclerView adapter that lists privilege items, each bound from an icon resource and a title
 * string resource. The legally flag is fixed at construction and picks which of two item layouts
 * every row inflates. Both layouts must contain the icon and title ids that Holder looks up.
 */
package com.dordeno.vivacut.iap.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.vivacut.iap.R;
import com.dordeno.vivacut.iap.home.ProHomeHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The pro privileges, each an icon over its title (a wider card in the legal layout).
 */
public class ProHomePrivilegeAdapter extends RecyclerView.Adapter<ProHomePrivilegeAdapter.Holder> {

    private final Context context;
    private final boolean legally;
    /**
     * The adapter's own copy of the items; setData(null) empties it.
     */
    private final List<ProHomeHelper.PrivilegeItem> data = new ArrayList<>();

    public ProHomePrivilegeAdapter(Context context, boolean legally) {
        this.context = context;
        this.legally = legally;
    }

    public void setData(List<ProHomeHelper.PrivilegeItem> items) {
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        // The whole list is redrawn on every setData, with no per-item change notices.
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Because legally is final, all rows share one layout, so one view type is enough.
        int layout = legally ? R.layout.iap_pro_home_privilege_item_legally : R.layout.iap_pro_home_privilege_item;
        return new Holder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ProHomeHelper.PrivilegeItem item = data.get(position);
        // Both values are resource ids, so the shown text comes from resources and follows the
        // device language.
        holder.icon.setImageResource(item.iconRes);
        holder.title.setText(item.titleRes);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;

        Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iap_privilege_icon);
            title = itemView.findViewById(R.id.iap_privilege_title);
        }
    }
}
