/*
 * A single clip tile showing a rounded cover image, a type mark and, for videos, a duration label,
 * plus a delete button that the adapter wires up. bindModel picks the cover source by media kind.
 * Videos with a nonzero range position get a frame at that position, rotated pictures get a
 * rotated full image, and everything else gets a square thumbnail. Each branch sets the mark and
 * duration visibility explicitly because tiles are reused for other models.
 */
package com.dordeno.vivacut.gallery.board.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import com.dordeno.mobile.component.utils.DensityUtils;
import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.mobile.component.utils.image.ImageLoader;
import com.dordeno.vivacut.explorer.utils.FileTypeUtils;
import com.dordeno.vivacut.gallery.R;
import com.dordeno.vivacut.gallery.utils.MediaThumbLoader;
import com.dordeno.vivacut.gallery.utils.RotateTransformation;
import com.dordeno.vivacut.gallery.model.GRange;
import com.dordeno.vivacut.gallery.model.MediaMissionModel;

public class MediaBoardItemView extends RelativeLayout {

    /**
     * Edge length in pixels of the square thumbnail request, computed once when the class loads.
     */
    private static final int thumbnailSize = DimenUtils.dpToPx(27.5f);

    ImageView coverView;
    ImageView mediaMarkView;
    TextView durationText;
    ImageButton deleteButton;

    private RoundedCornersTransformation displayOptions = null;
    public MediaBoardItemView(Context context) {
        this(context, null);
    }

    public MediaBoardItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaBoardItemView(Context context, AttributeSet attrs, int defAttr) {
        super(context, attrs, defAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.gallery_board_item_view_layout, this, true);
        coverView = findViewById(R.id.iv_cover);
        mediaMarkView = findViewById(R.id.iv_media_mark);
        durationText = findViewById(R.id.tv_duration);
        deleteButton = findViewById(R.id.btn_delete);
        // Rounds all corners with a 2dp radius and no margin. It is shared by every thumbnail load
        // in bindModel except the rotated-image path.
        displayOptions = new RoundedCornersTransformation(DensityUtils.dip2px(getContext(), 2f), 0, RoundedCornersTransformation.CornerType.ALL);
    }

    public void bindModel(MediaMissionModel model) {
        if (model == null) {
            return;
        }
        if (model.isVideo()) {
            mediaMarkView.setImageResource(R.drawable.gallery_media_video_type_icon);
            mediaMarkView.setVisibility(VISIBLE);
            // A zero or negative duration hides the label instead of showing an empty time.
            if (model.getDuration() > 0) {
                durationText.setVisibility(VISIBLE);
                durationText.setText(MediaThumbLoader.formatDuration(model.getDuration()));
            } else {
                durationText.setVisibility(GONE);
            }

            GRange range = model.getRangeInFile();
            // A position of 0 falls back to the regular video thumbnail. Otherwise the position is
            // scaled by 1000 before loading, so 2500 becomes 2500000.
            if (null != range && range.getPosition() != 0) {
                MediaThumbLoader.loadVideoFrame(getContext(), coverView, model.getFilePath(), range.getPosition() * 1000L, displayOptions);
            } else {
                MediaThumbLoader.loadThumbnail(thumbnailSize, thumbnailSize, R.drawable.gallery_default_video_cover, model.getFilePath(), coverView, displayOptions);
            }
        } else {
            // These are reset first so that a recycled tile which showed a video mark or duration
            // doesn't keep it.
            mediaMarkView.setVisibility(GONE);
            durationText.setVisibility(GONE);
            // 302 表示 GIF 图片
            if (FileTypeUtils.getFileType(model.getFilePath()) == 302) {
                mediaMarkView.setImageResource(R.drawable.gallery_media_gif_type_icon);
                mediaMarkView.setVisibility(VISIBLE);
            }

            // Rotated images load through ImageLoader without the rounded corners or the thumbnail
            // size. A zero or negative rotation takes the thumbnail path.
            if(model.getRotation() > 0){
                ImageLoader.loadImage(R.drawable.gallery_default_pic_cover, model.getFilePath(), coverView,new RotateTransformation(model.getRotation()));
            }else{
                MediaThumbLoader.loadThumbnail(thumbnailSize, thumbnailSize, R.drawable.gallery_default_pic_cover, model.getFilePath(), coverView, displayOptions);
            }

        }
    }

    public ImageButton getDeleteBtn() {
        return deleteButton;
    }
}
