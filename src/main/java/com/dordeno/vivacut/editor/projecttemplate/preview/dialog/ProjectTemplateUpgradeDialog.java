/*
 * Shows a modal two-button prompt and reports the tapped button through an optional
 * UpgradeListener. The constructor inflates the layout and wires both buttons. Each click handler
 * reads the listener at click time, so the listener may be set after construction. The handler
 * then dismisses the dialog whether or not a listener exists.
 */
package com.dordeno.vivacut.editor.projecttemplate.preview.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dordeno.vivacut.editor.R;

public final class ProjectTemplateUpgradeDialog extends Dialog {
    /**
     * Null until setListener is called; clicks still close the dialog without it.
     */
    private UpgradeListener listener;

    public interface UpgradeListener {
        void onCancel();

        void onConfirm();
    }

    public final UpgradeListener getListener() {
        return this.listener;
    }

    public final void setListener(UpgradeListener upgradeListener) {
        this.listener = upgradeListener;
    }

    public ProjectTemplateUpgradeDialog(Activity activity) {
        super(activity, R.style.editor_style_choose_dialog);
        // Together with setCanceledOnTouchOutside(false), this means back presses and outside taps
        // do nothing, so the two buttons are the only way to close the dialog and onCancel always
        // means the button.
        setCancelable(false);
        View inflate = LayoutInflater.from(activity).inflate(R.layout.dialog_project_template_upgrade_dialog, null);
        setContentView(inflate);
        TextView confirmBtn = (TextView) inflate.findViewById(R.id.confirm_btn);
        TextView cancelBtn = (TextView) inflate.findViewById(R.id.cancel_btn);
        setCanceledOnTouchOutside(false);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                UpgradeListener upgradeListener = ProjectTemplateUpgradeDialog.this.getListener();
                if (upgradeListener != null) {
                    upgradeListener.onConfirm();
                }
                // Dismissal comes after the callback, so the listener runs while the dialog is
                // still showing.
                ProjectTemplateUpgradeDialog.this.dismiss();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                UpgradeListener upgradeListener = ProjectTemplateUpgradeDialog.this.getListener();
                if (upgradeListener != null) {
                    upgradeListener.onCancel();
                }
                ProjectTemplateUpgradeDialog.this.dismiss();
            }
        });
    }
}
