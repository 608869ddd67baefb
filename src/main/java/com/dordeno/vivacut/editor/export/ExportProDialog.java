/*
 * Builds the prompt shown when an export uses pro content, and lets the user take the try action,
 * the remove action, or close it. The constructor inflates the layout and picks button and
 * headline text from trial availability, build flavor and user type. It wires each button to the
 * supplied ButtonClickListener, and each action is also reported through EditorEventTracker with
 * the project type. Callers may add feature rows with addFuncItems before show attaches the
 * inflated view as the dialog content.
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
import com.dordeno.vivacut.editor.EditorEventTracker;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.router.device.DeviceUserRouter;
import com.dordeno.vivacut.router.editor.IEditorService;
import com.dordeno.vivacut.router.iap.IapNativeRouter;

import java.util.Arrays;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

public final class ExportProDialog extends Dialog {

    private final View contentView;
    private final ImageButton closeButton;
    private final LinearLayout proContainer;
    private final Button tryNowButton;
    private final Button removeButton;
    /**
     * Passed unchanged to every tracker event, so try, remove and close events can be attributed
     * to the kind of project.
     */
    private final String projectType;

    public final String getProjectType() {
        return this.projectType;
    }

    /**
     * Receives the user's choice. onTry and onRemove get the dialog, so the caller decides whether
     * to dismiss it. onCancel gets nothing because the dialog is already closing when it runs.
     */
    public interface ButtonClickListener {
        void onTry(int days, Dialog dialog);

        void onRemove(Dialog dialog);

        void onCancel();
    }

    public ExportProDialog(final Context context, final ButtonClickListener listener, String prjType) {
        super(context);
        projectType = prjType;
        // Inflated without a parent; it is only attached as the dialog content in show.
        View inflate = LayoutInflater.from(context).inflate(R.layout.editor_export_pro_dialog, null);
        contentView = inflate;

        closeButton = this.contentView.findViewById(R.id.ib_close);
        proContainer = this.contentView.findViewById(R.id.ll_pro_content);
        tryNowButton = this.contentView.findViewById(R.id.bt_try_now);
        removeButton = this.contentView.findViewById(R.id.bt_remove_material);
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Dismissing first logs the close event, and only then does the listener's cancel
                // handling run.
                ExportProDialog.this.dismiss();
                listener.onCancel();
            }
        });
        final boolean hasFreeTrial = IapNativeRouter.hasFreeTrial();
        if (hasFreeTrial) {
            Button button = this.tryNowButton;
            button.setText(context.getText(R.string.ve_pro_try_now));
        } else {
            Button button2 = this.tryNowButton;
            button2.setText(context.getText(R.string.subscribe_pro_introduce_to_be_pro));
        }
        // Held in an IntRef so the try listener below reads the adjusted value. A non-positive
        // count, for example 0, becomes 3 days.
        final Ref.IntRef freeTrialDays = new Ref.IntRef();
        freeTrialDays.element = IapNativeRouter.getFreeTrialDays();
        if (freeTrialDays.element <= 0) {
            freeTrialDays.element = 3;
        }
        Button button3 = this.tryNowButton;
        // Replaces the text chosen above only for the dome flavor; otherwise the current text is
        // set again unchanged.
        button3.setText(DeviceUserRouter.isDomeFlavor() ? context.getText(R.string.ve_pro_buy_now) : this.tryNowButton.getText());
        this.tryNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The listener runs before the try event is logged.
                listener.onTry(freeTrialDays.element, ExportProDialog.this);
                EditorEventTracker.onProDialogAction("try", ExportProDialog.this.getProjectType());
            }
        });
        IEditorService iEditorService = (IEditorService) ServiceLocator.getService(IEditorService.class);
        // A missing editor service counts as a normal user.
        boolean isNoneOrganicUser = iEditorService != null ? iEditorService.getIsNoneOrganicUser() : false;
        if (isNoneOrganicUser) {
            // Media-buy users never get a remove listener, so this branch leaves the remove button
            // hidden and inert.
            Button button4 = this.removeButton;
            button4.setVisibility(View.GONE);
            this.tryNowButton.setBackgroundResource(R.drawable.editor_promotion_btn_bg_pro);
            EditorEventTracker.onProDialogUserType("media_buy_user");
        } else {
            this.removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    listener.onRemove(ExportProDialog.this);
                    EditorEventTracker.onProDialogAction("remove", ExportProDialog.this.getProjectType());
                }
            });
            EditorEventTracker.onProDialogUserType("normal_user");
        }
        View findViewById = this.contentView.findViewById(R.id.tv_become_pro);
        TextView textView = (TextView) findViewById;
        CharSequence becomeProText;
        // Dome flavor and no-trial cases show the plain headline; only the trial case appends the
        // day count.
        if (DeviceUserRouter.isDomeFlavor()) {
            becomeProText = context.getText(R.string.ve_pro_become_export);
        } else if (hasFreeTrial) {
            String trialFormat = context.getString(R.string.ve_pro_free_trial_cur);
            String prefix = context.getText(R.string.ve_pro_become_export).toString() + ", ";
            Object[] formatArgs = {freeTrialDays.element};
            // For example, with 7 trial days the format's %s becomes 7, and the headline is the
            // prefix followed by that text.
            String trialText = String.format(trialFormat, Arrays.copyOf(formatArgs, formatArgs.length));
            SpannableString spannable = new SpannableString(prefix + trialText);
            int pointColor = getContext().getResources().getColor(R.color.editor_pro_export_point_color);
            ForegroundColorSpan span = new ForegroundColorSpan(pointColor);
            // highlight the first character where the day count is placed
            int start = prefix.length() + StringsKt.indexOf((CharSequence) trialFormat, "%s", 0, false);
            // Start is offset by the prefix length because the formatted text comes after it; a
            // 12-character prefix with %s at index 5 gives the span 17 to 18. Flag 33 is
            // Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
            spannable.setSpan(span, start, start + 1, 33);
            becomeProText = spannable;
        } else {
            becomeProText = context.getText(R.string.ve_pro_become_export);
        }
        textView.setText(becomeProText);
        // Cancelling, for example by back press, goes through Dialog's dismiss, so the close event
        // is logged there as well as this onCancel call.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public final void onCancel(DialogInterface dialogInterface) {
                listener.onCancel();
            }
        });
    }

    /**
     * Appends one row per string to the pro container, in order. The loop stops at the first
     * string equal to the one before it, so [a, b, b, c] adds only a and b. Rows from earlier
     * calls are kept and are not compared.
     */
    public final void addFuncItems(List<String> list) {
        String lastText = "";
        for (String text : list) {
            if (!Intrinsics.areEqual(lastText, text)) {
                View inflate = LayoutInflater.from(getContext()).inflate(R.layout.editor_export_pro_dialog_item, null);
                TextView textView = inflate.findViewById(R.id.tv_content);
                textView.setText(text);
                this.proContainer.addView(inflate);
                lastText = text;
            } else {
                return;
            }
        }
    }

    @Override
    public void show() {
        // Content is set here rather than in the constructor, so it is applied again on each show.
        setContentView(this.contentView);
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Logged after every dismiss, whether from the close button, a cancel, or a listener that
        // dismisses after try or remove.
        EditorEventTracker.onProDialogAction("close", this.projectType);
    }
}
