package com.dordeno.plugin.net;

/**
 * The pay channels' link to the app's server: orders go through the charge handler the app sets.
 */
public final class PayNetClient {
    private static ChargeHandler chargeHandler;

    private PayNetClient() {
    }

    public static void setChargeHandler(ChargeHandler handler) {
        chargeHandler = handler;
    }

    public static ChargeHandler getChargeHandler() {
        return chargeHandler;
    }
}
