/*
 * Binds up to three drafts into RecyclerView rows, each with a thumbnail, a duration label and a
 * delete icon. Callers fill the adapter through setData or trim it through removeDraft. bindDraft
 * looks up the row's DraftModel, loads its thumbnail with Glide using RequestOptions that are
 * built lazily, wires clicks to the DraftActionListener and sizes the row to a cached height. The
 * listener is read when a click happens, so it may be set or replaced after rows are bound.
 */
package com.dordeno.vivacut.editor.home;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.RequestOptions;
import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.mobile.component.utils.FileUtils;
import com.dordeno.mobile.component.utils.TimeFormatUtils;
import com.dordeno.mobile.component.utils.helper.ViewClickHelper;
import com.dordeno.mobile.component.utils.widget.RoundCornerImageView;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.draft.adapter.DraftModel;
import com.dordeno.vivacut.editor.widget.DraftTransformation;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import java.util.ArrayList;
import java.util.List;

public final class HomeDraftAdapter extends RecyclerView.Adapter {

    /**
     * Used for Glide and for the finishing check in bindDraft; with an Activity context, binding
     * stops once that Activity is finishing.
     */
    private final Context mContext;
    private LayoutInflater layoutInflater;
    private final ArrayList<DraftModel> draftList;
    private DraftActionListener itemListener;

    /**
     * Starts at -1, and any value of zero or less is recomputed on the next call to
     * computeItemHeight.
     */
    private int cachedItemHeight;
    /**
     * Holds RequestOptionsFactory until the first thumbnail load, so the options are built once
     * per adapter, on first bind.
     */
    private final Lazy requestOptionsLazy;

    // Property metadata of the lazily created "requestOptions"
    static final KProperty[] propertyDelegates = {
            Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(HomeDraftAdapter.class), "requestOptions", "getRequestOptions()Lcom/bumptech/glide/request/RequestOptions;"))
    };

    public HomeDraftAdapter(Context context) {
        super();

        Intrinsics.checkParameterIsNotNull(context, "context");

        this.mContext = context;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        Intrinsics.checkExpressionValueIsNotNull(layoutInflater, "LayoutInflater.from(context)");
        this.layoutInflater = layoutInflater;

        this.draftList = new ArrayList<DraftModel>();
        this.cachedItemHeight = -1;
        this.requestOptionsLazy = LazyKt.lazy((Function0) new RequestOptionsFactory(context));
    }

    /**
     * Looks up the four child views once per inflated row so bindDraft can reuse them; a missing
     * id makes the not-null check throw.
     */
    public static final class DraftViewHolder extends RecyclerView.ViewHolder {
        private RoundCornerImageView thumbnailView;
        private ImageView deleteView;
        private TextView durationView;
        private FrameLayout rootLayout;

        public DraftViewHolder(View view) {
            super(view);

            Intrinsics.checkParameterIsNotNull(view, "view");

            this.thumbnailView = (RoundCornerImageView) view.findViewById(R.id.draft_iv_thumb);
            Intrinsics.checkExpressionValueIsNotNull(view.findViewById(R.id.draft_iv_thumb), "view.findViewById(R.id.draft_iv_thumb)");

            this.deleteView = (ImageView) view.findViewById(R.id.draft_iv_delete);
            Intrinsics.checkExpressionValueIsNotNull(view.findViewById(R.id.draft_iv_delete), "view.findViewById(R.id.draft_iv_delete)");

            this.durationView = (TextView) view.findViewById(R.id.draft_tv_duration);
            Intrinsics.checkExpressionValueIsNotNull(view.findViewById(R.id.draft_tv_duration), "view.findViewById(R.id.draft_tv_duration)");

            this.rootLayout = (FrameLayout) view.findViewById(R.id.home_draft_layout);
            Intrinsics.checkExpressionValueIsNotNull(view.findViewById(R.id.home_draft_layout), "view.findViewById(R.id.home_draft_layout)");
        }

        public final RoundCornerImageView getThumbnailView() {
            return this.thumbnailView;
        }

        public final ImageView getDeleteView() {
            return this.deleteView;
        }

        public final TextView getDurationView() {
            return this.durationView;
        }

        public final FrameLayout getRootLayout() {
            return this.rootLayout;
        }
    }

    /**
     * Every holder comes from createDraftViewHolder, so the cast to DraftViewHolder holds.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindDraft((DraftViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createDraftViewHolder(parent, viewType);
    }

    public final DraftActionListener getItemListener() {
        return this.itemListener;
    }

    public final void setItemListener(DraftActionListener draftActionListener) {
        this.itemListener = draftActionListener;
    }

    public DraftViewHolder createDraftViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        // attachToRoot is false because RecyclerView adds the row itself; parent only supplies the
        // layout params.
        View itemView = this.layoutInflater.inflate(R.layout.home_draft_item_layout, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(itemView, "view");
        return new DraftViewHolder(itemView);
    }

    // The home page shows at most three drafts
    @Override
    public int getItemCount() {
        // With five drafts the count is 3 and positions 0 to 2 bind; drafts 3 and 4 stay in
        // draftList but are never shown.
        return this.draftList.size() <= 3 ? this.draftList.size() : 3;
    }

    public void bindDraft(DraftViewHolder holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");

        // Positions outside draftList give null, and the row is left untouched.
        final DraftModel draftModel = getDraftAt(position);
        if (draftModel != null) {
            // If formatDuration returns null, the label keeps whatever text the reused row had.
            String durationFormat = draftModel != null ?
                    TimeFormatUtils.formatDuration(draftModel.duration) : null;
            if (durationFormat != null) {
                holder.getDurationView().setText(durationFormat);
            }
            // While the hosting Activity is finishing, thumbnail, clicks and sizing are skipped,
            // because Glide.with is tied to that Activity's lifecycle; a reused holder then keeps
            // its earlier thumbnail and listeners.
            if (mContext != null && (!(mContext instanceof Activity) || !((Activity) mContext).isFinishing())) {
                // A missing thumbnail file falls back to the placeholder icon, without
                // DraftTransformation.
                if (FileUtils.isFileExisted(
                        draftModel != null ? draftModel.strPrjThumbnail : null)) {
                    // An existing file is loaded with the shared options plus DraftTransformation
                    // as a bitmap transform.
                    Glide.with(mContext)
                            .load(draftModel != null ? draftModel.strPrjThumbnail : null)
                            .apply(getRequestOptions())
                            .apply(RequestOptions.bitmapTransform((Transformation) new DraftTransformation()))
                            .into((ImageView) holder.getThumbnailView());
                } else {
                    Glide.with(mContext)
                            .load(R.drawable.editor_draft_item_placeholder_icon)
                            .apply(getRequestOptions())
                            .into((ImageView) holder.getThumbnailView());
                }
                // Delete icon: reports the bound draft to the listener; with no listener set, the
                // tap does nothing.
                ViewClickHelper.setClickListener(new ViewClickHelper.ClickCallback() {
                    @Override
                    public void call(Object object) {
                        View clickedView = (View) object;
                        if (draftModel != null) {
                            DraftActionListener draftActionListener = HomeDraftAdapter.this.getItemListener();
                            if (draftActionListener != null)
                                draftActionListener.onDelete(draftModel);
                        }
                    }
                }, new View[]{(View) holder.getDeleteView()});
                // Whole row: opens the project by its strPrjURL, but only when the URL is non-null
                // and a listener is set.
                ViewClickHelper.setClickListener(new ViewClickHelper.ClickCallback() {
                    @Override
                    public void call(Object object) {
                        View clickedView = (View) object;
                        if (draftModel != null) {
                            String prjUrl = draftModel.strPrjURL;
                            if (prjUrl != null) {
                                DraftActionListener draftActionListener = HomeDraftAdapter.this.getItemListener();
                                if (draftActionListener != null)
                                    draftActionListener.onOpenProject(prjUrl);
                            }
                        }
                    }
                }, new View[]{holder.itemView});
                ViewGroup.LayoutParams layoutParams2 = holder.getRootLayout().getLayoutParams();
                ViewGroup.LayoutParams layoutParams1 = layoutParams2;
                // A view without layout params gets match-parent width and the computed
                // height.
                if (layoutParams2 == null) {
                    layoutParams1 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, computeItemHeight());
                } else {
                    // Existing params keep their width and other fields; only the height is
                    // replaced, so each bound row gets the cached value.
                    layoutParams1.height = computeItemHeight();
                }
                holder.getRootLayout().setLayoutParams(layoutParams1);
            }
        }
    }

    // A third of the screen width less 48dp, computed once and cached
    private final int computeItemHeight() {
        // On a 1080px-wide screen at density 3, 48dp is 144px, so the height is (1080 - 144) / 3 =
        // 312px; later calls return 312 from the cache.
        if (this.cachedItemHeight > 0)
            return this.cachedItemHeight;
        this.cachedItemHeight = (DimenUtils.getScreenWidth() - DimenUtils.dpToPixel(48)) / 3;
        return this.cachedItemHeight;
    }

    private final DraftModel getDraftAt(int position) {
        // Accepts 0 through size - 1; negative or too large positions return null.
        if (this.draftList.size() > position && position > -1)
            return this.draftList.get(position);
        return null;
    }

    /**
     * Copies the items into the adapter's own list, so later changes to the caller's list are not
     * seen; null just empties it. Every row is redrawn.
     */
    public final void setData(List<DraftModel> list) {
        this.draftList.clear();
        if (list != null)
            this.draftList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Returns the live backing list; edits made through it are not announced to RecyclerView.
     */
    public final ArrayList<DraftModel> getDraftList() {
        return this.draftList;
    }

    /**
     * Matches with equals through contains and indexOf. The index is taken before removing because
     * notifyItemRemoved needs the old position: removing the middle of three drafts reports
     * position 1. Drafts not in the list are ignored.
     */
    public final void removeDraft(DraftModel draftModel) {
        Intrinsics.checkParameterIsNotNull(draftModel, "draftModel");
        if (this.draftList.contains(draftModel)) {
            int i = this.draftList.indexOf(draftModel);
            if (i <= -1)
                i = 0;
            this.draftList.remove(draftModel);
            notifyItemRemoved(i);
        }
    }

    /**
     * Called from the click handlers wired in bindDraft.
     */
    public interface DraftActionListener {
        void onDelete(DraftModel draftModel);

        void onOpenProject(String prjUrl);
    }

    /**
     * The first call runs RequestOptionsFactory; later calls return the same instance.
     */
    private final RequestOptions getRequestOptions() {
        Lazy lazy = this.requestOptionsLazy;
        KProperty property = propertyDelegates[0];
        return (RequestOptions) lazy.getValue();
    }
}
