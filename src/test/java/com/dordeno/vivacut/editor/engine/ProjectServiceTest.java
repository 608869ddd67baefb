package com.dordeno.vivacut.editor.engine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.component.utils.TimeFormatUtils;
import com.dordeno.vivacut.app.home.HomePageActivity;
import com.dordeno.vivacut.editor.EditorTestScreen;
import com.dordeno.vivacut.editor.R;
import com.dordeno.xiaoying.sdk.SdkPaths;
import com.dordeno.xiaoying.sdk.model.editor.ProjectItem;
import com.dordeno.xiaoying.sdk.utils.keyframe.EngineState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The project service runs (the manifest declares it): Home's start has it scan the project folder,
 * and a project file there that no draft lists yet (an earlier install's) is put in the drafts,
 * which Home's strip shows.
 */
@RunWith(RobolectricTestRunner.class)
public class ProjectServiceTest {

    @Test
    public void homesStartScansAnUnlistedProjectIntoTheDrafts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        for (ProjectItem item : EngineState.getInstance().getProjectList()) {
            EngineState.getInstance().deleteProject(app, item.mProjectDataItem.strPrjURL, 1, true);
        }
        // the local server's road trip project, with its media, in the project folder
        File folder = new File(SdkPaths.getProjectPath());
        folder.mkdirs();
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream("stubs/localserver/data/projects/201.zip"))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                try (OutputStream out = new FileOutputStream(new File(folder, entry.getName()))) {
                    zip.transferTo(out);
                }
            }
        }
        String url = new File(folder, "Project_201.prj").getPath();

        ActivityController<HomePageActivity> home = Robolectric.buildActivity(HomePageActivity.class).setup();
        try {
            RecyclerView strip = home.get().findViewById(R.id.home_draft_rv);
            EditorTestScreen.waitFor(() -> {
                EditorTestScreen.runStartedServices();
                return strip.getChildCount() == 1;
            });
            // the project with its two clips (7 s and 8 s) is a draft: the strip shows its length
            assertEquals(15000, EngineState.getInstance().getProjectByUrl(url).iPrjDuration);
            assertEquals(TimeFormatUtils.formatDuration(15000),
                    ((TextView) strip.getChildAt(0).findViewById(R.id.draft_tv_duration)).getText().toString());
        } finally {
            home.pause().stop().destroy();
        }
    }
}
