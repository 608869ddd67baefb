package com.dordeno.vivacut.gallery.db;

import android.app.Application;

import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.vivacut.gallery.model.GRange;
import com.dordeno.vivacut.gallery.model.MediaMissionModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The gallery's record of prepared files (gallery.db): a trimmed video is found again by its raw
 * file and exact range, a converted image by its raw file; a video is never found by path alone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaDbFacadeTest {

    @Test
    public void preparedFilesAreFoundByRawFileAndRange() {
        AppContextHolder.setApp(RuntimeEnvironment.getApplication());
        MediaMissionModel trimmed = new MediaMissionModel.Builder().filePath("/cache/a_trim.mp4")
                .rawFilepath("/DCIM/a.mp4").isVideo(true).duration(3000).rangeInFile(new GRange(500, 3000)).build();
        MediaMissionModel converted = new MediaMissionModel.Builder().filePath("/cache/b.mp4")
                .rawFilepath("/DCIM/b.gif").duration(2000).rotation(90).build();
        MediaDbFacade.insertList(Arrays.asList(trimmed, converted));

        MediaMissionModel found = MediaDbFacade.findByRange("/DCIM/a.mp4", new GRange(500, 3000));
        assertEquals("/DCIM/a.mp4", found.getFilePath());
        assertEquals(new GRange(500, 3000), found.getRangeInFile());
        assertTrue(found.isVideo());
        assertNull(MediaDbFacade.findByRange("/DCIM/a.mp4", new GRange(0, 3000)));
        assertNull(MediaDbFacade.findByPath("/DCIM/a.mp4"));

        MediaMissionModel image = MediaDbFacade.findByPath("/DCIM/b.gif");
        assertEquals("/cache/b.mp4", image.getFilePath());
        assertEquals(90, image.getRotation());

        // Preparing the same file again replaces its row instead of adding one.
        converted.setRotation(180);
        MediaDbFacade.insert(converted);
        assertEquals(180, MediaDbFacade.findByPath("/DCIM/b.gif").getRotation());
    }
}
