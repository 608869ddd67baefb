/*
 * Runs under Robolectric and reaches the editor service only through the router's static facade.
 * One test stores an export path, reads it back, then clears it and expects the storage helper's
 * default. The other flips the asset copy thread's shared finished flag both ways and checks that
 * the readiness query follows it each time.
 */
package com.dordeno.vivacut.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dordeno.mobile.component.utils.StorageHelper;
import com.dordeno.vivacut.router.editor.EditorServiceFacade;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The editor service as the app reaches it through the router: export path setting and asset state. */
@RunWith(RobolectricTestRunner.class)
public class IEditorServiceImplTest {

    @Test
    public void exportPathIsStoredAndEmptyFallsBackToDefault() {
        EditorServiceFacade.setVideoExportPath("/sdcard/MyExports/");
        assertEquals("/sdcard/MyExports/", EditorServiceFacade.getVideoExportPath());
        // An empty string counts as unset, so the getter gives the default path rather than an
        // empty one.
        EditorServiceFacade.setVideoExportPath("");
        assertEquals(StorageHelper.getInstance().getDefaultExportPath(), EditorServiceFacade.getVideoExportPath());
    }

    @Test
    public void assetsReadyFollowsTheAssetCopy() {
        AssetCopyThread.copyFinished.set(false);
        assertFalse(EditorServiceFacade.isAssetsReady());
        AssetCopyThread.copyFinished.set(true);
        assertTrue(EditorServiceFacade.isAssetsReady());
    }
}
