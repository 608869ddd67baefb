/*
 * Shows a confirm dialog for unlocking a template or a project and, on confirm, tries to show a
 * reward advert. The advert must be prepared first: scheduleAdLoad queues an UnlockIdleHandler,
 * whose first idle pass calls loadAdOnIdle, which fetches and loads it. Until that has happened, a
 * confirm finds no advert and shows a "no ad" toast. Both dialog buttons are reported through
 * RewardAdTracker.
 */
package com.dordeno.vivacut.editor.unlock;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;

import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.mobile.platform.template.api.model.SpecificProjectTemplateGroupResponse;
import com.dordeno.mobile.platform.template.db.entity.QETemplateInfo;
import com.dordeno.mobile.platform.template.entity.TemplateItem;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.framework.EditorUtils;
import com.dordeno.vivacut.router.ads.Advert;
import com.dordeno.vivacut.router.ads.AdListener;
import com.dordeno.vivacut.router.ads.AdRouter;
import com.dordeno.vivacut.ui.dialog.ConfirmDialog;
import com.dordeno.vivacut.ui.dialog.DialogActionListener;

public final class UnlockDialogHelper {
    private Advert advert;

    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    private io.reactivex.functions.Consumer<Boolean> callback;

    /**
     * The dialog is only shown for an Activity context; otherwise nothing appears, the listener is
     * never called and no click is tracked.
     */
    public static void showUnlockDialog(Context context, DialogActionListener listener) {
        if (context instanceof Activity) {
            ConfirmDialog.Builder builder = new ConfirmDialog.Builder()
                    .setCancelText(context.getString(R.string.common_msg_cancel))
                    .setConfirmText(context.getString(R.string.ve_template_unlock_now))
                    .setTitle(context.getString(R.string.ve_template_unlock_template))
                    .setContent(context.getString(R.string.ve_template_unlock_tips))
                    .setListener(listener);
            builder.build(context).show();
        }
    }

    public void unlockTemplate(TemplateItem templateItem, Context context, String type) {
        showUnlockDialog(context, new DialogActionListener() {
            @Override
            public boolean onCancel(Dialog dialog) {
                // Returning true from either button handler is the result handed back to the
                // dialog framework.
                RewardAdTracker.reportDialogClick(type, "cancel");
                return true;
            }

            @Override
            public boolean onConfirm(Dialog dialog) {
                // A template item without info makes no ad attempt and shows no toast, yet an
                // "unlock" click is still reported.
                QETemplateInfo item = templateItem.getTemplateInfo();
                if (item != null) {
                    if (!playUnlockAd(context, item.templateCode, item.groupCode, 1)) {
                        ToastUtils.show(AppContextHolder.getContext(), R.string.iap_ads_request_no, 0);
                    }
                }
                // Reported after the ad attempt, whether or not the advert could be shown.
                RewardAdTracker.reportDialogClick(type, "unlock");
                return true;
            }
        });
    }

    public void unlockProject(SpecificProjectTemplateGroupResponse.DataBean.Data data, Context context) {
        showUnlockDialog(context, new DialogActionListener() {
            @Override
            public boolean onCancel(Dialog dialog) {
                // Project dialogs always report the fixed type "template", unlike unlockTemplate,
                // which reports the caller's type.
                RewardAdTracker.reportDialogClick("template", "cancel");
                return true;
            }

            @Override
            public boolean onConfirm(Dialog dialog) {
                if (!playUnlockAd(context, data.projectId, data.vccProjectUrl, 2)) {
                    ToastUtils.show(AppContextHolder.getContext(), R.string.iap_ads_request_no, 0);
                }
                RewardAdTracker.reportDialogClick("template", "unlock");
                return true;
            }
        });
    }

    /**
     * Only the first call fetches an advert from the router; later calls reuse it and call loadAd
     * again.
     */
    private void showAdvert(Context context) {
        if (advert == null) {
            advert = AdRouter.getAdvert(4);
        }
        if (advert != null) {
            advert.loadAd(context);
        }
    }


    /**
     * The result is the advert's canShow answer. Any listener set earlier is replaced by an empty
     * one first.
     */
    private boolean playUnlockAd(Context context, String id, String url, int type) {
        if (advert != null) {
            // no-op listener
            advert.setListener(new AdListener() {});
            return advert.canShow(context);
        }
        return false;
    }


    public void scheduleAdLoad(Context context) {
        // Uses the same guard as AdContainer, but reads pro status from EditorUtils.
        if (com.dordeno.vivacut.device.AppKeyProvider.isDomeFlavor() || EditorUtils.isProUser()) {
            return;
        }
        if (null == context) {
            return;
        }
        // Must be called on a thread with a Looper, because the load waits for that thread's queue
        // to go idle.
        Looper.myQueue().addIdleHandler(new UnlockIdleHandler(this, context));
    }

    /**
     * @param context Context
     * @return false只执行一次
     */
    final boolean loadAdOnIdle(Context context) {
        showAdvert(context);
        return false;
    }

    public void setCallback(io.reactivex.functions.Consumer<Boolean> callback) {
        this.callback = callback;
    }

    /**
     * After dispose, a CompositeDisposable disposes anything added to it later right away, so this
     * helper should not be reused after release.
     */
    public void release() {
        disposables.dispose();
        callback = null;
    }
}
