/*
 * Feeds a template grid in which advert views are mixed in between template items. Advert views
 * live in a SparseArray keyed by the adapter position they were added at. getItemViewType returns
 * 1 for those positions, and toDataPosition maps every other position back to an index in items by
 * subtracting the adverts before it. Template cells are half the screen width minus 40dp wide, and
 * their height follows the width/height ratio in feedParameters. Their images load through Glide
 * with options built once per adapter. Clicks report the data index, while attachment reports the
 * adapter position.
 */
package com.dordeno.vivacut.editor.projecttemplate.center;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.mobile.component.utils.performance.PerformanceUtils;
import com.dordeno.mobile.component.utils.view.ViewClickHelper;
import com.dordeno.mobile.platform.template.api.model.SpecificProjectTemplateGroupResponse;
import com.dordeno.vivacut.editor.R;
import com.dordeno.xiaoying.sdk.utils.CollectionUtils;

import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import org.json.JSONObject;

public final class ProjectTemplateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final static KProperty[] delegatedProperties;
    public static final Companion Companion = new Companion();


    private final Context context;
    private final Lazy requestOptionLazy;
    /**
     * Advert views keyed by the adapter position they occupy. SparseArray keeps its keys sorted
     * ascending, so keyAt(0) is always the smallest position.
     */
    private SparseArray<View> advertViews = new SparseArray<>();
    /**
     * Template entries in display order, without adverts. When this is null or empty, the list
     * shows nothing, not even stored adverts.
     */
    private List<? extends SpecificProjectTemplateGroupResponse.DataBean.Data> items;
    private OnItemClickListener itemClickListener;
    private OnPositionAttachedListener attachListener;


    public final static class Companion {

        private Companion() {

        }
    }

    public ProjectTemplateAdapter(Context context) {
        super();
        this.context = context;


        final class RequestOptionsFactory extends Lambda implements Function0 {

            RequestOptionsFactory() {
                super(0);
            }

            @Override
            public final Object invoke() {
                return createRequestOptions();
            }

            public final RequestOptions createRequestOptions() {
                RequestOptions requestOptions = (new RequestOptions());
                // On low-performance devices images decode as RGB_565, two bytes per pixel instead
                // of four, giving up transparency and some colour depth.
                if (PerformanceUtils.isLowPerformanceDevice(getContext())) {
                    requestOptions.format(DecodeFormat.PREFER_RGB_565);
                }
                // DiskCacheStrategy.ALL caches both the downloaded source and the transformed
                // result, so rebinding a cell doesn't need a new download.
                return requestOptions
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
            }

        }

        // The options are built on the first call to getRequestOption, so the performance check
        // runs at most once per adapter.
        this.requestOptionLazy = LazyKt.lazy((Function0) new RequestOptionsFactory());
    }

    public static final class NormalItemViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {

        private final View layout;
        private final ImageView imageView;

        private final TextView descView;

        public NormalItemViewHolder(View view) {
            super(view);
            this.layout = view;

            View imageTarget = view.findViewById(R.id.template_img);
            this.imageView = (ImageView) imageTarget;

            View descTarget = view.findViewById(R.id.tv_desc);
            this.descView = (TextView) descTarget;
        }

        public final ImageView getImageView() {
            return imageView;
        }

        public final TextView getDescView() {
            return descView;
        }
    }

    public final static class AdvertItemViewHolder extends RecyclerView.ViewHolder {

        public AdvertItemViewHolder(View view) {
            super(view);
        }

    }

    public final void setItems(List <? extends SpecificProjectTemplateGroupResponse.DataBean.Data> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    public final OnItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public final void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public final void setAttachListener(OnPositionAttachedListener attachListener) {
        this.attachListener = attachListener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every advert holder wraps the first stored advert view not already in a layout,
        // whichever position asked for it.
        if (viewType == 1) {
            final View view = getFirstAdvertView();
            AdvertItemViewHolder holder = null;
            if (view != null) {
                holder = new AdvertItemViewHolder(view);
            }
            return (RecyclerView.ViewHolder) ((RecyclerView.ViewHolder) holder);
        }
        View view2 = ((LayoutInflater) LayoutInflater.from(this.context))
                .inflate(R.layout.layout_project_template_center_item, parent, false);
        return (RecyclerView.ViewHolder) (new NormalItemViewHolder(view2));
    }

    private View getFirstAdvertView() {
        // Prefers a stored advert that has no parent yet, so a new holder doesn't take a view that
        // is already shown in another row.
        for (int index = 0; index < advertViews.size(); index++) {
            View candidate = advertViews.valueAt(index);
            if (candidate != null && candidate.getParent() == null) {
                return candidate;
            }
        }
        // If every advert already has a parent, falls back to the one with the smallest position
        // key anyway.
        if (advertViews.size() > 0) {
            int key = advertViews.keyAt(0);
            return advertViews.get(key);
        }
        return null;
    }

    private int findAdvertKey(int position) {
        int size = advertViews.size();
        for (int index = 0; index < size; index++) {
            int key = index;
            if (position == key && advertViews.valueAt(index) != null) {
                return advertViews.keyAt(index);
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        List<? extends SpecificProjectTemplateGroupResponse.DataBean.Data> items = this.items;
        if (items == null || items.isEmpty()) {
            return 0;
        }
        // Adverts add rows on top of the data. For example, 10 templates and 2 adverts give 12
        // positions, while no templates give 0 even when adverts are stored.
        return items.size() + advertViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only an advert stored at exactly this position makes the row type 1, which is the type
        // onCreateViewHolder checks for.
        View view = (View) advertViews.get(position);
        return null != view ? 1 : 0;
    }

    // Positions are shifted back by one for each advert before them to index the data list.
    private int toDataPosition(int position) {
        // Example: with adverts at 3 and 7, position 4 maps to index 3 and position 8 maps to
        // index 6. An advert's own key isn't counted for itself, because the comparison is strict.
        int shift = 0;
        for (int index = 0; index < advertViews.size(); index++) {
            if (advertViews.keyAt(index) < position && advertViews.valueAt(index) != null) {
                shift++;
            }
        }
        return position - shift;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // JSONObject throws a checked JSONException, which this override can't declare, so any
        // throwable is rethrown unchanged through sneakyThrow.
        try {
            int pos = toDataPosition(position);
            if (holder instanceof NormalItemViewHolder) {
                // An index outside items leaves the holder as it was instead of throwing.
                if (!CollectionUtils.isValidIndex(items, pos)) {
                    return;
                }
                List <? extends SpecificProjectTemplateGroupResponse.DataBean.Data> items = this.items;
                SpecificProjectTemplateGroupResponse.DataBean.Data data = (SpecificProjectTemplateGroupResponse.DataBean.Data) ((List) items).get(pos);
                JSONObject jsonObject = new JSONObject(data.feedParameters);
                // Missing sizes default to 1, so a template without them gets a square cell.
                int width = jsonObject.optInt("width", 1);
                int height = jsonObject.optInt("height", 1);
                float ratio = (float) height / width;
                NormalItemViewHolder normalHolder = (NormalItemViewHolder) holder;
                ViewGroup.LayoutParams params = normalHolder.getImageView().getLayoutParams();
                // Example: width 720 and height 1280 give a ratio of about 1.78. On a screen
                // 1080px wide where 40dp is 120px, the cell is (1080 - 120) / 2 = 480px wide and
                // 853px tall.
                float itemWidth = (float) ((DimenUtils.getScreenWidth() - DimenUtils.dpToPx(40)) / 2);
                params.width = (int) itemWidth;
                params.height = (int) (itemWidth * ratio);
                normalHolder.getImageView().setLayoutParams(params);
                // FIT_XY stretches the image to the computed box, which already carries the ratio
                // from feedParameters.
                normalHolder.getImageView().setScaleType(ImageView.ScaleType.FIT_XY);
                Glide.with(context)
                        .applyDefaultRequestOptions(getRequestOption())
                        .load(data.feedUrl)
                        .into(normalHolder.getImageView());
                // An empty or missing description hides the text view, so it takes no space in the
                // cell.
                if (!TextUtils.isEmpty((CharSequence) data.description)) {
                    normalHolder.getDescView().setText((CharSequence) data.description);
                    normalHolder.getDescView().setVisibility(View.VISIBLE);
                } else {
                    normalHolder.getDescView().setVisibility(View.GONE);
                }
                ViewClickHelper.bindClick(new ViewClickHelper.ClickCallback() {
                    @Override
                    public void onCallback(Object view) {
                        onClick((View) view);
                    }

                    public final void onClick(View view) {
                        OnItemClickListener itemClickListener = ProjectTemplateAdapter.this.getItemClickListener();
                        if (itemClickListener != null) {
                            // Reports pos, the index into items, not the adapter position; the two
                            // differ once adverts come before the item.
                            itemClickListener.onItemClick(pos);
                        }
                    }
                }, new View[]{holder.itemView});
            } else if (holder instanceof AdvertItemViewHolder) {
                View itemView = ((RecyclerView.ViewHolder) holder).itemView;
                ViewGroup.LayoutParams params = itemView.getLayoutParams();
                if (params == null) {
                    // An advert view that has never been laid out has no params yet.
                    params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                // Advert cells get the template cell width plus 4dp and wrap their content in
                // height.
                params.width = (int) ((DimenUtils.getScreenWidth() - DimenUtils.dpToPx(40)) / 2 + DimenUtils.dpToPx(4));
                View view = holder.itemView;
                view.setLayoutParams(params);
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Reports the adapter position, which counts advert rows, unlike the data index given to
        // click listeners.
        int pos = holder.getAdapterPosition();
        if (items != null && pos >= 0 && getItemCount() > pos && attachListener != null) {
            attachListener.onPositionAttached(pos);
        }
    }

    private boolean isAdvertAttached(View advertView) {
        // addAdvertView sets the tag to the view itself, which marks the view as already handed to
        // this adapter. A second add of the same view is refused even while it has no parent.
        return advertView.getParent() != null || Intrinsics.areEqual(advertView.getTag(R.id.project_advert_id), advertView);
    }

    public final void addAdvertView(View advertView, int position) {
        if (isAdvertAttached(advertView)) {
            return;
        }
        advertView.setTag(R.id.project_advert_id, advertView);
        // A position past the end is clamped to the count, so position 20 with 12 rows becomes 12
        // and the advert is appended. An advert already stored under that key is replaced.
        int pos = position >= getItemCount() ? getItemCount() : position;
        advertViews.put(pos, advertView);
        // A full refresh is used because every position after the advert shifts by one.
        notifyDataSetChanged();
    }

    private final RequestOptions getRequestOption() {
        Lazy lazy_x = requestOptionLazy;
        // delegatedProperties holds reflection metadata for the requestOption property. The
        // options themselves come from requestOptionLazy.
        KProperty property = delegatedProperties[0];
        return (RequestOptions) lazy_x.getValue();
    }

    public final Context getContext() {
        return context;
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * position is an index into the list given to setItems.
     */
    public interface OnItemClickListener {
        public void onItemClick(int position);
    }

    /**
     * position is an adapter position, advert rows included.
     */
    public interface OnPositionAttachedListener {
        public void onPositionAttached(int position);
    }

    static {
        KProperty[] ins_x=new KProperty[1];
        ins_x[0]= (KProperty) Reflection.property1(
            new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ProjectTemplateAdapter.class), "requestOption", "getRequestOption()Lcom/bumptech/glide/request/RequestOptions;"));
        delegatedProperties=ins_x;
    }

}
