package com.dordeno.mobile.platform;

import android.app.Application;

import com.dordeno.mobile.platform.device.DeviceApi;
import com.dordeno.mobile.platform.httpcore.HttpCoreContext;
import com.dordeno.mobile.platform.httpcore.HttpDomain;
import com.dordeno.mobile.platform.httpcore.config.HttpClientConfig;
import com.dordeno.mobile.platform.httpcore.config.HttpHeader;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import localserver.LocalApiServer;

/**
 * Starts the local API server and sets the HTTP core up as the app's HttpInitializer does: the
 * host of each request is the "medi" url of the route centre's zone, and the device id the one
 * the device registration stored.
 */
public final class PlatformTestSupport {
    private PlatformTestSupport() {
    }

    public static LocalApiServer startServer() throws Exception {
        File store = Files.createTempDirectory("localserver").toFile();
        LocalApiServer server = LocalApiServer.startForApp(store);
        Application app = RuntimeEnvironment.getApplication();
        HttpClientConfig config = new HttpClientConfig();
        config.productId = 15;
        config.appKey = "test-appkey";
        HttpCoreContext.init(app, config);
        HttpCoreContext.setHeaderProvider(url -> {
            HttpHeader header = new HttpHeader();
            header.setDeviceId(DeviceApi.getUserInfo() == null ? null : DeviceApi.getUserInfo().deviceId);
            header.setDomain(new HttpDomain(5));
            return header;
        });
        return server;
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    public static String host() {
        return System.getProperty(LocalApiServer.HOST_PROPERTY);
    }

}
