/*
 * A RecyclerView adapter for a row of slots that can be replaced. Each slot pairs a VideoSpec,
 * which supplies the displayed duration, with a MediaMissionModel at the same index. A slot shows
 * its 1-based number, and once filled it also shows a rounded thumbnail, a delete button and a
 * shadow. The focus position highlights the slot that should be filled next; replaceItemAt and the
 * delete tap both move it to the first unfilled slot and redraw every row. Binding reads specList
 * at each position, so setSpecList must supply a list at least as long as the data list before
 * setDataList triggers a redraw.
 */
package com.dordeno.vivacut.gallery.board.onekeyreplace;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.dordeno.mobile.component.utils.DensityUtils;
import com.dordeno.vivacut.gallery.R;
import com.dordeno.vivacut.gallery.model.GRange;
import com.dordeno.vivacut.gallery.model.MediaMissionModel;
import com.dordeno.vivacut.gallery.utils.MediaThumbLoader;
import com.dordeno.vivacut.router.editor.mode.VideoSpec;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public final class SimpleReplaceBoardAdapter extends RecyclerView.Adapter {

    private final Context context;
    /**
     * Starts at 0, so the first slot is highlighted. It becomes -1 once every slot is filled,
     * which matches no position, so no slot is highlighted.
     */
    private int focusPosition = 0;
    /**
     * Read by the same index as mediaList; this list is never consulted for the item count.
     */
    private ArrayList<VideoSpec> specList;
    private ArrayList<MediaMissionModel> mediaList;
    private RoundedCornersTransformation cornerTransform;
    private ReplaceBoardListener listener;


    public SimpleReplaceBoardAdapter(Context context) {
        super();
        this.context = context;
        // A 4dp radius converted to pixels, with a margin of 0 and all corners rounded. Both
        // thumbnail paths in bindItemView share this transformation.
        cornerTransform = new RoundedCornersTransformation(DensityUtils.dpToPixel(this.context, 4.0F), 0, RoundedCornersTransformation.CornerType.ALL);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder, the only creator, always returns an
        // ItemViewHolder.
        bindItemView((ItemViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public interface ReplaceBoardListener {
        void onCoverClick(int position);

        void onDeleteClick(int position);
    }


    public final ArrayList<VideoSpec> getSpecList() {
        return specList;
    }

    public final void setSpecList(ArrayList<VideoSpec> arrayList) {
        // Does not notify the adapter, so call it before setDataList, whose notify rebinds the
        // rows with the new specs.
        specList = arrayList;
    }

    public final ArrayList<MediaMissionModel> getDataList() {
        return mediaList;
    }

    public final void setDataList(ArrayList<MediaMissionModel> data) {
        mediaList = data;
        notifyDataSetChanged();
    }

    public final void setListener(ReplaceBoardListener listener) {
        this.listener = listener;
    }

    public final ReplaceBoardListener getListener() {
        return this.listener;
    }

    public final int getFocusPosition() {
        return this.focusPosition;
    }

    public final void setFocusPosition(int position) {
        // Does not redraw anything; the caller must notify the adapter for the highlight to move.
        focusPosition = position;
    }


    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.gallery_simple_replace_recy_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // The count follows the media list alone, and is zero when no list has been set.
        return mediaList != null ? mediaList.size() : 0;
    }

    public void bindItemView(ItemViewHolder holder, final int position) {
        // The number shown is 1-based: position 0 shows "1".
        holder.getIndexView().setText(String.valueOf(position + 1));

        if (null != mediaList) {
            // Throws if specList is null or shorter than mediaList.
            holder.getDurationView().setText(MediaThumbLoader.formatDuration(specList.get(position).getLength()));
            MediaMissionModel mediaModel = mediaList.get(position);
            String filePath = mediaModel.getFilePath();
            // A slot counts as filled only when its flag is set and it has a non-empty path.
            // Visibility is set explicitly in both branches because recycled holders keep the
            // state of the last row they showed.
            if (mediaModel.isDataSetted() && !TextUtils.isEmpty(filePath)) {
                holder.getCoverView().setVisibility(View.VISIBLE);
                holder.getDeleteView().setVisibility(View.VISIBLE);
                holder.getShadowView().setVisibility(View.VISIBLE);
                GRange rangeInFile = mediaModel.getRangeInFile();
                // A non-zero start is scaled by 1000 after widening to long, so large values
                // cannot overflow int; 2500 becomes 2500000. A zero or missing range loads the
                // file itself through loadCover instead.
                if (rangeInFile != null && 0 != rangeInFile.getPosition()) {
                    MediaThumbLoader.loadVideoFrame(context, holder.getCoverView(), mediaList.get(position).getFilePath(), ((long) rangeInFile.getPosition()) * 1000, cornerTransform);
                } else {
                    loadCover(filePath, holder.getCoverView(), cornerTransform);
                }
            } else {
                holder.getCoverView().setVisibility(View.GONE);
                holder.getDeleteView().setVisibility(View.GONE);
                holder.getShadowView().setVisibility(View.GONE);
            }
        }

        // The handlers capture the position passed at bind time. This stays correct because every
        // data change in this class redraws all rows.
        holder.getCoverView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCoverClick(position);
                }
            }
        });
        holder.getDeleteView().setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onClick(View v) {
                // Delete keeps the item in the list and only clears its flag, so the slot shows as
                // empty and the list length and other indices stay the same.
                ArrayList<MediaMissionModel> missionModels = getDataList();
                if (missionModels != null) {
                    MediaMissionModel missionModel = missionModels.get(position);
                    if (missionModel != null) {
                        missionModel.setDataSetted(false);
                    }
                }

                //设置下一个待选图为焦点色，前一个焦点色取消
                setFocusPosition(findFirstUnsetIndex());

                // A full redraw is needed so that the old and the new focus slots both repaint
                // their backgrounds.
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onDeleteClick(position);
                }
            }
        });

        //设置可替换位置的背景色
        if (position == focusPosition) {
            // Both branches set a background because holders are recycled; without the else
            // branch, a recycled row could keep the focus shape.
            holder.getLayoutView().setBackgroundResource(R.drawable.gallery_simple_media_board_focus_shape);
        } else {
            holder.getLayoutView().setBackgroundResource(R.color.color_212121);
        }
    }

    /**
     * Skips the load for a null view, or when the view's Activity is finishing or destroyed.
     * CenterCrop runs before the given transformation, so the image is cropped to the view before
     * its corners are rounded. The RESOURCE disk cache stores the transformed result.
     */
    public final void loadCover(String url, ImageView coverView, Transformation<Bitmap> transformation) {
        if (coverView == null) {
            return;
        }

        if (isContextDestroyed(coverView.getContext())) {
            return;
        }

        RequestOptions requestOptions = new RequestOptions();
        requestOptions = requestOptions.transform(new CenterCrop(), transformation);
        RequestOptions cacheOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        Glide.with(coverView.getContext()).load(url).apply(cacheOptions).into(coverView);
    }

    /**
     * Any context that is not an Activity is reported as alive.
     */
    public final boolean isContextDestroyed(Context context) {
        boolean destroyed;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            destroyed = activity.isFinishing() || activity.isDestroyed();
        } else {
            destroyed = false;
        }
        return destroyed;
    }

    /**
     * Returns the index of the first slot whose flag is cleared. It returns -1 when the list is
     * null or empty, or when every slot is filled. For example, flags [set, unset, unset] give 1.
     */
    private final int findFirstUnsetIndex() {
        int unsetIndex = -1;
        if ((mediaList != null) && (mediaList.size() > 0)) {
            int count = mediaList.size();
            int i = 0;
            while (i < count) {
                if (!mediaList.get(i).isDataSetted()) {
                    return i;
                } else {
                    i++;
                }
            }
        }

        return unsetIndex;
    }

    /**
     * Counts filled slots and skips null entries.
     */
    public final int getSettedCount() {
        int ret = 0;
        if (mediaList != null) {
            for (MediaMissionModel item : mediaList) {
                if (item != null && item.isDataSetted()) {
                    ret++;
                }
            }
        }
        return ret;
    }

    /**
     * Marks newItem as set first, then removes and re-adds at the same index, so the size and the
     * other indices do not change; targetIndex must already exist. Afterwards the focus moves to
     * the first unfilled slot. For example, [set, unset, unset] with replaceItemAt(1, m) moves the
     * focus to 2, and filling the last open slot moves it to -1.
     */
    public final void replaceItemAt(int targetIndex, MediaMissionModel newItem){
        newItem.setDataSetted(true);
        if (mediaList != null) {
            mediaList.remove(targetIndex);
        }
        if (mediaList != null) {
            mediaList.add(targetIndex, newItem);
        }
        //设置下一个待选图为焦点色，前一个焦点色取消
        focusPosition = findFirstUnsetIndex();

        notifyDataSetChanged();
    }

    /**
     * Looks up the row's child views by id once, at construction, so binding reuses them. The
     * casts assume the layout's view types.
     */
    public static final class ItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView coverView;
        private TextView durationView;
        private TextView indexView;
        private RelativeLayout layoutView;
        private ImageView deleteView;
        private View shadowView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            View cover = itemView.findViewById(R.id.cover);
            coverView = (ImageView) cover;
            View duration = itemView.findViewById(R.id.duration);
            durationView = (TextView) duration;
            View index = itemView.findViewById(R.id.index);
            indexView = (TextView) index;
            View layout = itemView.findViewById(R.id.layout);
            layoutView = (RelativeLayout) layout;
            View delete = itemView.findViewById(R.id.delete);
            deleteView = (ImageView) delete;
            View shadow = itemView.findViewById(R.id.shadow);
            shadowView = shadow;
        }

        public final ImageView getCoverView() {
            return this.coverView;
        }

        public final TextView getDurationView() {
            return this.durationView;
        }

        public final TextView getIndexView() {
            return this.indexView;
        }

        public final RelativeLayout getLayoutView() {
            return this.layoutView;
        }

        public final ImageView getDeleteView() {
            return this.deleteView;
        }

        public final View getShadowView() {
            return this.shadowView;
        }
    }

}
