/*
 * Binds one glitch template, either cloud or local, into a list row showing its title, cover,
 * missing-file download badge and lock or VIP badge. A full bind goes through onBind, while
 * partial updates go through onBindPayloads: a Boolean payload toggles the degree indicator, a
 * TemplateDownloadState payload goes to bindDownloadState, and any other payload triggers a full
 * rebind. The download spinner is an image loaded by Glide, and GlideLoadListener starts it when
 * the image is an animated webp. Row state is read from getData() on every call, so the same item
 * can be rebound many times as download progress arrives.
 */
package com.dordeno.vivacut.editor.stage.effect.glitch;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dordeno.mobile.component.template.model.XytInfo;
import com.dordeno.mobile.component.utils.DensityUtils;
import com.dordeno.mobile.component.utils.image.ImageLoader;
import com.dordeno.mobile.platform.template.db.entity.QETemplateInfo;
import com.dordeno.mobile.platform.template.entity.TemplateItem;
import com.dordeno.mobile.platform.template.entity.TemplateMode;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.framework.EditorUtils;
import com.dordeno.vivacut.editor.unlock.TemplateLockChecker;
import com.dordeno.vivacut.editor.util.GlideImageHelper;
import com.dordeno.vivacut.editor.util.XytInfoUtils;
import com.dordeno.vivacut.editor.util.recyclerviewutil.BaseHolder;
import com.dordeno.vivacut.editor.util.recyclerviewutil.RecyclerItem;
import com.dordeno.vivacut.editor.widget.template.TemplateDownloadState;
import com.dordeno.xiaoying.sdk.language.LanguageUtils;

import java.util.List;
import java.util.Objects;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.json.JSONException;
import org.json.JSONObject;

public final class GlitchAdapter extends RecyclerItem<TemplateItem> {

    private Listener listener;

    /**
     * Built once per item with a 2dp radius, zero margin and all four corners rounded, then reused
     * for every cloud cover load in onBind.
     */
    private RoundedCornersTransformation roundedCornersTransform;

    public interface Listener {

    }

    public GlitchAdapter(Context context, TemplateItem model, Listener listener) {
        super(context, model);
        this.listener = listener;
        roundedCornersTransform = new RoundedCornersTransformation(DensityUtils.dpToPixel(getContext(), 2.0f), 0,
                RoundedCornersTransformation.CornerType.ALL);
    }

    @Override
    protected void onBind(BaseHolder holder, int position) {
        TemplateItem item = getData();
        TextView title = holder.findViewById(R.id.overlay_title);
        ImageView cover = holder.findViewById(R.id.overlay_cover);
        TextView textView = holder.findViewById(R.id.degree_indicator);
        ImageView vipImage = holder.findViewById(R.id.image_vip);
        ImageView downloadIcon = holder.findViewById(R.id.iv_download);
        ImageView loadingIcon = holder.findViewById(R.id.iv_loading);
        TextView tvProgress = holder.findViewById(R.id.tv_progress);
        loadingIcon.setVisibility(View.GONE);
        tvProgress.setVisibility(View.GONE);
        if (item.getMode() == TemplateMode.Cloud) {
            QETemplateInfo templateInfo = item.getTemplateInfo();
            // A cloud item without template info clears the row's old cover, title and badges, and
            // binds nothing else.
            if (templateInfo == null) {
                cover.setImageDrawable(null);
                title.setText("");
                downloadIcon.setVisibility(View.GONE);
                vipImage.setVisibility(View.GONE);
                return;
            }
            // The download badge appears only while the template's file is missing on the device.
            downloadIcon.setVisibility(XytInfoUtils.isMissingFile(item.getXytInfo()) ? View.VISIBLE : View.GONE);
            title.setText(templateInfo.titleFromTemplate);
            GlideImageHelper.instance.loadImageWithTransform(templateInfo.iconFromTemplate, cover, roundedCornersTransform);

            // Badge order matters because the first match wins: pro users see no badge, then the
            // VIP flag is shown if the fallback lock check passes, then the plain lock icon is
            // shown if the codes lock check passes; otherwise the badge is hidden.
            if (EditorUtils.isProUser()) {
                vipImage.setVisibility(View.GONE);
            } else if (TemplateLockChecker.isTemplateLockedWithFallback(templateInfo)) {
                vipImage.setImageResource(R.drawable.iap_vip_icon_user_vip_flag_enable);
                vipImage.setVisibility(View.VISIBLE);
            } else if (TemplateLockChecker.isLockedByCodes(templateInfo.templateCode, templateInfo.groupCode)) {
                vipImage.setImageResource(R.drawable.editor_iap_icon_lock);
                vipImage.setVisibility(View.VISIBLE);
            } else {
                vipImage.setVisibility(View.GONE);
            }
        } else if (item.getMode() == TemplateMode.Local) {
            XytInfo xytInfo = item.getXytInfo();
            if (xytInfo != null) {
                downloadIcon.setVisibility(XytInfoUtils.isMissingFile(item.getXytInfo()) ? View.VISIBLE : View.GONE);
                // A local title is a JSON object keyed by language id, which getLocalizedTitle
                // resolves for the current locale.
                title.setText(getLocalizedTitle(xytInfo.title));
                // Local items always show the shared placeholder cover and never a template icon.
                ImageLoader.loadImage(R.drawable.editor_tool_common_placeholder_nrm, cover);

                if (EditorUtils.isProUser()) {
                    vipImage.setVisibility(View.GONE);
                } else if (TemplateLockChecker.isLockedByGroup(xytInfo.ttidHexStr, null, false)) {
                    vipImage.setImageResource(R.drawable.iap_vip_icon_user_vip_flag_enable);
                    vipImage.setVisibility(View.VISIBLE);
                } else if (TemplateLockChecker.isLockedByCodes(xytInfo.ttidHexStr, null)) {
                    vipImage.setImageResource(R.drawable.editor_iap_icon_lock);
                    vipImage.setVisibility(View.VISIBLE);
                } else {
                    vipImage.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void onBindPayloads(BaseHolder holder, int position, List<Object> payloads) {
        if (payloads != null) {
            for (Object payload : payloads) {
                if (payload instanceof Boolean) {
                    TextView textView = holder.findViewById(R.id.degree_indicator);
                    if ((Boolean) payload) {
                        textView.setVisibility(View.VISIBLE);
                    } else {
                        textView.setVisibility(View.GONE);
                    }
                    return;
                } else if (payload instanceof TemplateDownloadState) {
                    bindDownloadState(holder, (TemplateDownloadState) payload);
                } else {
                    onBind(holder, position);
                }
            }
        }
    }

    /**
     * Decides by comparing the state's template id with this item's downUrl. For example, if the
     * state id equals downUrl, progress is 40, the state is downloading and the item's progress is
     * not 100, the spinner shows and the text reads "40%". If the state belongs to another item
     * but this item's progress is nonzero, no view changes.
     */
    private void bindDownloadState(final BaseHolder holder, final TemplateDownloadState state) {
        final ImageView ivLoading = holder.findViewById(R.id.iv_loading);
        final TextView tvProgress = holder.findViewById(R.id.tv_progress);
        final ImageView ivDownload = holder.findViewById(R.id.iv_download);
        if (state.isCompleted()) {
            ivLoading.setVisibility(View.GONE);
            tvProgress.setVisibility(View.GONE);
            // Once any download completes, the badge is hidden if this item was the one downloaded
            // or its file exists. It stays visible only when another item finished and this file
            // is still missing.
            ivDownload.setVisibility(Objects.equals(state.getTemplateId(),
                    getData().getTemplateInfo() != null ? getData().getTemplateInfo().downUrl : null)
                    || !XytInfoUtils.isMissingFile(getData().getXytInfo()) ? View.GONE : View.VISIBLE);
            return;
        }

        // The state belongs to another item and this one has not started downloading
        if ((state.getTemplateId() == null || !Objects.equals(state.getTemplateId(),
                getData().getTemplateInfo() != null ? getData().getTemplateInfo().downUrl : null))
                && getData().getProgress() == 0) {
            ivLoading.setVisibility(View.GONE);
            tvProgress.setVisibility(View.GONE);
            ivDownload.setVisibility(XytInfoUtils.isMissingFile(getData().getXytInfo()) ? View.VISIBLE : View.GONE);
            return;
        }

        // The spinner image is loaded only when it is hidden, so repeated progress updates do not
        // restart the Glide request. When the download stops or the item's progress reaches 100,
        // both the spinner and the text are hidden, and in every case the download badge is
        // hidden.
        if (Objects.equals(state.getTemplateId(),
                getData().getTemplateInfo() != null ? getData().getTemplateInfo().downUrl : null)) {
            if (state.isDownloading() && getData().getProgress() != 100) {
                if (ivLoading.getVisibility() == View.GONE) {
                    loadLoadingIcon(ivLoading);
                    ivLoading.setVisibility(View.VISIBLE);
                }
                tvProgress.setVisibility(View.VISIBLE);
                tvProgress.setText(state.getProgress() + "%");
            } else {
                ivLoading.setVisibility(View.GONE);
                tvProgress.setVisibility(View.GONE);
            }
            ivDownload.setVisibility(View.GONE);
        }
    }

    private void loadLoadingIcon(ImageView imageView) {
        // Glide ties the request to the item's context, and the listener starts webp animation
        // once the image is ready.
        Glide.with(getContext())
                .load(R.drawable.loading_icon)
                .listener(new GlideLoadListener())
                .into(imageView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.editor_item_collage_overlay;
    }

    /**
     * A null or empty string, or text that is not valid JSON, yields the empty-title string
     * resource. The key is the locale's numeric language id as text, so an id of 5 looks up "5".
     * optString returns "" for a missing key, so an absent language gives an empty title rather
     * than the fallback.
     */
    private String getLocalizedTitle(String jsonString) {
        if (jsonString == null || jsonString.length() == 0) {
            return getContext().getString(R.string.ve_template_empty_title);
        }
        try {
            Context context = getContext();
            Resources resources = context.getResources();
            final String languageId = String.valueOf(
                    LanguageUtils.getLanguageId(resources.getConfiguration().locale));
            JSONObject jsonObject = new JSONObject(jsonString);
            return jsonObject.optString(languageId);
        } catch (JSONException e) {
            return getContext().getString(R.string.ve_template_empty_title);
        }
    }

    /**
     * Both callbacks return false so that Glide goes on with its own handling, setting the
     * drawable into the ImageView or applying its failure behaviour.
     */
    final class GlideLoadListener implements RequestListener<Drawable> {

        GlideLoadListener() {
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                       DataSource dataSource, boolean isFirstResource) {
            // Animated webp icons have to be started by hand
            if (resource instanceof WebpDrawable) {
                ((WebpDrawable) resource).start();
            }
            return false;
        }

        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target,
                                    boolean isFirstResource) {
            return false;
        }
    }
}
