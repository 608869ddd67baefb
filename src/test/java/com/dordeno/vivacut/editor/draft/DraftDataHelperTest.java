/*
 * Builds three projects: one under the SDK's project path, one elsewhere, and one elsewhere that
 * is marked deleted. It filters them twice through filterAvailableProjects. With storage
 * permissions granted, only the deleted one is dropped, leaving 2. With them denied, the
 * SDK-folder one goes too, leaving only b.prj.
 */
package com.dordeno.vivacut.editor.draft;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.dordeno.xiaoying.sdk.VeSDKFileManager;
import com.dordeno.xiaoying.sdk.model.editor.DataItemProject;
import com.dordeno.xiaoying.sdk.model.editor.ProjectItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** The rule of the draft lists: deleted projects never show; without storage access, neither do those in the SDK's project folder. */
@RunWith(RobolectricTestRunner.class)
public class DraftDataHelperTest {

    @Test
    public void deletedProjectsAndWithoutStorageAccessSdkFolderProjectsAreLeftOut() {
        List<ProjectItem> items = Arrays.asList(project(VeSDKFileManager.getProjectPath() + "a.prj", false),
                project("/sdcard/b.prj", false), project("/sdcard/c.prj", true));
        // The second call gives a different result after the permissions change, so the filter
        // reads them on each call.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals(2, DraftDataHelper.filterAvailableProjects(items).size());

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<ProjectItem> shown = DraftDataHelper.filterAvailableProjects(items);
        assertEquals(1, shown.size());
        assertEquals("/sdcard/b.prj", shown.get(0).mProjectDataItem.strPrjURL);
    }

    /**
     * Only the URL and the delete flag are set; the filter needs nothing more to decide.
     */
    private static ProjectItem project(String url, boolean deleted) {
        DataItemProject data = new DataItemProject();
        data.strPrjURL = url;
        data.setPrjDelete(deleted);
        return new ProjectItem(data, null);
    }
}
