/*
 * Writes a three-byte project file, packs it into a share package with a map of editor specs and
 * two ids, then unzips the package, lists its files and parses both the share info and the project
 * entry to check that each came through.
 */
package com.dordeno.xiaoying.sdk.fullexport;

import android.app.Application;
import android.util.ArrayMap;

import com.dordeno.mobile.component.utils.AppContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A project is packed into a .vvc share package and unpacked again with its info. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VvcProjectHelperTest {

    @Test
    public void sharePackageCarriesProjectAndInfo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.setApp(app);
        File dir = new File(app.getFilesDir(), "p");
        dir.mkdirs();
        File project = new File(dir, "trip.prj");
        try (FileOutputStream out = new FileOutputStream(project)) {
            out.write(new byte[]{1, 2, 3});
        }
        ArrayMap<String, Integer> specs = new ArrayMap<>();
        specs.put("fx", 2);
        VvcProjectHelper helper = VvcProjectHelper.INSTANCE;
        // The package takes its name from the project file, so trip.prj gives trip.vvc, and the
        // second id passed here is the one read back as mVvcCreateId.
        String vvc = helper.createShareZip(project.getPath(), 440, specs, "old", "new", 8000, 2);
        assertTrue(vvc.endsWith("trip.vvc"));

        List<String> files = helper.listFiles(helper.unzipVvc(vvc));
        SharePrjInfo info = helper.parseShareInfo(files);
        assertEquals("new", info.mVvcCreateId);
        assertEquals(Integer.valueOf(2), info.editorSpecs.get("fx"));
        // The unpacked project file must still be exactly the three bytes written above.
        assertEquals(3, new File(helper.parsePrjEntry(files).getPrjPath()).length());
    }
}
