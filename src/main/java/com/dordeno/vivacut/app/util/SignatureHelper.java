/*
 * Reads the app's own package signatures with GET_SIGNATURES and stores a colon-separated SHA1
 * fingerprint of the first one in the AppSignature singleton. DigestUtils.onDeviceLogin is what
 * calls it.
 */
package com.dordeno.vivacut.app.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import com.dordeno.vivacut.app.signature.AppSignature;
import com.dordeno.vivacut.app.ub.DigestUtils;

/** Stores the SHA1 digest of the app's first signing certificate in {@link AppSignature}. */
public class SignatureHelper {
    @SuppressWarnings("deprecation")
    public static void storeAppSignature(Context context) {
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            // With no signatures nothing is stored. If makeDigest fails it returns null, and that
            // null is what setSignature receives.
            if (signatures != null && signatures.length > 0) {
                AppSignature.Companion.getInstance().setSignature(DigestUtils.makeDigest(signatures[0].toByteArray(), "SHA1"));
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
    }
}
