/*
 * Drives device registration against the local API server, both through the app's start path and
 * directly through DeviceApi.setConfig. Statuses from the device callback or observer collect in
 * one list, and the reasons of Dev_Device_Check_Reason events in another. Tests wait on these
 * lists. Once status 2 arrives, the server's devices.json store is compared with what DeviceApi
 * keeps locally.
 */
package com.dordeno.mobile.platform.device;

import android.app.Application;

import com.dordeno.mobile.platform.PlatformTestSupport;
import com.dordeno.mobile.platform.device.model.DeviceConfig;
import com.dordeno.mobile.platform.route.RouteCenter;
import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.vivacut.app.init.HttpInitializer;
import com.dordeno.vivacut.device.login.DeviceLoginManager;
import com.dordeno.vivacut.router.device.DeviceObserver;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
 * Once the route centre has the zone, the device registers with the server and keeps
 * the id the server gave it; a second start finds it and doesn't register again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceRegistrationTest {
    private LocalApiServer server;
    /**
     * Filled both by the DeviceEventListener in start and by the DeviceObserver in the app-start
     * test.
     */
    private final List<Integer> statuses = new ArrayList<>();
    /**
     * Holds only the reason values of Dev_Device_Check_Reason events; other events are ignored.
     */
    private final List<String> checkReasons = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // startServer also resets the device manager singleton, so each test registers from
        // scratch.
        server = PlatformTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Country and zone come from the route centre, which startServer has already routed to the
     * server; registration follows setConfig.
     */
    private void start() throws Exception {
        DeviceConfig config = new DeviceConfig();
        config.countryCode = RouteCenter.getCountry();
        config.zoneCode = RouteCenter.getZone().value();
        // The server stores the device under this fingerprint, and the second test reads it back
        // by this key.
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

    /**
     * As the app starts it (AppApplicationImpl: HttpInitializer.init, whose DomainManager reads the
     * local server's address from the setting): the device registers and observers hear it.
     */
    @Test
    public void appStartRegistersTheDevice() throws Exception {
        AppContextHolder.setApp(RuntimeEnvironment.getApplication());
        DeviceLoginManager.registerObserver(new DeviceObserver() {
            @Override
            public void onDeviceChanged(int status) {
                statuses.add(status);
            }
        });
        HttpInitializer.init(RuntimeEnvironment.getApplication());
        PlatformTestSupport.await(() -> statuses.contains(2));
        JsonObject devices = server.readStore("devices.json");
        // One start gives exactly one device entry; its key isn't known here, so the test takes
        // the only one.
        assertEquals(1, devices.size());
        String uuid = devices.keySet().iterator().next();
        // The locally kept device id is the server's duidDigest, not the numeric duid.
        assertEquals(devices.getAsJsonObject(uuid).get("duidDigest").getAsString(), DeviceApi.getUserInfo().deviceId);
    }

    @Test
    public void registersOnceAndKeepsTheServersId() throws Exception {
        start();
        PlatformTestSupport.await(() -> statuses.contains(2));
        JsonObject stored = server.readStore("devices.json").getAsJsonObject("fingerprint-1");
        assertNotNull(stored);
        assertEquals(stored.get("duidDigest").getAsString(), DeviceApi.getUserInfo().deviceId);
        assertEquals(stored.get("duid").getAsLong(), DeviceApi.getUserInfo().duid);
        // asia1 is the zone in the zones JSON that PlatformTestSupport gives the route centre.
        assertEquals("asia1", DeviceApi.getUserInfo().zoneCode);

        statuses.clear();
        checkReasons.clear();
        // A second start with the same config finds the device locally. It reports reason
        // hitCache, sends no status, and the server still holds one device.
        start();
        // Waits on the check reason, because no status arrives this time.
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
        // Here, setting the callback starts deactivation, and done turns true once it calls back.
        DeviceApi.setCallback(() -> done[0] = true);
        PlatformTestSupport.await(() -> done[0]);
        assertNull(DeviceApi.getUserInfo());
        // The server's store is emptied too, not only the local device info.
        assertTrue(server.readStore("devices.json").size() == 0);
    }
}
