/*
 * A custom RelativeLayout that draws one square cell of the gallery grid. The constructor inflates
 * the cell layout and looks up its child views once. bindItem then sizes the cell to a third of
 * the screen width, loads the thumbnail, and shows or hides the preview button, duration badge and
 * trim entry by file type and by the global GallerySelection settings. MediaListAdapter calls
 * bindItem on every bind and uses the three getters to attach its click handlers.
 */
package com.dordeno.vivacut.gallery.media.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.vivacut.explorer.model.ExtMediaItem;
import com.dordeno.vivacut.explorer.utils.FileTypeUtils;
import com.dordeno.vivacut.gallery.R;
import com.dordeno.vivacut.gallery.inter.GallerySelection;
import com.dordeno.vivacut.gallery.utils.MediaThumbLoader;
import com.dordeno.vivacut.router.device.DeviceUserRouter;
import com.dordeno.vivacut.router.testabconfig.TestAbConfigRouter;

public class MediaItemView extends RelativeLayout {

    /**
     * Child views are found once in init() and reused on every bindItem. The getters below expose
     * the three that MediaListAdapter attaches clicks to.
     */
    ImageView iconImage;
    ImageView clickMaskImage;
    RelativeLayout previewLayout;
    ImageView previewBtn;
    RelativeLayout itemLayout;
    RelativeLayout videoMarkLayout;
    TextView videoDurationText;
    TextView chooserStatus;
    RelativeLayout videoTrimEnterLayout;

    public MediaItemView(Context context) {
        this(context, null);
    }

    public MediaItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * The layout is inflated with attachToRoot true, so its views become children of this
     * RelativeLayout and all later lookups search that tree.
     */
    private void init() {
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.gallery_item_ve_media, this, true);
        itemLayout = itemView.findViewById(R.id.item_layout);
        iconImage = itemView.findViewById(R.id.img_icon);
        videoMarkLayout = itemView.findViewById(R.id.layout_video_mark);
        videoDurationText = itemView.findViewById(R.id.txt_video_duration);
        chooserStatus = itemView.findViewById(R.id.chooser_status);
        clickMaskImage = itemView.findViewById(R.id.img_click_mask);
        previewLayout = itemView.findViewById(R.id.xiaoying_gallery_preview_layout);
        previewBtn = itemView.findViewById(R.id.gallery_preview_btn);
        videoTrimEnterLayout = itemView.findViewById(R.id.gallery_enter_trim_view_btn);
    }

    public void bindItem(ExtMediaItem item) {
        // A null item leaves the cell as it was, so it keeps whatever the previous bind set.
        if (item == null) {
            return;
        }
        // This is the side of a square cell: three cells across, with two 1.5dp gaps taken from
        // the screen width. For example, on a 1080px screen where 1.5dp becomes 4px, the side is
        // (1080 - 8) / 3 = 357px, and the thumbnail is requested at 178x178.
        int rightMargin = (DimenUtils.getScreenWidth() - DimenUtils.dpToPixel(1.5f) * 2) / 3;
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) itemLayout.getLayoutParams();
        layoutParams.height = rightMargin;
        layoutParams.width = rightMargin;
        itemLayout.setLayoutParams(layoutParams);
        // The selection marker follows item.choose, which MediaListAdapter.updateChoose writes
        // before it asks for a rebind.
        chooserStatus.setVisibility(item.choose ? VISIBLE : GONE);
        // Only image types take this branch. Every other type, video or not, gets the video cover,
        // duration badge and trim-entry logic below.
        if (FileTypeUtils.isImageFile(FileTypeUtils.getFileType(item.path))) {
            MediaThumbLoader.loadThumbnail(rightMargin / 2, rightMargin / 2, R.drawable.gallery_default_pic_cover,
                    item.path, iconImage);
            // With a maximum selection count of 1 the image preview button is hidden.
            if (GallerySelection.getInstance().getMaxCount() == 1) {
                previewBtn.setVisibility(GONE);
            } else {
                previewBtn.setVisibility(VISIBLE);
                previewBtn.setImageResource(R.drawable.gallery_img_preview_icon);
            }
            videoMarkLayout.setVisibility(GONE);
            videoDurationText.setVisibility(GONE);
            videoTrimEnterLayout.setVisibility(GONE);
        } else {
            MediaThumbLoader.loadThumbnail(rightMargin / 2, rightMargin / 2, R.drawable.gallery_default_video_cover,
                    item.path, iconImage);
            videoMarkLayout.setVisibility(VISIBLE);
            // The duration is narrowed to int before it is formatted.
            String duration = MediaThumbLoader.formatDuration((int) item.duration);
            videoDurationText.setText(MediaThumbLoader.toDisplayText(duration));
            videoDurationText.setVisibility(VISIBLE);
            previewBtn.setVisibility(GONE);
            // The trim entry shows only when selection is enabled, single-select is active, and
            // either the AB flag or the flavor check passes.
            boolean displayTrimImage = GallerySelection.getInstance().isEnableSelect()
                    && (TestAbConfigRouter.isGalleryAddVideoLogic() || DeviceUserRouter.isDomeFlavor())
                    && !GallerySelection.getInstance().isMultiSelect();
            videoTrimEnterLayout.setVisibility(displayTrimImage ? VISIBLE : GONE);
        }

    }

    public RelativeLayout getItemLayout() {
        return itemLayout;
    }

    public RelativeLayout getVideoTrimEnterLayout() {
        return videoTrimEnterLayout;
    }

    public ImageView getPreviewBtn() {
        return previewBtn;
    }
}
