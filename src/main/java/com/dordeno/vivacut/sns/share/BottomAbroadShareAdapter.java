/*
 * Adapter for a row of share targets: each code in shareTypes becomes an icon and a name from
 * ShareItemResources, and tapping an icon shares the current content to that platform through
 * ShareLauncher. The content is whatever was last given to setVideoPath, setImagePath and
 * setShareInfo, and setShareType chooses which of them is sent. The first row can carry a caption
 * when the creating view allows it. The selection listener hears about each share before it is
 * launched.
 */
package com.dordeno.vivacut.sns.share;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.sns.base.share.ShareListener;
import com.dordeno.sns.base.share.ShareParams;
import com.dordeno.vivacut.sns.R;

public class BottomAbroadShareAdapter extends RecyclerView.Adapter<BottomAbroadShareAdapter.ViewHolder> {

    private Context mContext;
    private BottomAbroadShareView.AbroadShareListener listener;
    private LayoutInflater layoutInflater;
    private int[] shareTypes;

    private String videoPath;
    private String imagePath;
    /**
     * Besides mode 2 content, it supplies the ShareListener that image and video shares pass to
     * ShareLauncher.
     */
    private ShareInfo shareInfo;

    // 0: image, 2: share info, otherwise video
    private int shareMode = 1;

    private String firstItemText;
    private boolean showFirstItemText;

    /**
     * Package-private and created by BottomAbroadShareView; showFirstItemText is true only when
     * that view moved the requested type to index 0.
     */
    BottomAbroadShareAdapter(Context context, int[] shareTypes, BottomAbroadShareView.AbroadShareListener listener,
                             String firstItemText, boolean showFirstItemText) {
        this.mContext = context;
        this.listener = listener;
        this.layoutInflater = LayoutInflater.from(mContext);
        this.shareTypes = shareTypes;
        this.firstItemText = firstItemText;
        this.showFirstItemText = showFirstItemText;
    }

    public void setVideoPath(String path) {
        this.videoPath = path;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setShareInfo(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

    @Override
    public int getItemCount() {
        return shareTypes == null ? 0 : shareTypes.length;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = layoutInflater.inflate(R.layout.recycle_item_abroad_bottom_share_view,
                parent, false);
        ViewHolder viewHolder = new ViewHolder(itemView);
        viewHolder.iconView = itemView.findViewById(R.id.item_icon);
        viewHolder.nameView = itemView.findViewById(R.id.item_name);
        viewHolder.textView = itemView.findViewById(R.id.tv_sns_text);
        viewHolder.textContainer = itemView.findViewById(R.id.fl_sns_text);
        viewHolder.iconContainer = itemView.findViewById(R.id.ll_icon);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BottomAbroadShareAdapter.ViewHolder viewHolder, int i) {
        if (shareTypes == null) {
            return;
        }
        // This local variable is the platform code of the row.
        int shareType = shareTypes[i];

        // The caption needs all three conditions. The layout params cast requires the icon
        // container's parent to be a LinearLayout.
        if (i == 0 && !TextUtils.isEmpty(firstItemText) && showFirstItemText) {
            viewHolder.textContainer.setVisibility(View.VISIBLE);
            viewHolder.textView.setText(firstItemText);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)
                    viewHolder.iconContainer.getLayoutParams();
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

            viewHolder.iconContainer.setLayoutParams(layoutParams);
        } else {
            // Other rows hide the caption, so a recycled holder that once showed it does not keep
            // it.
            viewHolder.textContainer.setVisibility(View.GONE);
        }

        viewHolder.iconView.setImageResource(ShareItemResources.getIconRes(shareType));
        viewHolder.nameView.setText(ShareItemResources.getName(shareType));
        // The lambda captures this row's type, so a rebound holder gets a fresh listener for its
        // new position.
        viewHolder.iconView.setOnClickListener(v -> onItemClick(shareType, v));
    }

    void onItemClick(int type, View view) {
        shareTo(type);
    }

    /**
     * Public so the view's separate button can share a type, such as 54, that need not be in
     * shareTypes.
     */
    public void shareTo(int shareType) {
        // With no video, no image and no share info the tap is ignored and the listener is not
        // told.
        if (TextUtils.isEmpty(videoPath) && TextUtils.isEmpty(imagePath) && shareInfo == null) {
            return;
        }
        // The video-path builder is prepared in every mode but used only in the final branch.
        ShareParams.Builder builder = new ShareParams.Builder().setLocalVideoPath(videoPath);
        // Type 4 also gets a link URL taken from a string resource.
        if (shareType == 4) {
            builder.setLinkUrl(mContext.getString(R.string.sns_intent_chooser_email));
        }
        // Called before launching, even in mode 2 when shareInfo is null and no share runs.
        if (listener != null) {
            listener.onShareSelected(shareType);
        }

        ShareListener shareCallback = null;
        if (shareInfo != null) {
            shareCallback = shareInfo.shareCallback;
        }

        // Mode 0 example: with imagePath "/p.jpg", a new ShareInfo uses "/p.jpg" as both link and
        // image, and keeps any callback taken from shareInfo.
        if (this.shareMode == 0) {
            ShareInfo imageShareInfo = new ShareInfo.Builder()
                    .setLink(imagePath)
                    .setImagePath(imagePath)
                    .setShareCallback(shareCallback)
                    .build();
            // The cast requires the adapter's context to be an Activity for any share to launch.
            ShareLauncher.shareImage(
                    (Activity) mContext,
                    shareType,
                    imageShareInfo);
        } else if (this.shareMode == 2) {
            if (shareInfo != null) {
                ShareLauncher.shareByInfo(
                        (Activity) mContext,
                        shareType,
                        shareInfo);
            }
        } else {
            // Every mode other than 0 and 2, including the default 1, shares the local video with
            // shareInfo's callback, or with null when there is no shareInfo.
            ShareLauncher.shareByParams(
                    (Activity) mContext,
                    shareType,
                    builder.build(),
                    shareCallback);
        }

    }

    /**
     * Takes a content mode, not a platform code; see shareMode for the values.
     */
    public void setShareType(int shareMode) {
        this.shareMode = shareMode;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView iconView;
        TextView nameView;
        TextView textView;
        View textContainer;
        View iconContainer;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
