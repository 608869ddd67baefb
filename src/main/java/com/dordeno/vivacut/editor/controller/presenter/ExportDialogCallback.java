/*
 * Listener for the pro export dialog that turns its buttons into controller actions and reports
 * each choice to ExportAnalytics. Try opens the pro purchase page with an ExportProBuyAdapter,
 * whose result returns through onProChecked into postDelayedExport. Remove shows the delete-all
 * dialog for the two captured maps, and cancel only reports.
 */
package com.dordeno.vivacut.editor.controller.presenter;

import android.app.Dialog;

import com.dordeno.mobile.component.utils.NetworkUtils;
import com.dordeno.vivacut.editor.export.ExportAnalytics;
import com.dordeno.vivacut.editor.export.ProExportDialog;

import java.util.Map;

class ExportDialogCallback implements ProExportDialog.ProDialogListener {
    final EditorMainController controller;
    final int requestCode;
    final Map mapOne;
    final Map mapTwo;

    ExportDialogCallback(EditorMainController controller, int requestCode, Map map1, Map map2) {
        this.controller = controller;
        this.requestCode = requestCode;
        this.mapOne = map1;
        this.mapTwo = map2;
    }

    @Override
    public void onTryClick(int exportType, Dialog dialog) {
        controller.launchProHome(controller.getMvpView().getHostActivity(), "Export_Pro_used_Dialog", new ExportProBuyAdapter(this, requestCode));
        dialog.dismiss();
        ExportAnalytics.reportProInfoDialogClick("buy_pro");
    }

    /**
     * Called with the requestCode that ExportProBuyAdapter passes on as exportType;
     * hasGlitchClip() is read when the purchase result arrives, not when the dialog opened.
     */
    final void onProChecked(int exportType, boolean isPro) {
        controller.postDelayedExport(exportType, isPro, controller.hasGlitchClip());
    }

    @Override
    public void onRemoveClick(Dialog dialog) {
        // Without a network the dialog stays open, and neither the delete dialog nor the report
        // happens.
        if (!NetworkUtils.checkNetworkAvailable(true)) {
            return;
        }
        dialog.dismiss();
        controller.showDeleteAllDialog(mapOne, mapTwo);
        ExportAnalytics.reportProInfoDialogClick("remove");
    }

    @Override
    public void onCancel() {
        ExportAnalytics.reportProInfoDialogClick("cancel");
    }
}
