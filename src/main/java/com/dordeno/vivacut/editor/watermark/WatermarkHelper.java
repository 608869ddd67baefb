/*
 * Gates restricted editor materials and the watermark for users that RestrictionRouter marks as
 * restricted. Depending on the case, it lets the user through, asks them to rate or share to
 * unlock, or offers a purchase. handleRestrictedMaterial decides per material kind whether to
 * lock, and showRatingOrShare then picks the share or the rating path. Both unlock paths wait a
 * fixed delay, call DownloadCallback.onSuccess, post a WatermarkPlaceholder event on EventBus and
 * set a flag through RestrictionRouter. showWaterMarkDialog shows a purchase dialog and keeps the
 * singleton registered with EventBus while the dialog is open, so onPurchaseReload can show the
 * restore result.
 */
package com.dordeno.vivacut.editor.watermark;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.sns.base.share.ShareListener;
import com.dordeno.vivacut.editor.EditorAnalytics;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.clipedit.ClipEventTracker;
import com.dordeno.vivacut.editor.stage.clipedit.filter.FilterUtils;
import com.dordeno.vivacut.editor.stage.clipedit.transition.TransitionHelper;
import com.dordeno.vivacut.editor.stage.effect.collage.CollageUtils;
import com.dordeno.vivacut.editor.stage.effect.glitch.GlitchUtils;
import com.dordeno.vivacut.editor.share.ShareConfig;
import com.dordeno.vivacut.editor.share.ShareDialog;
import com.dordeno.vivacut.editor.widget.rate.AppRateHelper;
import com.dordeno.vivacut.editor.widget.rate.FeedbackDialog;
import com.dordeno.vivacut.editor.widget.rate.RatingDialog;
import com.dordeno.vivacut.router.app.restriction.RestrictionRouter;
import com.dordeno.vivacut.router.device.DeviceUserRouter;
import com.dordeno.vivacut.router.iap.IapRouter;
import com.dordeno.vivacut.router.iap.PayOptions;
import com.dordeno.vivacut.router.testabconfig.TestAbConfigRouter;
import com.dordeno.xiaoying.sdk.editor.EffectKind;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class WatermarkHelper {
    /**
     * The constructor is private, so this is the only instance. The nested listeners call back
     * through it, and the EventBus register and unregister calls both refer to this same object.
     */
    public static final WatermarkHelper INSTANCE = new WatermarkHelper();

    private WatermarkHelper() {
    }

    /**
     * 素材是否受限，受限时弹出评分或分享解锁的弹框
     */
    public final boolean handleRestrictedMaterial(Activity activity, EffectKind materialType, String materialCode, DownloadCallback downloadCallback) {
        // This runs before any early return, so the report is sent on every call, including for
        // users who are not restricted.
        EditorAnalytics.reportFreeToUseConfig(RestrictionRouter.INSTANCE.isRestrictionUser());
        if (!RestrictionRouter.INSTANCE.isRestrictionUser()) {
            //非过审用户
            return false;
        }
        if (RestrictionRouter.INSTANCE.isRestrictionFree()) {
            //过审用户，不锁
            return false;
        }
        // With no activity no dialog can be shown, yet the result is still true, so the material
        // counts as locked whatever its kind.
        if (activity == null) {
            return true;
        }
        boolean needLock;
        // This is a switch on an enum, so a null materialType throws NullPointerException here.
        // Filter and Collage_Filter share the FilterUtils check, and Glitch locks when the code is
        // a glitch template.
        switch (materialType) {
            case Transition:
                needLock = TransitionHelper.requiresPurchase(materialCode);
                break;
            case Filter:
            case Collage_Filter:
                needLock = FilterUtils.requiresPurchase(materialCode);
                break;
            case Collage_Overlay:
                needLock = CollageUtils.requiresPurchase(materialCode);
                break;
            case Glitch:
                needLock = GlitchUtils.isGlitchTemplate(materialCode);
                break;
            // NONE skips every per-material check: it always shows the rating or share dialog and
            // reports the material as locked.
            case NONE:
                showRatingOrShare(activity, downloadCallback);
                return true;
            // Any other kind is never locked and shows no dialog.
            default:
                needLock = false;
        }
        if (needLock) {
            showRatingOrShare(activity, downloadCallback);
        }
        // A true result means the material is treated as locked; when a dialog was opened, the
        // outcome arrives later through downloadCallback.
        return needLock;
    }


    /**
     * 水印弹框
     */
    public final boolean showWaterMarkDialog(Context context,
                                             IapRouter.PayCallback callback) {
        // Only restricted users who are not pro see the dialog. A false result means nothing was
        // shown and the callback is never invoked.
        boolean isRestrictionUser = RestrictionRouter.INSTANCE.isRestrictionUser();
        if (!isRestrictionUser) {
            //非过审用户
            return false;
        }
        if (IapRouter.isProUserFromService()) {
            return false;
        }
        Dialog dialog = new Dialog(context);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.editor_watermark_res_dialog, null);

        Button btnTryNow = view.findViewById(R.id.bt_try_now);
        TextView recovery = view.findViewById(R.id.bt_recovery);

        btnTryNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing runs the dismiss listener, so onFailure also fires after a purchase is
                // started.
                INSTANCE.startPurchase(callback);
                dialog.dismiss();
            }
        });
        // The same product id is used for the purchase in startPurchase and the restore check in
        // onPurchaseReload. If that product is already available, the button shows the purchased
        // text; otherwise it shows buy-now.
        if (IapRouter.isAvailable("watermark_remove_unlock_all")) {
            btnTryNow.setText(R.string.iap_str_pro_home_item_purchased);
        } else {
            btnTryNow.setText(R.string.ve_pro_buy_now);
        }

        // The restore link is hidden when DeviceUserRouter.isDomeFlavor() is true and shown
        // otherwise.
        if (DeviceUserRouter.isDomeFlavor()) {
            recovery.setVisibility(View.GONE);
        } else {
            recovery.setVisibility(View.VISIBLE);
        }

        recovery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IapRouter.restoreProInfo();
                dialog.dismiss();
            }
        });
        ImageButton ibClose = view.findViewById(R.id.ib_close);
        ibClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button calls onFailure here and again through the dismiss listener when
                // dismiss runs, so on this path the callback sees onFailure twice.
                if (callback != null) callback.onFailure();
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        // A Dialog runs this listener on every dismissal, whether by a button, back or an outside
        // touch. So each close reports onFailure and unregisters the helper.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (callback != null) callback.onFailure();
                EventBus.getDefault().unregister(INSTANCE);
            }
        });
        // Registration before show is balanced by the unregister in the dismiss listener, so
        // onPurchaseReload only receives PayOptions events posted while the dialog is open.
        // Calling this again while a dialog is still open registers the same object twice, which
        // greenrobot EventBus rejects with an exception.
        EventBus.getDefault().register(this);
        dialog.show();
        return true;
    }


    /**
     * Runs on the main thread ahead of other subscribers for each PayOptions event. The event's
     * contents are ignored, and the pro state is read fresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = Integer.MAX_VALUE)
    public final void onPurchaseReload(PayOptions event) {
        // Either pro status or ownership of the watermark product counts as a successful restore.
        if (IapRouter.isProUser() || IapRouter.isAvailable("watermark_remove_unlock_all")) {
            ToastUtils.show(AppContextHolder.getContext(), R.string.iap_str_vip_restore_verify_platinum, 0);
        } else {
            ToastUtils.show(AppContextHolder.getContext(), R.string.iap_vip_restore_empty_vip_info, 0);
        }
    }


    /**
     * 购买去水印
     */
    private void startPurchase(IapRouter.PayCallback callback) {
        // Always uses the Google channel with the watermark product id; the result goes straight
        // to the caller's callback.
        IapRouter.pay(IapRouter.PayChannel.PAY_CHANNEL_GOOGLE, "watermark_remove_unlock_all", callback);
    }

    private void showRatingOrShare(Activity activity, DownloadCallback downloadCallback) {
        // A restriction type of 1 selects sharing; any other value selects the rating flow.
        if (RestrictionRouter.INSTANCE.restrictionType() == 1) {
            showShareDialog(activity, downloadCallback);
        } else {
            showRateDialog(activity, downloadCallback);
        }
    }

    private void showRateDialog(Activity activity, DownloadCallback downloadCallback) {
        // An A/B setting picks between two rating styles. In the feedback style, a satisfied
        // answer opens the store and any other answer goes to finishRating.
        if (TestAbConfigRouter.isRateDialogStyle2()) {

            FeedbackDialog feedbackDialog = new FeedbackDialog(activity);
            feedbackDialog.setCallBack(new FeedbackDialog.OnFeedbackCallBack() {
                @Override
                public void onFeedback(boolean isSatisfied) {
                    if (isSatisfied) {
                        INSTANCE.launchMarketRating(activity, downloadCallback);
                    } else {
                        INSTANCE.finishRating(activity, downloadCallback);
                    }
                }
            });
        } else {
            RatingDialog ratingDialog = new RatingDialog(activity, "free_to_use");
            ratingDialog.setOnSubmitListener(new RatingDialog.OnRatingSubmitListener() {
                @Override
                public final void onSubmit(int score) {
                    // Only a score above 4 counts as positive: for example, 5 opens the store,
                    // while 4 or lower goes to finishRating.
                    if (score > 4) {
                        INSTANCE.launchMarketRating(activity, downloadCallback);
                    } else {
                        INSTANCE.finishRating(activity, downloadCallback);
                    }
                }
            });
            ratingDialog.show();
        }
        // The same "free_to_use" source is tracked on both branches, after the dialog has been
        // built.
        ClipEventTracker.trackRateDialogShow("free_to_use");
    }

    private void launchMarketRating(Activity activity, DownloadCallback downloadCallback) {
        // Opens the store page for this app's own package. The unlock does not wait for any
        // confirmation from the store; it fires once the timer elapses.
        AppRateHelper.launchMarket(activity, activity.getPackageName());
        // The timer emits a single value after 2000 ms. observeOn moves the callback, the EventBus
        // post and the flag update onto the UI thread.
        Observable.timer(2000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) {
                        // The emitted tick value is not used; only its arrival matters.
                        onDelayElapsed((Long) o);
                    }

                    public final void onDelayElapsed(Long onDelayElapsed) {
                        if (downloadCallback != null) {
                            downloadCallback.onSuccess();
                        }
                        // Other subscribers learn of the unlock from this event, and setToScore
                        // records that it came from rating.
                        EventBus.getDefault().post(new WatermarkPlaceholder());
                        RestrictionRouter.INSTANCE.setToScore(true);
                    }
                });
    }

    /**
     * This is the negative rating outcome: the download is reported as cancelled, the material
     * stays locked, and a feedback email is opened.
     */
    private void finishRating(Activity activity, DownloadCallback downloadCallback) {
        if (downloadCallback != null) {
            downloadCallback.onCancelled();
        }
        AppRateHelper.sendFeedbackEmail(activity, null);
    }

    /**
     * Both the share icons and the share link are chosen by the device country code.
     */
    private void showShareDialog(Activity activity, DownloadCallback downloadCallback) {
        Context context = activity;

        ShareConfig.ShareCountryConfig shareCountryConfig = ShareConfig.companion;
        String countryCode = DeviceUserRouter.getCountryCode();
        Integer[] iArr = shareCountryConfig.getShareIconIds(countryCode);

        ShareConfig.ShareCountryConfig shareCountryConfig2 = ShareConfig.companion;
        String countryCode2 = DeviceUserRouter.getCountryCode();
        String shareLink = shareCountryConfig2.getShareLink(countryCode2);

        ShareListener shareListener = new ShareListener() {
            @Override
            public void onShareStart(int i2) {
                INSTANCE.showShareDialog(activity, downloadCallback);
            }

            @Override
            public void onError(int i2, int i3, String errorMsg) {
                INSTANCE.showShareDialog(activity, downloadCallback);
            }

            // Cancelling a share neither unlocks the material nor calls onCancelled.
            @Override
            public void onCancel(int i2) {
            }

            @Override
            public void onSuccess(int i2) {
                // A successful share unlocks after 4000 ms, twice the rating delay. It runs the
                // same steps as the rating path but sets the share-to-friend flag instead.
                Observable.timer(4000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) {
                        onDelayElapsed((Long) o);
                    }

                    public final void onDelayElapsed(Long onDelayElapsed) {
                        if (downloadCallback != null) {
                            downloadCallback.onSuccess();
                        }
                        EventBus.getDefault().post(new WatermarkPlaceholder());
                        RestrictionRouter.INSTANCE.setShareToFriend(true);
                    }
                });
            }
        };

        ShareDialog shareDialog = new ShareDialog(context, iArr, shareLink, shareListener);

        shareDialog.showDialog();
    }


    /**
     * onSuccess comes from both unlock paths after their delay, while onCancelled comes only from
     * finishRating.
     */
    public interface DownloadCallback {
        void onSuccess();

        void onCancelled();
    }
}
