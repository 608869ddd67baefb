package com.dordeno.xiaoying.sdk.editor.action2;

import android.util.SparseIntArray;

/**
 * An operation that writes a whole set of adjust values onto an effect at once (a QR code's
 * values); the stage shows them by id.
 */
public interface EffectAdjustBatchOperate {

    SparseIntArray getSparseValues();
}
