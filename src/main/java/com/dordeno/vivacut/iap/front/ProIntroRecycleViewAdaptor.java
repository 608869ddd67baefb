/*
 * Adapts a list of ProIntroItem entries, each a drawable id and a string resource id, to
 * RecyclerView rows inflated from act_recyleview_proitem. The constructor copies the caller's
 * list, so later changes to that list do not reach the adapter. Each row's icon and name views are
 * looked up once in the holder and filled by resource id in onBindViewHolder.
 */
package com.dordeno.vivacut.iap.front;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.vivacut.iap.R;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public final class ProIntroRecycleViewAdaptor extends RecyclerView.Adapter<ProIntroRecycleViewAdaptor.ProIntroViewHolder>
{

    /**
     * Keeps the row's icon and name views, so binding does no id lookups.
     */
    public static final class ProIntroViewHolder extends RecyclerView.ViewHolder
    {
        @NotNull
        private ImageView iconView;
        @NotNull
        private TextView nameView;

        @NotNull
        public final ImageView getIconView()
        {
            return this.iconView;
        }

        @NotNull
        public final TextView getNameView()
        {
            return this.nameView;
        }

        public ProIntroViewHolder(@NotNull View view)
        {
            super(view);
            this.iconView = (ImageView)view.findViewById(R.id.id_proitem_icon);
            this.nameView = (TextView)view.findViewById(R.id.id_proitem_name);
        }
    }

    /**
     * Holds only resource ids; no image or text is loaded until binding.
     */
    public static final class ProIntroItem
    {

        private int iconRes;
        private int nameRes;


        public final int getIconRes()
        {
            return this.iconRes;
        }

        public final int getNameRes()
        {
            return this.nameRes;
        }


        public ProIntroItem(int iconRes, int nameRes)
        {
            this.iconRes = iconRes;
            this.nameRes = nameRes;
        }
    }


    /**
     * Created from the constructor's context and reused for every row.
     */
    private LayoutInflater layoutInflater;
    /**
     * Raw list filled only with ProIntroItem values, which onBindViewHolder relies on when it
     * casts each element.
     */
    @NotNull
    private final List items;


    @NotNull
    @Override
    public ProIntroRecycleViewAdaptor.ProIntroViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType)
    {
        // Inflated with attachToRoot false so RecyclerView adds the row itself, while parent still
        // supplies the layout params.
        View view = this.layoutInflater.inflate(R.layout.act_recyleview_proitem, parent, false);
        return new ProIntroRecycleViewAdaptor.ProIntroViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NotNull ProIntroRecycleViewAdaptor.ProIntroViewHolder holder, int position)
    {
        ProIntroRecycleViewAdaptor.ProIntroItem item = (ProIntroRecycleViewAdaptor.ProIntroItem)this.items.get(position);
        holder.getIconView().setImageResource(item.getIconRes());
        // setText with an int resolves it as a string resource id.
        holder.getNameView().setText(item.getNameRes());
    }

    @Override
    public int getItemCount()
    {
        return this.items.size();
    }

    /**
     * datalist must not be null; its elements are copied in order into a new list.
     */
    public ProIntroRecycleViewAdaptor(@NotNull Context context, @NotNull ArrayList<ProIntroRecycleViewAdaptor.ProIntroItem> datalist)
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        this.layoutInflater = inflater;
        this.items = new ArrayList();
        this.items.addAll(datalist);
    }
}
