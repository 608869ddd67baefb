/*
 * Presents a pro upsell dialog during export and turns button taps into calls on a
 * ProDialogListener plus analytics events. The constructor inflates the layout and picks the
 * button and headline text from free-trial status and flavor. It also hides the remove option for
 * non-organic users. addFuncItems appends one row per listed feature, and show attaches the
 * content view. Each dismissal reports a close event with the project type.
 */
package com.dordeno.vivacut.editor.export;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordeno.mobile.component.lifecycle.ServiceLocator;
import com.dordeno.vivacut.editor.EditorAnalytics;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.router.device.DeviceUserRouter;
import com.dordeno.vivacut.router.editor.IEditorService;
import com.dordeno.vivacut.router.iap.IapRouter;

import java.util.List;

public final class ProExportDialog extends Dialog {

    private final View contentView;
    private final ImageButton closeButton;
    private final LinearLayout proContent;
    private final Button tryNowButton;
    private final Button removeMaterialButton;

    public ProExportDialog(final Context context, final ProDialogListener listener, String prjType) {
        super(context);
        projectType = prjType;
        contentView = LayoutInflater.from(context).inflate(R.layout.editor_export_pro_dialog, null);
        closeButton = contentView.findViewById(R.id.ib_close);
        proContent = contentView.findViewById(R.id.ll_pro_content);
        tryNowButton = contentView.findViewById(R.id.bt_try_now);
        removeMaterialButton = contentView.findViewById(R.id.bt_remove_material);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                dismiss();
                listener.onCancel();
            }
        });
        final boolean isFreeTrial = IapRouter.hasFreeTrial();
        // tryNowButton
        if (isFreeTrial) {
            tryNowButton.setText(context.getText(R.string.ve_pro_try_now));
        } else {
            tryNowButton.setText(context.getText(R.string.subscribe_pro_introduce_to_be_pro));
        }
        // trialDays
        int freeTrialDays = IapRouter.getFreeTrialDays();
        // A trial length of 0 or less falls back to 3 days, so the button callback and the
        // headline always get a positive count.
        if (freeTrialDays <= 0) {
            freeTrialDays = 3;
        }
        final int trialDays = freeTrialDays;
        // Dome flavors show the buy-now label whatever the free-trial branch set above.
        tryNowButton.setText(DeviceUserRouter.isDomeFlavor() ? context.getText(R.string.ve_pro_buy_now) : tryNowButton.getText());
        tryNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The dialog is passed on rather than dismissed here; the listener decides whether
                // to close it.
                listener.onTryClick(trialDays, ProExportDialog.this);
                EditorAnalytics.reportExportProClick("try", getProjectType());
            }
        });
        IEditorService editorService = ServiceLocator.getService(IEditorService.class);
        // A missing editor service counts as an organic user, so the remove button stays.
        boolean isNoneOrganicUser = editorService != null && editorService.getIsNoneOrganicUser();
        if (isNoneOrganicUser) {
            // Non-organic users lose the remove option entirely; no click listener is set on the
            // hidden button.
            removeMaterialButton.setVisibility(View.GONE);
            tryNowButton.setBackgroundResource(R.drawable.editor_promotion_btn_bg_pro);
            EditorAnalytics.reportExportProShow("media_buy_user");
        } else {
            removeMaterialButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    listener.onRemoveClick(ProExportDialog.this);
                    EditorAnalytics.reportExportProClick("remove", getProjectType());
                }
            });
            EditorAnalytics.reportExportProShow("normal_user");
        }
        // tv_become_pro
        View become_pro = contentView.findViewById(R.id.tv_become_pro);
        TextView become_pro_text = (TextView) become_pro;
        // The non-dome free-trial case is the one that appends the trial text, formatted with the
        // day count, as a SpannableString. The other cases use the plain headline.
        CharSequence dome = DeviceUserRouter.isDomeFlavor() ? context.getText(R.string.ve_pro_become_export) : isFreeTrial ?
                new SpannableString(context.getText(R.string.ve_pro_become_export) + ", " + String.format(context.getString(R.string.ve_pro_free_trial_cur), trialDays))
                : context.getText(R.string.ve_pro_become_export);
        if (dome instanceof SpannableString) {
            String format = context.getString(R.string.ve_pro_free_trial_cur);
            String proText = context.getText(R.string.ve_pro_become_export).toString() + ", ";
            SpannableString spannableString = (SpannableString) dome;
            Context dialogContext = getContext();
            int currency = dialogContext.getResources().getColor(R.color.editor_pro_export_point_color);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(currency);
            // highlight the first character of the trial days placeholder
            int index = format.indexOf("%s") + proText.length();
            spannableString.setSpan(colorSpan, index, index + 1, 33);
        }
        become_pro_text.setText(dome);
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public final void onCancel(DialogInterface dialog) {
                // Cancelling also dismisses the dialog, so a back press or an outside touch sends
                // both onCancel and the close event.
                listener.onCancel();
            }
        });
    }

    private final String projectType;

    public final String getProjectType() {
        return projectType;
    }

    /**
     * Stops at the first item equal to the one before it and drops the rest: ["A", "B", "B", "C"]
     * adds A and B only. Because the tracker starts empty, an empty first string adds nothing.
     * Each call appends to rows already added.
     */
    public final void addFuncItems(List<String> funcList) {
        String before = "";
        for (String func : funcList) {
            if (before.equals(func)) {
                return;
            }
            View layout = LayoutInflater.from(getContext()).inflate(R.layout.editor_export_pro_dialog_item, null);
            TextView tv_content = layout.findViewById(R.id.tv_content);
            tv_content.setText((CharSequence) func);
            proContent.addView(layout);
            before = func;
        }
    }

    @Override
    public void show() {
        // The inflated view is attached only when shown, so rows added before show appear in it.
        setContentView(contentView);
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs on every dismissal, including the close button and cancels, so each one reports a
        // close event.
        EditorAnalytics.reportExportProClick("close", projectType);
    }

    public interface ProDialogListener {

        void onTryClick(int tryTime, Dialog dialog);

        void onRemoveClick(Dialog dialog);

        void onCancel();
    }
}
