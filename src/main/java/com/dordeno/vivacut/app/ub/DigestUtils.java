package com.dordeno.vivacut.app.ub;

import android.content.Context;
import com.dordeno.vivacut.app.util.SignatureHelper;
import java.security.MessageDigest;

/** Digests in upper-case hex, colon-separated (as certificate fingerprints are written). */
public class DigestUtils {
    public static String makeDigest(byte[] data, String algorithm) {
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest(data);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                if (sb.length() > 0) {
                    sb.append(':');
                }
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /** At a first launch's device login: records the app's signature. */
    public static void onDeviceLogin(Context context) {
        SignatureHelper.storeAppSignature(context);
    }
}
