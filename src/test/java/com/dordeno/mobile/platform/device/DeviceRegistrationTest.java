package com.dordeno.mobile.platform.device;

import android.app.Application;

import com.dordeno.mobile.platform.PlatformTestSupport;
import com.dordeno.mobile.platform.device.model.DeviceConfig;
import com.dordeno.mobile.platform.route.RouteCallback;
import com.dordeno.mobile.platform.route.RouteCenter;
import com.dordeno.mobile.platform.route.RouteConfig;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import localserver.LocalApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Job 15: the route centre settles the zone, then the device registers with the server and keeps
 * the id the server gave it; a second start finds it and doesn't register again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceRegistrationTest {
    private LocalApiServer server;
    private final List<Integer> statuses = new ArrayList<>();
    private final List<String> checkReasons = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = PlatformTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void start() throws Exception {
        RouteConfig routeConfig = new RouteConfig();
        routeConfig.zonesJson = "{\"data\":{\"country\":\"HK\",\"zone\":\"asia1\",\"zones\":[]}}";
        routeConfig.rtUrl = PlatformTestSupport.host() + "/";
        boolean[] routed = {false};
        RouteCenter.init(routeConfig, new RouteCallback() {
            @Override
            public void onSuccess(RouteResult routeResult) {
                routed[0] = true;
            }

            @Override
            public void onKVEvent(String key, HashMap<String, String> map) {
            }
        });
        PlatformTestSupport.await(() -> routed[0]);
        DeviceConfig config = new DeviceConfig();
        config.countryCode = RouteCenter.getCountry();
        config.zoneCode = RouteCenter.getZone().value();
        config.fingerprint = "fingerprint-1";
        config.callback = new DeviceEventListener() {
            @Override
            public void onStatus(int type) {
                statuses.add(type);
            }

            @Override
            public void onEvent(String eventId, HashMap<String, String> map) {
                if ("Dev_Device_Check_Reason".equals(eventId)) {
                    checkReasons.add(map.get("reason"));
                }
            }
        };
        DeviceApi.setConfig(config);
    }

    @Test
    public void registersOnceAndKeepsTheServersId() throws Exception {
        start();
        PlatformTestSupport.await(() -> statuses.contains(2));
        JsonObject stored = server.readStore("devices.json").getAsJsonObject("fingerprint-1");
        assertNotNull(stored);
        assertEquals(stored.get("duidDigest").getAsString(), DeviceApi.getUserInfo().deviceId);
        assertEquals(stored.get("duid").getAsLong(), DeviceApi.getUserInfo().duid);
        assertEquals("asia1", DeviceApi.getUserInfo().zoneCode);

        statuses.clear();
        checkReasons.clear();
        start();
        PlatformTestSupport.await(() -> !checkReasons.isEmpty());
        assertEquals(List.of("hitCache"), checkReasons);
        assertTrue(statuses.isEmpty());
        assertEquals(1, server.readStore("devices.json").size());
    }

    @Test
    public void deactivationClearsTheDeviceHereAndOnTheServer() throws Exception {
        start();
        PlatformTestSupport.await(() -> statuses.contains(2));
        boolean[] done = {false};
        DeviceApi.setCallback(() -> done[0] = true);
        PlatformTestSupport.await(() -> done[0]);
        assertNull(DeviceApi.getUserInfo());
        assertTrue(server.readStore("devices.json").size() == 0);
    }
}
