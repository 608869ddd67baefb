/*
 * Returns the boolean result of the native method alC, and returns true instead whenever that call
 * throws an Exception.
 */
package com.dordeno.vivacut.iap.utils;

import com.dordeno.vivacut.router.kiwi.LDPProtect;

@LDPProtect
public final class LdpGuard {

    public static boolean isLdpPassed() {
        try {
            return alC();
        } catch (Exception unused) {
            return true;
        }
    }

    private static native boolean alC() throws Exception;
}
