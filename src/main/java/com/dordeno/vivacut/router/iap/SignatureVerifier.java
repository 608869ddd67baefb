/*
 * Builds and checks uppercase MD5 signatures over the map's entries, a minute count and the secret
 * key. The key is fixed by the constructor.
 */
package com.dordeno.vivacut.router.iap;

import android.text.TextUtils;

import com.dordeno.mobile.component.utils.HashUtils;
import com.dordeno.vivacut.router.kiwi.LDPProtect;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Builds an MD5 signature from the parameters, a minute timestamp and the secret key;
 * a signature of the current or the previous minute is accepted.
 */
@LDPProtect
public class SignatureVerifier {
    private Map<String, Object> map = new HashMap<>();

    private String secretKey;

    public SignatureVerifier(String secretKey) {
        this.secretKey = secretKey;
    }

    public boolean verifySign(String sign) {
        if(TextUtils.isEmpty(sign)) {
            return false;
        }

        // Both candidates are computed before comparing. A signature made late in one minute still
        // passes early in the next.
        String psign = sign(currentMinute());
        String opsign = sign(currentMinute() - 1);

        if (psign.equals(sign)) {
            return true;
        }

        if (opsign.equals(sign)) {
            return true;
        }

        return false;
    }

    public String sign(long minute) {
        String t = buildSignedQuery(minute) + "&key=" + secretKey;
        return HashUtils.md5(t).toUpperCase();
    }

    private String buildSignedQuery(long date) {
        String query = "";
        // Each entry adds "k=v&", then "&date=" follows, so a=1 at minute 29000000 gives
        // "a=1&&date=29000000".
        for (String key : (Set<String>) map.keySet()) {
            query += key + "=" + map.get(key) + "&";
        }
        query = query + "&date=" + date;
        return query;
    }

    public static long currentMinute() {
        // Whole minutes since the epoch; 1740000000000 ms gives 29000000.
        return System.currentTimeMillis() / 60000;
    }

    public static String getProSecret() {
        return "pro_secret";
    }

    public static String getNotProSecret() {
        return "not_pro_secret";
    }
}
