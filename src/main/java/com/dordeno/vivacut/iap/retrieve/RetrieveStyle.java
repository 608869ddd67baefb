/*
 * Defines a recall style: buildData produces the dialog texts, possibly null, and load delivers
 * them through a RetrieveCallback.
 */
package com.dordeno.vivacut.iap.retrieve;

import android.content.Context;

public interface RetrieveStyle {

    /** 加载订阅召回弹窗 */
    void load(Context context, RetrieveCallback callback);

    RetrieveDialog.DialogData buildData(Context context);
}
