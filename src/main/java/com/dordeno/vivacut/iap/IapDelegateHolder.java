/*
 * A process-wide static slot holding one IapDelegate. setDelegate replaces the current delegate,
 * and hasDelegate reports whether it is non-null.
 */
package com.dordeno.vivacut.iap;

import com.dordeno.vivacut.router.kiwi.LDPProtect;

@LDPProtect
public final class IapDelegateHolder {

    public static void setDelegate(IapDelegate delegate) {
        IapDelegateHolder.delegate = delegate;
    }

    public static IapDelegate getDelegate() {
        return delegate;
    }

    public static boolean hasDelegate() {
        return delegate != null;
    }

    private static IapDelegate delegate;

}
