package com.dordeno.mobile.platform;

import android.app.Application;

import com.dordeno.mobile.platform.device.DeviceApi;
import com.dordeno.mobile.platform.httpcore.HttpCoreContext;
import com.dordeno.mobile.platform.httpcore.HttpDomain;
import com.dordeno.mobile.platform.httpcore.config.HttpClientConfig;
import com.dordeno.mobile.platform.httpcore.config.HttpHeader;
import com.dordeno.mobile.platform.route.RouteCallback;
import com.dordeno.mobile.platform.route.RouteCenter;
import com.dordeno.mobile.platform.route.RouteConfig;
import com.dordeno.mobile.platform.support.PlatformSupportManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import localserver.LocalApiServer;

/**
 * Starts the local API server and sets the HTTP core up as the app's HttpInitializer does: the
 * host of each request is the "medi" url of the route centre's zone, and the device id the one
 * the device registration stored. The route centre takes its zones from the server, as at start.
 */
public final class PlatformTestSupport {
    private PlatformTestSupport() {
    }

    public static LocalApiServer startServer() throws Exception {
        return startServer(new File("stubs/localserver/data"));
    }

    /**
     * startServer on a copy of the server's data whose app config carries these AB values (its
     * efficacy list), then the app config refresh that follows a device login, which brings them.
     */
    public static LocalApiServer startServerWithAbValues(Map<String, Integer> values) throws Exception {
        File data = Files.createTempDirectory("localdata").toFile();
        for (File f : new File("stubs/localserver/data").listFiles(File::isFile)) {
            Files.copy(f.toPath(), new File(data, f.getName()).toPath());
        }
        File config = new File(data, "app_config.json");
        JsonObject json = JsonParser.parseString(new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        values.forEach(json.getAsJsonObject("efficacyList")::addProperty);
        Files.write(config.toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
        LocalApiServer server = startServer(data);
        refreshAppConfig();
        return server;
    }

    /** The app config refresh that follows a device login, from the server now running. */
    private static void refreshAppConfig() throws Exception {
        List<Integer> types = new ArrayList<>();
        PlatformSupportManager.refresh("HK", "en", 2, "organic", false, types::add);
        await(() -> types.contains(2));
    }

    public static LocalApiServer startServer(File dataDir) throws Exception {
        // The device manager outlives a test: an app start in an earlier test leaves its login
        // "in progress" when that test's looper drops the result, so each test starts a fresh one.
        Field device = Class.forName("com.dordeno.mobile.platform.device.DeviceManager").getDeclaredField("instance");
        device.setAccessible(true);
        device.set(null, null);
        File store = Files.createTempDirectory("localserver").toFile();
        LocalApiServer server = LocalApiServer.startForApp(dataDir, store);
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
        RouteConfig routeConfig = new RouteConfig();
        routeConfig.zonesJson = "{\"data\":{\"country\":\"HK\",\"zone\":\"asia1\",\"zones\":[]}}";
        routeConfig.rtUrl = server.getHost() + "/";
        boolean[] routed = {false};
        RouteCenter.init(routeConfig, new RouteCallback() {
            @Override
            public void onSuccess(RouteResult routeResult) {
                routed[0] = routeResult.fromServer;
            }

            @Override
            public void onKVEvent(String key, HashMap<String, String> map) {
            }
        });
        await(() -> routed[0]);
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

    /** startServer, then the route centre settles on the server's zone, so every API path has a host. */
    public static LocalApiServer startRoutedServer() throws Exception {
        LocalApiServer server = startServer();
        com.dordeno.mobile.platform.route.RouteConfig routeConfig = new com.dordeno.mobile.platform.route.RouteConfig();
        routeConfig.zonesJson = "{\"data\":{\"country\":\"HK\",\"zone\":\"asia1\",\"zones\":[]}}";
        routeConfig.rtUrl = host() + "/";
        boolean[] routed = {false};
        com.dordeno.mobile.platform.route.RouteCenter.init(routeConfig, new com.dordeno.mobile.platform.route.RouteCallback() {
            @Override
            public void onSuccess(RouteResult routeResult) {
                routed[0] = true;
            }

            @Override
            public void onKVEvent(String key, java.util.HashMap<String, String> map) {
            }
        });
        await(() -> routed[0]);
        return server;
    }
}
