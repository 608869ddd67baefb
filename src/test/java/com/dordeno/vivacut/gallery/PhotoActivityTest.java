/*
 * Exercises PhotoActivity, which reads the photo list from the GallerySelection singleton and is
 * started for a result by a plain activity. The test builds the started intent into the real
 * activity. It then drives the select, rotate and done buttons and checks the result intent, along
 * with the rotation written onto the test's own model objects. The teardown resets the singleton,
 * so one test's list never reaches the next.
 */
package com.dordeno.vivacut.gallery;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dordeno.vivacut.gallery.inter.GallerySelection;
import com.dordeno.vivacut.gallery.model.MediaMissionModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A photo of the gallery's list opens in the photo view, is selected and turned there, and
 * the gallery gets its index back with the turn kept on the photo.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhotoActivityTest {

    @After
    public void tearDown() {
        // GallerySelection is a single shared instance, so the mission list set by a test would
        // otherwise stay for the following test.
        GallerySelection.getInstance().reset();
    }

    @Test
    public void selectedPhotoIsTurnedAndReturned() {
        List<MediaMissionModel> photos = new ArrayList<>();
        for (String name : new String[]{"a.jpg", "b.jpg", "c.png"}) {
            photos.add(new MediaMissionModel.Builder().filePath("/sdcard/DCIM/" + name).category(0).build());
        }
        // The models are the ones the test checks afterwards, so a turn has to land on these same
        // objects for the rotation checks to see it.
        GallerySelection.getInstance().setMissionList(photos);
        // A plain activity is the caller, so its shadow records the start-for-result that
        // startPhotoPreview makes.
        Activity gallery = Robolectric.setupActivity(Activity.class);

        PhotoActivity.startPhotoPreview(gallery, 1, null, 9002);
        Intent started = shadowOf(gallery).getNextStartedActivityForResult().intent;
        PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class, started).setup().get();
        // The counter is one-based: index 1 shows as "2", out of the 3 photos.
        assertEquals("2", ((TextView) photo.findViewById(R.id.tv_curr_index)).getText().toString());
        assertEquals("3", ((TextView) photo.findViewById(R.id.tv_count)).getText().toString());

        photo.findViewById(R.id.btn_select).performClick();
        photo.findViewById(R.id.btn_rotate).performClick();
        photo.findViewById(R.id.btn_done).performClick();

        assertTrue(photo.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(photo).getResultCode());
        // Only the selected photo, at index 1, comes back in the result list.
        assertEquals(Arrays.asList(1),
                shadowOf(photo).getResultIntent().getIntegerArrayListExtra("intent_photo_list_key"));
        // One press of rotate turns the photo by 90 degrees, and the photo that was never shown
        // stays at 0.
        assertEquals(90, photos.get(1).getRotation());
        assertEquals(0, photos.get(0).getRotation());
    }

    /** A selected photo turned, left for pages past those the pager keeps and come back to, turns on from its turn. */
    @Test
    public void turnGoesOnAfterThePageIsBuiltAgain() {
        List<MediaMissionModel> photos = new ArrayList<>();
        for (String name : new String[]{"a.jpg", "b.jpg", "c.jpg", "d.jpg", "e.jpg"}) {
            photos.add(new MediaMissionModel.Builder().filePath("/sdcard/DCIM/" + name).category(0).build());
        }
        GallerySelection.getInstance().setMissionList(photos);
        Activity gallery = Robolectric.setupActivity(Activity.class);
        PhotoActivity.startPhotoPreview(gallery, 0, null, 9002);
        Intent started = shadowOf(gallery).getNextStartedActivityForResult().intent;
        PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class, started).setup().get();

        photo.findViewById(R.id.btn_select).performClick();
        photo.findViewById(R.id.btn_rotate).performClick();
        ViewPager pager = photo.findViewById(R.id.viewpager);
        // Jumping straight to the last page of five, without scrolling, takes page 0 out of the
        // range the pager keeps.
        pager.setCurrentItem(4, false);
        // Idling lets the pager drop page 0 before the jump back builds it again.
        shadowOf(Looper.getMainLooper()).idle();
        pager.setCurrentItem(0, false);
        // past the rotate button's double-tap guard
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        photo.findViewById(R.id.btn_rotate).performClick();
        photo.findViewById(R.id.btn_done).performClick();

        // The second turn goes on from the first, 90 + 90 = 180, instead of starting again from 0
        // on the rebuilt page.
        assertEquals(180, photos.get(0).getRotation());
    }
}
