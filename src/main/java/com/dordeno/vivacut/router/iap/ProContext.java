/*
 * Stores the product id passed to the constructor and a map that starts empty; every other method
 * is declared native.
 */
package com.dordeno.vivacut.router.iap;

import com.dordeno.vivacut.router.kiwi.LDPProtect;

import java.util.HashMap;
import java.util.Map;

@LDPProtect
public class ProContext {
    private String productId;
    private Map<String, Object> map = new HashMap<>();
    /**
     * 指定productId
     */
    public ProContext(String productId) {
        this.productId = productId;
    }

    public native static String amv();

    public native static String amw();

    public native static long amx();

    public native boolean mb(String id);

    public native String aJ(long timePeriod);

    private native String aK(long timePeriod);
}
