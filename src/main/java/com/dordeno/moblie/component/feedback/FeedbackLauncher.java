/*
 * Entry point for a host app into the feedback module. initialize stores the provider in the
 * shared FeedbackCore and then initialises the call manager; before this runs, FeedbackCore holds
 * only a default config and a null data service. The other methods open the feedback detail or FAQ
 * screen, each followed by a tracker event, fetch FAQ text by id, or show a bottom dialog whose
 * customer-help option leads to the detail screen.
 */
package com.dordeno.moblie.component.feedback;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.dordeno.moblie.component.feedback.databinding.QvFbkDialogLauncherBinding;
import com.dordeno.moblie.component.feedback.detail.FbkCallManager;
import com.dordeno.moblie.component.feedback.detail.FeedbackDetailAct;
import com.dordeno.moblie.component.feedback.faq.FaqHelper;
import com.dordeno.moblie.component.feedback.faq.UserFaqAct;
import com.dordeno.moblie.component.feedback.tracker.FeedbackTracker;
import com.dordeno.moblie.component.feedback.widget.FbkBottomDialog;

public final class FeedbackLauncher {
    public static final FeedbackLauncher instance = new FeedbackLauncher();
    public static final FeedbackLauncher Companion = instance;

    private FeedbackLauncher() {
    }

    public final void initialize(FeedbackProvider provider) {
        // The provider is installed before the call manager's init runs, so FeedbackCore's config
        // and service are already set by then.
        FeedbackCore.companion.getInstance2().setProvider(provider);
        FbkCallManager.Companion.getInstance().init();
    }

    public final void openFeedbackDetail(Activity activity) {
        activity.startActivity(new Intent(activity, FeedbackDetailAct.class));
        // The event is logged only if startActivity returns without throwing.
        FeedbackTracker.instance.onEvent("Customer_Help_Click", null);
    }

    public final void openFaq(Activity activity) {
        activity.startActivity(new Intent(activity, UserFaqAct.class));
        FeedbackTracker.instance.onEvent("Feedback_Help_Page_Enter", null);
    }


    public final String getFaqContent(int faqId) {
        return FaqHelper.Companion.getInstance().getFaqContent(faqId);
    }


    public final DialogFragment showLauncherDialog(FragmentActivity activity) {
        // Inflating with a null parent means no parent's layout params are applied; the binding
        // gives typed access to the cancel and customer-help views.
        QvFbkDialogLauncherBinding binding = QvFbkDialogLauncherBinding.bind(LayoutInflater.from(activity).inflate(R.layout.qv_fbk_dialog_launcher, null));
        View root = binding.getRoot();
        final FbkBottomDialog dialog = new FbkBottomDialog(root);
        binding.cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Allowing state loss avoids an exception if the activity's state has already been
                // saved when the user taps.
                dialog.dismissAllowingStateLoss();
            }
        });
        binding.customerHelpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // The detail screen is opened before the dialog is dismissed, so the click is also
                // tracked through openFeedbackDetail.
                FeedbackLauncher.instance.openFeedbackDetail(activity);
                dialog.dismissAllowingStateLoss();
            }
        });
        // The dialog is shown under a fixed fragment tag and returned, so the caller can dismiss
        // it later.
        dialog.show(activity.getSupportFragmentManager(), "fbk_launcher_dialog");
        return dialog;
    }
}
