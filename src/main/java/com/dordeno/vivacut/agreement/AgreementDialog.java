/*
 * Shows a non-cancelable consent dialog whose text embeds clickable user-agreement and privacy
 * phrases. Builder.build creates it and shows it at once, but only for an Activity context.
 * Agreeing dismisses it and calls the confirm listener. Declining dismisses it and opens a second
 * non-cancelable dialog, where agreeing calls the confirm listener and quitting calls the
 * interrupt listener. The phrase links in either dialog call the privacy or agreement listener
 * without closing anything.
 */
package com.dordeno.vivacut.agreement;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.vivacut.app.R;

public final class AgreementDialog {
    private final Context context;
    private final ClickListener interruptListener;
    private final ClickListener confirmListener;
    private final ClickListener privacyListener;
    private final ClickListener agreementListener;
    /**
     * Built once in initView from the constructor and never replaced; show and the button handlers
     * reuse it.
     */
    private MaterialDialog dialog;

    private AgreementDialog(Context context, ClickListener interruptListener,
                           ClickListener confirmListener,
                           ClickListener privacyListener,
                           ClickListener agreementListener) {

        this.context = context;
        this.interruptListener = interruptListener;
        this.confirmListener = confirmListener;
        this.privacyListener = privacyListener;
        this.agreementListener = agreementListener;
        initView();
    }

    public final ClickListener getPrivacyListener() {
        return privacyListener;
    }

    public final ClickListener getAgreementListener() {
        return agreementListener;
    }

    private final void initView() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_agreement_layout, null, false);
        TextView contentTv = contentView.findViewById(R.id.content);
        // These two phrases are both passed into the template and searched for by highlightLinks,
        // so the spans land on the inserted words as long as the template text does not contain
        // them earlier.
        String userPrivacyStr = AppContextHolder.getApplication().getString(R.string.ve_dialog_user_privacy_str);
        String userAgreementStr = AppContextHolder.getApplication().getString(R.string.ve_dialog_user_agreement_str);
        // The template takes the agreement phrase as its first argument and the privacy phrase as
        // its second.
        String string = context.getResources().getString(R.string.splash_agreement_content, userAgreementStr, userPrivacyStr);
        contentTv.setText(highlightLinks(string, userPrivacyStr, userAgreementStr));
        // ClickableSpans only receive taps when the TextView uses LinkMovementMethod.
        contentTv.setMovementMethod(LinkMovementMethod.getInstance());
        ((TextView) contentView.findViewById(R.id.positive_tv))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        // Dismisses before calling back, so the listener runs with the dialog
                        // already closed.
                        MaterialDialog mainDialog = getDialog(AgreementDialog.this);
                        if (mainDialog != null)
                            mainDialog.dismiss();
                        ClickListener confirmListener = getConfirmListener(AgreementDialog.this);
                        if (confirmListener != null)
                            confirmListener.onClick();
                    }
                });
        ((TextView) contentView.findViewById(R.id.negative_tv))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        MaterialDialog confirmDialog = getDialog(AgreementDialog.this);
                        if (confirmDialog != null)
                            confirmDialog.dismiss();
                        // Declining calls no listener directly; the outcome is decided in the
                        // follow-up dialog.
                        showPrivacyConfirm(AgreementDialog.this, userPrivacyStr, userAgreementStr);
                    }
                });
        // Neither a back press nor an outside tap can close it, so the only ways out are the two
        // buttons.
        dialog = new MaterialDialog.Builder(context)
                .customView(contentView, false)
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .build();
    }

    /**
     * Builds a new follow-up dialog on every call.
     */
    private final void showConfirmDialog(final String userPrivacyStr, String userAgreementStr) {
        MaterialDialog confirmDialog = new MaterialDialog.Builder(context)
                .content(context.getResources().getString(R.string.ve_dialog_privacy_need_agree_again))
                .contentColor(context.getResources().getColor(R.color.color_333333))
                .positiveText(context.getResources().getString(R.string.ve_dialog_privacy_agree_use))
                .positiveColor(context.getResources().getColor(R.color.main_color))
                .negativeText(context.getResources().getString(R.string.ve_dialog_privacy_disagree_quit))
                .negativeColor(context.getResources().getColor(R.color.color_212121)).onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public final void onClick(MaterialDialog dialog, DialogAction which) {
                        ClickListener confirmListener = getConfirmListener(AgreementDialog.this);
                        if (confirmListener != null)
                            confirmListener.onClick();
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public final void onClick(MaterialDialog dialog, DialogAction which) {
                        ClickListener interruptListener = getInterruptListener(AgreementDialog.this);
                        if (interruptListener != null)
                            interruptListener.onClick();
                    }
                }).canceledOnTouchOutside(false).cancelable(false).build();
        // The content is first set from the plain string. Here it is replaced by the same resource
        // formatted with the privacy phrase first and the agreement phrase second, and both
        // phrases are made clickable.
        TextView contentView = confirmDialog.getContentView();
        // getContentView can be null, in which case the dialog keeps the unformatted text without
        // links.
        if (null != contentView) {
            String string = context.getResources().getString(R.string.ve_dialog_privacy_need_agree_again, userPrivacyStr, userAgreementStr);
            contentView.setText(highlightLinks(string, userPrivacyStr, userAgreementStr));
        }
        confirmDialog.show();
    }

    /**
     * Makes the first occurrence of each phrase a bold, main-colour link without underline; a
     * phrase that is not found (indexOf gives -1) is left plain. For example, in "Read Terms and
     * Privacy" the phrase "Privacy" starts at 15, so its span covers 15 to 22.
     */
    private final SpannableString highlightLinks(String fulltext, String userPrivacyStr, String userAgreementStr) {
        SpannableString spannableString = new SpannableString(fulltext);
        int linkColor = context.getResources().getColor(R.color.main_color);
        Typeface typeface = Typeface.DEFAULT_BOLD;
        StyledClickableSpan privacySpan = new StyledClickableSpan(linkColor, typeface) {
            @Override
            public void onClick(View widget) {
                ClickListener privacyListener = getPrivacyListener();
                if (privacyListener != null)
                    privacyListener.onClick();
            }
        };
        String text = spannableString.toString();
        int start = text.indexOf(userPrivacyStr);
        if (start >= 0) {
            // The end index is exclusive, so the span covers exactly the phrase's characters.
            spannableString.setSpan(privacySpan, start, start + userPrivacyStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        StyledClickableSpan agreementSpan = new StyledClickableSpan(linkColor, typeface) {
            @Override
            public void onClick(View widget) {
                ClickListener agreementListener = getAgreementListener();
                if (agreementListener != null)
                    agreementListener.onClick();
            }
        };
        // Spans do not change the characters, so the indices found here match those in fulltext.
        text = spannableString.toString();
        start = text.indexOf(userAgreementStr);
        if (start >= 0) {
            spannableString.setSpan(agreementSpan, start, start + userAgreementStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * Shows the prebuilt dialog; build already calls this once, so callers need not.
     */
    public void show() {
        MaterialDialog finalDialog = dialog;
        if (finalDialog != null) finalDialog.show();
    }

    public static final class Builder {
        private Context mContext;
        private ClickListener interruptListener;
        private ClickListener confirmListener;
        private ClickListener privacyListener;
        private ClickListener agreementListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setInterruptListener(ClickListener interruptListener) {
            this.interruptListener = interruptListener;
            return this;
        }

        public Builder setConfirmListener(ClickListener comfirmListener) {
            this.confirmListener = comfirmListener;
            return this;
        }

        public Builder setPrivacyListener(ClickListener privacyListener) {
            this.privacyListener = privacyListener;
            return this;
        }

        public Builder setAgreementListener(ClickListener agreemenListener) {
            this.agreementListener = agreemenListener;
            return this;
        }

        /**
         * Returns null and shows nothing when the context is not an Activity, such as the
         * application context; otherwise the dialog is already visible on return.
         */
        public AgreementDialog build() {
            if (mContext instanceof Activity) {
                AgreementDialog dialog = new AgreementDialog(mContext, interruptListener, confirmListener,
                        privacyListener, agreementListener);
                dialog.show();
                return dialog;
            }
            return null;
        }
    }

    /**
     * Argument-less callback used for every button and link outcome.
     */
    public interface ClickListener {
        void onClick();
    }

    /**
     * Static accessors that take an instance; the anonymous click handlers use them to reach the
     * private fields.
     */
    public static final ClickListener getConfirmListener(AgreementDialog agreementDialog) {
        return agreementDialog.confirmListener;
    }

    public static final MaterialDialog getDialog(AgreementDialog agreementDialog) {
        return agreementDialog.dialog;
    }

    public static final ClickListener getInterruptListener(AgreementDialog agreementDialog) {
        return agreementDialog.interruptListener;
    }

    /**
     * Opens the follow-up dialog for the given instance, passing the phrases in
     * privacy-then-agreement order.
     */
    public static final void showPrivacyConfirm(AgreementDialog agreementDialog, String userPrivacyStr, String userAgreementStr) {
        agreementDialog.showConfirmDialog(userPrivacyStr, userAgreementStr);
    }
}
