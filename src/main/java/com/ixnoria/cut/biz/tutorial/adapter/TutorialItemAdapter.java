/*
 * Binds BrandItem entries into cards that show a cover image and a name, and loads covers with
 * Glide using centre crop and rounded top corners. The adapter keeps its own copy of the list, and
 * setItems replaces that copy as a whole. A tap on a card is resolved to its current adapter
 * position before the listener gets the position and the item. When coverSizing is set, each new
 * card is sized so that two covers fit across the screen.
 */
package com.ixnoria.cut.biz.tutorial.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dordeno.mobile.component.utils.DensityUtils;
import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.mobile.component.utils.image.ImageOptionUtils;
import com.dordeno.mobile.component.utils.image.RoundCornerTransform;
import com.dordeno.mobile.component.utils.click.ViewClickHelper;
import com.dordeno.mobile.platform.support.api.model.brand.BrandItem;
import com.dordeno.vivacut.ui.rcvwraper.listener.OnItemClickListener;
import com.ixnoria.cut.biz.tutorial.R;

import java.util.ArrayList;
import java.util.List;

public class TutorialItemAdapter extends RecyclerView.Adapter {

    /**
     * This is null only when the constructor got null. getItemCount and bindItem treat null as an
     * empty list, and setItems always replaces it with a non-null copy.
     */
    List<BrandItem> data;
    private OnItemClickListener<BrandItem> itemClickListener;
    private boolean coverSizing;
    /**
     * Every bind shares these options: centre crop plus 4 dp corners, converted to pixels with the
     * app context and rounded on the top edge only.
     */
    private RequestOptions requestOptions = ImageOptionUtils.withTransform(new RequestOptions().centerCrop(), 999, new RoundCornerTransform(DensityUtils.dpToPx(AppContextHolder.getContext(), 4.0F), 0, RoundCornerTransform.Corner.TOP));

    public TutorialItemAdapter(List<BrandItem> data, OnItemClickListener<BrandItem> itemClickListener, boolean coverSizing) {
        if (data != null) {
            // Because of the copy, later changes to the caller's list reach the adapter only
            // through setItems.
            this.data = new ArrayList<>(data);
        }
        this.itemClickListener = itemClickListener;
        this.coverSizing = coverSizing;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public void setItems(List<BrandItem> data) {
        this.data = new ArrayList<>();
        if (data != null) {
            this.data.addAll(data);
        }
        notifyDataSetChanged();
    }

    protected class ItemHolder extends RecyclerView.ViewHolder {
        private ImageView coverImage;
        private ImageView playIcon;
        private TextView descriptionText;

        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.video_cover);
            playIcon = itemView.findViewById(R.id.play);
            descriptionText = itemView.findViewById(R.id.description);
        }
    }

    public ItemHolder createItemHolder(@NonNull final ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.tutorial_item_layout, parent, false);
        final ItemHolder itemHolder = new ItemHolder(v);
        ViewClickHelper.register(new ViewClickHelper.ClickCallback() {
            @Override
            public void accept(Object o) {
                onClick((View) o);
            }

            public void onClick(View v) {
                if (itemClickListener != null) {
                    // The position is read at click time, not at creation, because the holder is
                    // reused for other rows. The parent must be the RecyclerView. A holder that
                    // isn't bound gives a negative position, which the range check rejects.
                    int position = ((RecyclerView) parent).getChildAdapterPosition(itemHolder.itemView);
                    if (data != null && position >= 0 && position < data.size()) {
                        itemClickListener.onItemClick(position, data.get(position), itemHolder.itemView);
                    }
                }
            }
        }, itemHolder.itemView);

        if (coverSizing) {
            // The two covers sit side by side after 40 dp of margins, at 16:9. For example, a 1080
            // px screen at density 3 loses 120 px, which gives a width of 480 and a height of 270.
            int imageWidth = (DimenUtils.screenWidth() - DensityUtils.dpToPx(parent.getContext(), 40.0F)) / 2;
            int imageHeight = (int) (imageWidth * 9.0f / 16.0f);
            setViewSize(imageWidth, imageHeight, itemHolder.coverImage);
            setViewSize(imageWidth, DensityUtils.dpToPx(parent.getContext(), 48.0F), itemHolder.descriptionText);
        }
        return itemHolder;
    }

    private void setViewSize(int width, int height, View view) {
        // This expects the view to already have layout params from inflation. It reuses that
        // object, so its other fields are kept.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
    }

    public void bindItem(@NonNull ItemHolder holder, int position) {
        // A position past the end of the list leaves the holder as it was.
        if (data != null && data.size() > position) {
            BrandItem item = data.get(position);
            holder.descriptionText.setText(item.name);
            // A load starts only for a non-empty detailUrl, while the name is set in every case.
            if (!TextUtils.isEmpty(item.detailUrl)) {
                Glide.with(holder.itemView.getContext()).load(item.detailUrl).apply(requestOptions).into(holder.coverImage);
            }
        }
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }
}
