/*
 * Installs a folder holding two template files and one project file, then checks the lookups both
 * ways. The resolver given to init maps a file title to template info. glow gets a fixed id and
 * display title, and any other title gets null, so the coded file falls back to its name read as
 * the template code.
 */
package com.dordeno.mobile.component.template;

import android.app.Application;

import com.dordeno.mobile.platform.template.TemplateService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A shared project's templates install from its unzip folder (IEditorServiceImpl's path); a file
 * the app knows by name takes the id the app gives it, others their name as a template code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TemplateInstallerTest {
    @Test
    public void installsTheFolderAndTheEditorFindsThem() throws Exception {
        TemplateManager.init(RuntimeEnvironment.getApplication(), title -> {
            // Null tells the manager the app doesn't know this title.
            if (!"glow".equals(title)) {
                return null;
            }
            TemplateInfo info = new TemplateInfo();
            info.ttidLong = 0x0600000000000042L;
            info.title = "Glow";
            return info;
        });
        File dir = Files.createTempDirectory("vvc").toFile();
        File glow = new File(dir, "glow.xyt");
        File coded = new File(dir, "0x0500000000300009.xyt");
        Files.write(glow.toPath(), new byte[]{1});
        Files.write(coded.toPath(), new byte[]{2});
        // A file that isn't a template sits in the folder too, and the install still reports
        // success.
        Files.write(new File(dir, "project.prj").toPath(), new byte[]{3});
        boolean[] ok = {false};
        TemplateInstaller.install(dir.getPath(), new TemplateInstallListener() {
            @Override
            public void onSuccess() {
                ok[0] = true;
            }

            @Override
            public void onFailed(int code) {
            }
        });
        // Checked with no wait, so install has called back before it returns.
        assertTrue(ok[0]);
        assertEquals(glow.getAbsolutePath(), TemplateService.getInstance().getTemplatePath(0x0600000000000042L));
        // The coded file's id is the number in its file name.
        assertEquals(0x0500000000300009L, TemplateService.getInstance().getTemplateID(coded.getAbsolutePath()));
        // The title comes from the resolver's info, not from the file name.
        assertEquals("Glow", TemplateManager.getXytInfoByPath(glow.getAbsolutePath()).title);
    }
}
