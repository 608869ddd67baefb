/*
 * create only calls init, and init can also be called directly. Each call builds a new
 * VivaIapClientImpl and registers it in ClientRegistry under CLIENT_VIVA. The empty dependency
 * list means Startup runs no other initializer before this one.
 */
package com.dordeno.mobile.componnent.qviapservice.vivaclient;

import android.content.Context;

import androidx.startup.Initializer;

import com.dordeno.mobile.componnent.qviapservice.base.a.ClientRegistry;
import com.dordeno.mobile.componnent.qviapservice.base.a.ClientType;

import org.jetbrains.annotations.NotNull;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * AndroidX Startup initializer that creates and registers the IAP client
 *
 */
public final class VivaIapClientInitializer implements Initializer<VivaIapClientImpl> {

    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        return CollectionsKt.emptyList();
    }

    @NotNull
    @Override
    public VivaIapClientImpl create(@NotNull Context context) {
        return init(context);
    }

    @NotNull
    public VivaIapClientImpl init(@NotNull Context context) {
        VivaIapClientImpl client = new VivaIapClientImpl();
        // The same client is both registered and returned, so Startup's cached result and the
        // registry entry are one object.
        ClientRegistry.INSTANCE.registerClient(ClientType.CLIENT_VIVA, client);
        return client;
    }
    
}
