/*
 * Gate consulted before each payment; a checker returning true from isAvailable stops it, and
 * getKey identifies it in the pipeline.
 */
package com.dordeno.mobile.componnent.qviapservice.base.service;

import android.content.Context;

public interface PaymentChecker {
    boolean isAvailable(Context context);
    String getKey();
}
