/*
 * Receives the zip path from the export chain, hides the loading dialog and adds an export
 * fragment, built from that path and the current project URL, to the activity's fragment
 * container. accept casts its argument to String and hands it to onExportPathReady.
 */
package com.dordeno.vivacut.editor.stage.mode;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.controller.service.EngineService;
import com.dordeno.vivacut.editor.export.VvcExportFragment;
import com.dordeno.vivacut.ui.DialogUtils;

final class ExportResultSubscriber<T> implements io.reactivex.functions.Consumer {


    final EngineService engineService;

    final FragmentActivity activity;

    @Override
    public void accept(Object it) {
        onExportPathReady((String) it);
    }

    public final void onExportPathReady(String filepath) {
        DialogUtils.dismissLoading();
        var editPrjUrl = engineService.getCurEditPrjUrl();
        // A null project URL becomes an empty string, so the fragment factory always gets a
        // non-null value.
        if (editPrjUrl == null) {
            editPrjUrl = "";
        }
        var con = VvcExportFragment.factory.newInstance(filepath, editPrjUrl);
        FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.anim_slide_in_from_top, R.anim.anim_slide_out_to_top).
                        add(R.id.fragment_container, con);
        // commitAllowingStateLoss lets the commit go through even if the activity has already
        // saved its state by the time the async result arrives.
        fragmentTransaction.commitAllowingStateLoss();
    }

    ExportResultSubscriber(EngineService engineService, FragmentActivity activity) {
        this.engineService = engineService;
        this.activity = activity;
    }
}
