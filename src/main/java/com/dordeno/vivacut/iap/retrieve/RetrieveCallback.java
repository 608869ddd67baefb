/*
 * A single callback through which a recall style hands its dialog data, possibly null, to the
 * dialog.
 */
package com.dordeno.vivacut.iap.retrieve;

/** 订阅召回弹窗回调 */
public interface RetrieveCallback {

    void onDialogDataReady(RetrieveDialog.DialogData data);
}
