/*
 * Stand-in for the MSA OAID SDK (a vendor AAR, not served). This machine has no OAID service, so
 * it answers as the SDK does on an unsupported device: a non-zero code and no id.
 */
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.supplier.IIdentifierListener;

public class MdidSdkHelper {
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    public static int InitSdk(Context context, boolean isGetOaid, IIdentifierListener listener) {
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
