/*
 * Shows a RecyclerView grid of sticker templates taken from a list of TemplateItem. A cloud-mode
 * item shows its template icon, a download badge when its file is missing, and a VIP or lock badge
 * that the listener chooses. Any other item shows only a placeholder. A full bind goes through
 * bindItem. A partial bind with a TemplateDownloadState payload updates only the spinner, progress
 * text and download badge of the row whose downUrl matches the state's id. The listener handles
 * icon clicks and answers the VIP and lock queries; with no listener set, clicks do nothing and no
 * pro badge appears.
 */
package com.dordeno.vivacut.editor.stage.effect.sticker.board;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.component.utils.image.ImageLoader;
import com.dordeno.mobile.platform.template.db.entity.QETemplateInfo;
import com.dordeno.mobile.platform.template.entity.TemplateItem;
import com.dordeno.mobile.platform.template.entity.TemplateMode;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.util.GlideImageHelper;
import com.dordeno.vivacut.editor.util.XytInfoUtils;
import com.dordeno.vivacut.editor.widget.template.TemplateDownloadState;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class StickerBoardAdapter extends RecyclerView.Adapter {

    /**
     * Null until setDataList is called. It holds the caller's list by reference, so changes the
     * caller makes later are not shown until the caller notifies the adapter.
     */
    private ArrayList<TemplateItem> dataList;
    private final Context context;
    private AdapterItemListener listener;

    public StickerBoardAdapter(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.context = context;
    }

    public final ArrayList<TemplateItem> getDataList() {
        return dataList;
    }

    /**
     * Replacing the list refreshes every row at once.
     */
    public final void setDataList(ArrayList<TemplateItem> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    public final AdapterItemListener getListener() {
        return listener;
    }

    public final void setListener(AdapterItemListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /**
     * viewType is ignored, so every row uses the same layout. attachToRoot is false because
     * RecyclerView attaches the view itself.
     */
    public ItemViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        View view = LayoutInflater.from(context)
                .inflate(R.layout.editor_sticker_board_item_layout, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "view");
        return new ItemViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        // The cast assumes every holder was made by createItemViewHolder, which holds here because
        // onCreateViewHolder builds only ItemViewHolder.
        bindItemWithPayloads((ItemViewHolder) holder, position, payloads);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemViewHolder) holder, position);
    }

    /**
     * The spinner and progress text are hidden first because rows are recycled. A row reused from
     * a downloading item would otherwise keep the old spinner.
     */
    public void bindItem(@NonNull ItemViewHolder holder, final int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        final TemplateItem clickedItem = dataList != null ? dataList.get(position) : null;
        holder.getLoadingIcon().setVisibility(View.GONE);
        holder.getProgressText().setVisibility(View.GONE);
        // A null item, or an item in any mode other than Cloud, falls through to the placeholder
        // branch.
        if ((clickedItem != null ? clickedItem.getMode() : null) == TemplateMode.Cloud) {
            holder.getPlaceHolder().setVisibility(View.GONE);
            holder.getShowLayout().setVisibility(View.VISIBLE);
            QETemplateInfo templateInfo = clickedItem.getTemplateInfo();
            // Without template info there is no icon or template code to show, so the row's old
            // icon, click and badges are cleared and binding stops here.
            if (templateInfo == null) {
                holder.getStickerImage().setOnClickListener(null);
                holder.getStickerImage().setImageDrawable(null);
                holder.getDownloadIcon().setVisibility(View.GONE);
                holder.getProIcon().setVisibility(View.GONE);
                return;
            }
            String iconFromTemplate = templateInfo.iconFromTemplate;
            Intrinsics.checkExpressionValueIsNotNull(iconFromTemplate, "templateInfo.iconFromTemplate");
            GlideImageHelper.instance.loadImage(iconFromTemplate, holder.getStickerImage());
            // The listener is read when the click happens, so a listener set after binding still
            // receives clicks. The position and item are the ones captured when the row was bound.
            holder.getStickerImage().setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    AdapterItemListener listener = getListener();
                    if (listener != null) {
                        listener.onItemClick(position, clickedItem);
                    }
                }
            });
            // The download badge is shown only when XytInfoUtils reports the template's file as
            // missing.
            holder.getDownloadIcon().setVisibility(XytInfoUtils.isMissingFile(clickedItem.getXytInfo()) ? View.VISIBLE : View.GONE);
            // VIP is checked before lock, so a template that is both gets the VIP flag. Both
            // checks use templateCode.
            if (listener != null ? listener.isVipTemplate(templateInfo.templateCode) : false) {
                holder.getProIcon().setImageResource(R.drawable.iap_vip_icon_user_vip_flag_enable);
                holder.getProIcon().setVisibility(View.VISIBLE);
            } else if (listener != null ? listener.isLockedTemplate(templateInfo.templateCode) : false) {
                holder.getProIcon().setImageResource(R.drawable.editor_iap_icon_lock);
                holder.getProIcon().setVisibility(View.VISIBLE);
            } else {
                holder.getProIcon().setVisibility(View.GONE);
            }
        } else {
            holder.getShowLayout().setVisibility(View.GONE);
            holder.getPlaceHolder().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Empty payloads mean a full bind. Otherwise the payloads are handled in order, and any
     * payload that is not a TemplateDownloadState triggers a full bind. A return inside the loop
     * skips every payload after it.
     */
    public void bindItemWithPayloads(@NonNull ItemViewHolder holder, int position, @NonNull List<Object> payloads) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        Intrinsics.checkParameterIsNotNull(payloads, "payloads");
        if (payloads.isEmpty()) {
            bindItem(holder, position);
        } else {
            for (Object payload : payloads) {
                if (payload instanceof TemplateDownloadState) {
                    TemplateDownloadState state = (TemplateDownloadState) payload;
                    TemplateItem item = dataList != null ? dataList.get(position) : null;
                    QETemplateInfo itemTemplateInfo = item != null ? item.getTemplateInfo() : null;
                    String downUrl = itemTemplateInfo != null ? itemTemplateInfo.downUrl : null;
                    // TextUtils.equals counts two nulls as equal. A state for another row, for
                    // example id "a" against downUrl "b", ends this call without touching the row.
                    if (!TextUtils.equals(state.getTemplateId(), downUrl)) {
                        return;
                    }
                    // Reached only when the state id and downUrl are both null, because any
                    // mismatch already returned above. An item with progress 0 then has its
                    // spinner and text hidden and its badge set from the file check.
                    if (state.getTemplateId() == null || !Intrinsics.areEqual(state.getTemplateId(), downUrl)) {
                        if (item != null && item.getProgress() == 0) {
                            holder.getLoadingIcon().setVisibility(View.GONE);
                            holder.getProgressText().setVisibility(View.GONE);
                            holder.getDownloadIcon().setVisibility(XytInfoUtils.isMissingFile(item.getXytInfo()) ? View.VISIBLE : View.GONE);
                            return;
                        }
                    }
                    if (Intrinsics.areEqual(state.getTemplateId(), downUrl)) {
                        // Progress 100 is tested before the downloading flag, so a finished
                        // download hides all three indicators even while isDownloading is still
                        // true.
                        if (state.getProgress() == 100) {
                            holder.getLoadingIcon().setVisibility(View.GONE);
                            holder.getProgressText().setVisibility(View.GONE);
                            holder.getDownloadIcon().setVisibility(View.GONE);
                        } else if (state.isDownloading()) {
                            // The loading image is loaded only when the spinner first appears, so
                            // it is not restarted on every progress tick.
                            if (holder.getLoadingIcon().getVisibility() != View.VISIBLE) {
                                holder.getLoadingIcon().setVisibility(View.VISIBLE);
                                ImageLoader.loadImage(R.drawable.loading_icon, holder.getLoadingIcon());
                            }
                            holder.getProgressText().setVisibility(View.VISIBLE);
                            // Progress is shown as a bare number, for example 42 becomes "42".
                            holder.getProgressText().setText(String.valueOf(state.getProgress()));
                        } else if (state.isCompleted()) {
                            holder.getLoadingIcon().setVisibility(View.GONE);
                            holder.getProgressText().setVisibility(View.GONE);
                            holder.getDownloadIcon().setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    bindItem(holder, position);
                }
            }
        }
    }

    /**
     * Looks up the row's seven views once, when the holder is created. Each lookup is checked by
     * Intrinsics, so a layout without one of the ids throws here rather than at bind time.
     */
    public final class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView stickerImage;
        private ImageView downloadIcon;
        private ImageView proIcon;
        private ImageView loadingIcon;
        private TextView progressText;
        private FrameLayout placeHolder;
        private RelativeLayout showLayout;

        public ItemViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkParameterIsNotNull(itemView, "itemView");
            View findViewById = itemView.findViewById(R.id.iv_sticker);
            Intrinsics.checkExpressionValueIsNotNull(findViewById, "itemView.findViewById(R.id.iv_sticker)");
            this.stickerImage = (ImageView) findViewById;
            View findViewById2 = itemView.findViewById(R.id.iv_download);
            Intrinsics.checkExpressionValueIsNotNull(findViewById2, "itemView.findViewById(R.id.iv_download)");
            this.downloadIcon = (ImageView) findViewById2;
            View findViewById3 = itemView.findViewById(R.id.iv_pro);
            Intrinsics.checkExpressionValueIsNotNull(findViewById3, "itemView.findViewById(R.id.iv_pro)");
            this.proIcon = (ImageView) findViewById3;
            View findViewById4 = itemView.findViewById(R.id.iv_loading);
            Intrinsics.checkExpressionValueIsNotNull(findViewById4, "itemView.findViewById(R.id.iv_loading)");
            this.loadingIcon = (ImageView) findViewById4;
            View findViewById5 = itemView.findViewById(R.id.tv_progress);
            Intrinsics.checkExpressionValueIsNotNull(findViewById5, "itemView.findViewById(R.id.tv_progress)");
            this.progressText = (TextView) findViewById5;
            View findViewById6 = itemView.findViewById(R.id.fl_place_holder);
            Intrinsics.checkExpressionValueIsNotNull(findViewById6, "itemView.findViewById(R.id.fl_place_holder)");
            this.placeHolder = (FrameLayout) findViewById6;
            View findViewById7 = itemView.findViewById(R.id.rl_show);
            Intrinsics.checkExpressionValueIsNotNull(findViewById7, "itemView.findViewById(R.id.rl_show)");
            this.showLayout = (RelativeLayout) findViewById7;
        }

        public final ImageView getStickerImage() {
            return stickerImage;
        }

        public final ImageView getDownloadIcon() {
            return downloadIcon;
        }

        public final ImageView getProIcon() {
            return proIcon;
        }

        public final ImageView getLoadingIcon() {
            return loadingIcon;
        }

        public final TextView getProgressText() {
            return progressText;
        }

        public final FrameLayout getPlaceHolder() {
            return placeHolder;
        }

        public final RelativeLayout getShowLayout() {
            return showLayout;
        }
    }

    /**
     * onItemClick is called when a sticker icon is tapped. The two queries receive the template's
     * templateCode and decide which badge the row shows.
     */
    public interface AdapterItemListener {
        void onItemClick(int position, TemplateItem templateInfo);

        boolean isVipTemplate(String templateId);

        boolean isLockedTemplate(String templateId);
    }
}
