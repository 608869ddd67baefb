/*
 * Feeds a RecyclerView with template pages. setItems swaps the list, and each bind loads the feed
 * image into the cover. When the template has a preview URL, each bind also creates a player for
 * that page's TextureView. The player is only set up here, not started, and callers reach it
 * through the holder's getPlayer. Its listener hides the cover once playback starts and shows it
 * again on reset.
 */
package com.dordeno.vivacut.editor.projecttemplate.preview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dordeno.mobile.platform.template.api.model.SpecificProjectTemplateGroupResponse.DataBean.Data;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.projecttemplate.preview.player.TemplatePreviewPlayer;

import java.util.List;

/**
 * One full-screen page per template: its feed image, covered by its preview video once that plays.
 */
public class TemplatePreviewAdapter extends RecyclerView.Adapter<TemplatePreviewAdapter.ItemHolder> {
    private final Context context;
    private List<Data> items;

    public TemplatePreviewAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<Data> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public List<Data> getItems() {
        return items;
    }

    /** The preview video of the template at the position, or null when there is none. */
    public String getVideoUrl(int position) {
        // Guards a null list and out-of-range positions as well as an empty URL, so callers may
        // pass any position.
        if (items == null || position < 0 || position >= items.size() || TextUtils.isEmpty(items.get(position).previewUrl)) {
            return null;
        }
        return items.get(position).previewUrl;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.item_template_preview, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        Data data = items.get(position);
        // Holders are recycled, so the cover is made visible again before loading, because a
        // previous page's video may have hidden it.
        holder.cover.setVisibility(View.VISIBLE);
        Glide.with(context).load(data.feedUrl).into(holder.cover);
        String url = getVideoUrl(position);
        // Cleared before the check so that a page without a video never keeps the player of the
        // page this holder showed before.
        holder.player = null;
        if (url != null) {
            holder.player = new TemplatePreviewPlayer(context, holder.textureView);
            holder.player.setDataSource(url);
            holder.player.setListener(new CoverListener(holder.cover));
        }
    }

    @Override
    public int getItemCount() {
        // A null list, as before the first setItems, shows no pages, so binding is never asked for
        // while the list is null.
        return items == null ? 0 : items.size();
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        final TextureView textureView;
        final ImageView cover;
        /**
         * Not final: it is replaced on every bind, and it is null when the bound template has no
         * preview video.
         */
        TemplatePreviewPlayer player;

        ItemHolder(View view) {
            super(view);
            textureView = view.findViewById(R.id.texture_view);
            cover = view.findViewById(R.id.iv_cover);
        }

        public TemplatePreviewPlayer getPlayer() {
            return player;
        }
    }

    /** Shows the feed image until the video starts, and again when it is reset. */
    private static class CoverListener implements TemplatePreviewPlayer.PlayerListener {
        private final ImageView cover;

        CoverListener(ImageView cover) {
            this.cover = cover;
        }

        @Override
        public void onStart() {
            cover.setVisibility(View.GONE);
        }

        @Override
        public void onReset() {
            cover.setVisibility(View.VISIBLE);
        }

        @Override
        public void onBuffering() {
        }

        @Override
        public void onCompleted() {
        }

        @Override
        public void onLoading() {
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onProgress() {
        }

        @Override
        public void onSeek(long position) {
        }
    }
}
