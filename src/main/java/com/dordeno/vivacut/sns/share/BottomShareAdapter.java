/*
 * Adapter for a list of share targets: each code in shareTypes becomes an icon and a name from
 * ShareItemResources, and tapping an icon shares the current content to that platform through
 * ShareLauncher. The content comes from setVideoPath, setImagePath and setShareInfo, and
 * setShareType picks whether the image, the share info or the video is sent. The first row shows
 * its caption whenever the caption text is non-empty. Image and video shares are launched with no
 * ShareListener.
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

import com.dordeno.sns.base.share.ShareParams;
import com.dordeno.vivacut.sns.R;

public class BottomShareAdapter extends RecyclerView.Adapter<BottomShareAdapter.ViewHolder> {

    private Context mContext;
    private BottomShareView.ShareItemListener listener;
    private LayoutInflater layoutInflater;
    private int[] shareTypes;

    private String videoPath;
    private String imagePath;
    private ShareInfo shareInfo;

    // 0: image, 2: share info, otherwise video
    private int shareMode = 1;

    private String firstItemText;

    /**
     * Package-private constructor; a null or empty firstItemText means no row shows a caption.
     */
    BottomShareAdapter(Context context, int[] shareTypes, BottomShareView.ShareItemListener listener, String firstItemText) {
        this.mContext = context;
        this.listener = listener;
        this.layoutInflater = LayoutInflater.from(mContext);
        this.shareTypes = shareTypes;
        this.firstItemText = firstItemText;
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
        View itemView = layoutInflater.inflate(R.layout.recycle_item_bottom_share_view, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemView);
        viewHolder.iconView = itemView.findViewById(R.id.item_icon);
        viewHolder.nameView = itemView.findViewById(R.id.item_name);
        viewHolder.textView = itemView.findViewById(R.id.tv_sns_text);
        viewHolder.textContainer = itemView.findViewById(R.id.fl_sns_text);
        viewHolder.iconContainer = itemView.findViewById(R.id.ll_icon);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BottomShareAdapter.ViewHolder viewHolder, int i) {
        if (shareTypes == null) {
            return;
        }
        // This local variable is the platform code of the row.
        int shareType = shareTypes[i];

        // Only position 0 with non-empty text shows the caption. The layout params cast requires
        // the icon container's parent to be a LinearLayout.
        if (i == 0 && !TextUtils.isEmpty(firstItemText)) {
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
        // With no video, no image and no share info the tap is ignored and the listener is not
        // told.
        if (TextUtils.isEmpty(videoPath) && TextUtils.isEmpty(imagePath) && shareInfo == null) {
            return;
        }
        ShareParams.Builder builder = new ShareParams.Builder().setLocalVideoPath(videoPath);
        // Type 4 also gets a link URL taken from a string resource.
        if (type == 4) {
            builder.setLinkUrl(mContext.getString(R.string.sns_intent_chooser_email));
        }
        // Called before launching, even in mode 2 when shareInfo is null and nothing is shared.
        if (listener != null) {
            listener.onShareTypeSelected(type);
        }

        // Mode 0 example: with imagePath "/p.jpg", a new ShareInfo uses "/p.jpg" as both link and
        // image, with no callback.
        if (shareMode == 0) {
            ShareInfo imageShareInfo = new ShareInfo.Builder()
                    .setLink(imagePath)
                    .setImagePath(imagePath)
                    .build();
            // The cast requires the adapter's context to be an Activity for any share to launch.
            ShareLauncher.shareImage(
                    (Activity) mContext,
                    type,
                    imageShareInfo);
        } else if (shareMode == 2) {
            if (shareInfo != null) {
                ShareLauncher.shareByInfo(
                        (Activity) mContext,
                        type,
                        shareInfo);
            }
        } else {
            // Fallback for every mode other than 0 and 2, including the default 1. Example: in
            // mode 1 with videoPath "/v.mp4" and type 7, the params carry "/v.mp4" as the local
            // video, no link, and a null callback.
            ShareLauncher.shareByParams(
                    (Activity) mContext,
                    type,
                    builder.build(),
                    null);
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
