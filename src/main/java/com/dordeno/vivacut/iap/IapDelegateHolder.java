package com.dordeno.vivacut.iap;

import com.dordeno.vivacut.router.kiwi.LDPProtect;

@LDPProtect
public final class IapDelegateHolder {

    public native static void setDelegate(IapDelegate delegate);

    public native static IapDelegate getDelegate();

    public native static boolean hasDelegate();

    /**
     * A single static slot, shared by every caller of this holder.
     */
    private static IapDelegate delegate;

}
