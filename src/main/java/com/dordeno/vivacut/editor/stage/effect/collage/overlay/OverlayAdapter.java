/*
 * Binds one overlay template into a list row. It loads the thumbnail through Glide, shows the
 * localized title and the listener's current degree, and sets the VIP, unlock and degree views
 * visible or gone. Clicks go through OverlayClickListener to dispatchClick, which hands them to
 * OverlayListener. A partial rebind through onBindPayloads refreshes only the degree text and its
 * visibility, so both paths depend on the listener's answers to getDegree and isItemApplicable.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.overlay;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.Transformation;
import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.mobile.platform.template.TemplateService;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.glide.model.XytModel;
import com.dordeno.vivacut.editor.stage.effect.base.EffectEditorPrefs;
import com.dordeno.vivacut.editor.util.EditorUtils;
import com.dordeno.vivacut.editor.util.recyclerviewutil.BaseHolder;
import com.dordeno.vivacut.editor.util.recyclerviewutil.RecyclerItem;
import com.dordeno.vivacut.router.iap.IapRouter;
import com.dordeno.vivacut.router.testabconfig.TestAbConfigKeys;
import com.dordeno.vivacut.router.testabconfig.TestAbConfigRouter;

import java.util.List;

public class OverlayAdapter extends RecyclerItem<OverlayItem> {

    /**
     * Supplies the degree text and the applicability rules used for visibility, and receives the
     * clicks that pass filtering.
     */
    private OverlayListener listener;

    public OverlayAdapter(Context context, OverlayItem data, OverlayListener overlayListener) {
        super(context, data);
        this.listener = overlayListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.editor_item_collage_overlay;
    }

    @Override
    protected void onBind(BaseHolder holder, int position) {
        ImageView imageView = holder.findViewById(R.id.overlay_cover);
        TextView degreeTextView = holder.findViewById(R.id.degree_indicator);
        TextView titleTextView = holder.findViewById(R.id.overlay_title);
        ImageView vipImageView = holder.findViewById(R.id.image_vip);
        ImageView unlockImageView = holder.findViewById(R.id.icon_unlock);
        OverlayItem item = getData();
        String path = item.path;
        // The thumbnail is requested at 60 by 40 dp converted to pixels, then center-cropped and
        // given 2 dp rounded corners.
        XytModel model = new XytModel(path, DimenUtils.dpToPixel(60.0F), DimenUtils.dpToPixel(40.0F));
        com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions().transform(new Transformation[]{new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new jp.wasabeef.glide.transformations.RoundedCornersTransformation((int) DimenUtils.dpToPixelFloat(2.0F), 0)});
        com.bumptech.glide.Glide.with(AppContextHolder.getAppContext())
                .load(model)
                .apply(options)
                .into(imageView);
        // The title is looked up for the locale of the application context's current
        // configuration, not the locale of the holder's view.
        Configuration config = AppContextHolder.getAppContext().getResources().getConfiguration();
        titleTextView.setText(TemplateService.getInstance().getTitle(path, config.locale));
        degreeTextView.setText(String.valueOf(listener.getDegree()));
        // A new listener is created on each bind and captures this item and position, so a
        // recycled row reports what it was last bound to.
        holder.itemView.setOnClickListener(new OverlayClickListener(this, item, position));
        // The VIP badge shows unless the user is pro, the item needs no VIP, or share unlocking
        // fully applies (the item needs unlock, the user has shared, and the switch is 1). The
        // unlock badge shows only for a non-pro user who has not shared, on an unlock item, with
        // the switch on. Example: a non-pro user on an item with both flags and the switch at 1
        // sees both badges before sharing and neither after; with the switch at 0, only the VIP
        // badge shows.
        boolean unlockedByShare = EffectEditorPrefs.getPrefs().getBoolean("has_share_to_free_use", false);
        int config2 = TestAbConfigRouter.getIntConfig(TestAbConfigKeys.Keys.shareUnlockSwitcher);
        boolean shareUnlockSwitchOn = (config2 == 1);
        vipImageView.setVisibility(!IapRouter.isProUser() && item.needsVip && (!item.needsUnlock || !unlockedByShare || !shareUnlockSwitchOn) ? View.VISIBLE : View.GONE);
        unlockImageView.setVisibility(!IapRouter.isProUser() && !unlockedByShare && item.needsUnlock && shareUnlockSwitchOn ? View.VISIBLE : View.GONE);
        updateVisibility(item, degreeTextView);
    }

    /**
     * The click is dropped when there is no listener or when EditorUtils.isFastClick(300)
     * returns true.
     */
    void dispatchClick(OverlayItem item, int position, View view) {
        if (listener != null) {
            if (!EditorUtils.isFastClick(300)) {
                listener.onItemClick(item, position);
            }
        }
    }

    @Override
    protected void onBindPayloads(BaseHolder holder, int position, List<Object> payloads) {
        TextView textView = holder.findViewById(R.id.degree_indicator);
        OverlayItem item = getData();
        updateVisibility(item, textView);
        for (Object obj : payloads) {
            if (obj instanceof String) {
                textView.setText((String) obj);
            }
        }
    }

    /**
     * Template id 5404319552845578251L inverts the default: its degree text is shown unless the
     * listener reports a restriction and the item is not applicable. Every other item shows the
     * text only when a listener exists and says the item is applicable.
     */
    private void updateVisibility(OverlayItem item, TextView degreeTextView) {
        if (5404319552845578251L == item.id) {
            boolean needHide = listener.isUnlockRestricted() && !listener.isItemApplicable(item);
            degreeTextView.setVisibility(needHide ? View.GONE : View.VISIBLE);
        } else {
            degreeTextView.setVisibility(listener != null && listener.isItemApplicable(item) ? View.VISIBLE : View.GONE);
        }
    }

}
