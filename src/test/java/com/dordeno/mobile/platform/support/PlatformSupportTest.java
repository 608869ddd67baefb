/*
 * Exercises the config refresh and the banner request against a local server that is started and
 * stopped around each test. The refresh test runs the same refresh twice: once against the live
 * server, where it waits for type code 2, and once after stopping it, where the config kept from
 * the first run must still be returned. The banner test passes an Observer that keeps the
 * BannerConfig it receives, and then polls until one has arrived.
 */
package com.dordeno.mobile.platform.support;

import android.app.Application;

import com.dordeno.mobile.platform.PlatformTestSupport;
import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.vivacut.app.banner.BannerConfigRepository;
import com.dordeno.mobile.platform.support.api.model.BannerConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import java.util.List;

import localserver.LocalApiServer;

import static org.junit.Assert.assertEquals;

/**
 * Config and Home's banners: the app config the device-login refresh brings, and the
 * banners of Home's place "101" as Home asks for them, both from the server's data.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlatformSupportTest {
    private LocalApiServer server;

    @Before
    public void setUp() throws Exception {
        server = PlatformTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void refreshBringsTheServersConfigAndKeepsIt() throws Exception {
        // Collects each type code the refresh hands to its callback, in the order given.
        List<Integer> types = new ArrayList<>();
        PlatformSupportManager.refresh("HK", "en", 2, "organic", false, types::add);
        // Polls until the refresh reports type 2, which marks the server's config as loaded.
        PlatformTestSupport.await(() -> types.contains(2));
        assertEquals("home_v2", AppConfigProvider.getAppConfig().data.abTagList);

        // With the server gone, the list is checked right after the call without any wait, so the
        // test expects the callback to have run with only type 1 by the time refresh returns.
        server.stop();
        types.clear();
        PlatformSupportManager.refresh("HK", "en", 2, "organic", false, types::add);
        assertEquals(List.of(1), types);
        // The first entry of userPowerList still comes from the config the first refresh brought.
        assertEquals("export_1080p", AppConfigProvider.getAppConfig().data.userPowerList[0]);
    }

    @Test
    public void homeBannersComeFromTheServer() throws Exception {
        AppContextHolder.setApp(RuntimeEnvironment.getApplication());
        // A one-element array lets the anonymous Observer store what it receives. onNext
        // overwrites it, and onError leaves it null.
        BannerConfig[] got = {null};
        BannerConfigRepository.getInstance().getAppBanner("HK", "8", 1, "101", new Observer<BannerConfig>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(BannerConfig bannerConfig) {
                got[0] = bannerConfig;
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        }, true);
        // Waits until onNext has stored a config; the assertions then read that captured value.
        PlatformTestSupport.await(() -> got[0] != null);
        BannerConfig banners = got[0];
        assertEquals(2, banners.data.size());
        assertEquals("Try the new templates", banners.data.get(0).configTitle);
        assertEquals(270000, banners.data.get(0).eventCode);
    }
}
