/*
 * Checks that Home's banner shows a real picture. A local API server routed for the app is
 * started, storage is granted, and Home is fully set up. The test then polls until an ImageView
 * under the banner container holds a loaded bitmap. tearDown closes Home through its lifecycle and
 * then stops the server.
 */
package com.dordeno.vivacut.app.home;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dordeno.mobile.platform.PlatformTestSupport;
import com.dordeno.vivacut.app.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import localserver.LocalApiServer;

/** Home's banners show the pictures the server's banner list names. */
@RunWith(RobolectricTestRunner.class)
public class HomeBannerTest {
    private LocalApiServer server;
    private ActivityController<HomePageActivity> home;

    @After
    public void tearDown() {
        home.pause().stop().destroy();
        server.stop();
    }

    @Test
    public void bannersShowTheirPictures() throws Exception {
        // Started before Home is built, so it is up for the requests Home makes from its start.
        server = PlatformTestSupport.startRoutedServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home = Robolectric.buildActivity(HomePageActivity.class).setup();
        View banner = home.get().findViewById(R.id.content_container);
        // Loading runs off the test thread; await keeps re-searching the views until a picture
        // appears.
        PlatformTestSupport.await(() -> picture(banner) != null);
        Drawable picture = picture(banner);
        // A positive intrinsic width shows a decoded picture was set, not an empty drawable.
        assertTrue(picture.getIntrinsicWidth() > 0);
    }

    /** The picture a banner page shows, once loaded (before, it shows its placeholder). */
    private static Drawable picture(View view) {
        // Only a BitmapDrawable counts, which tells a loaded picture from the placeholder.
        if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
            return ((ImageView) view).getDrawable();
        }
        // Depth-first over the children; the first match wins.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Drawable found = picture(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
