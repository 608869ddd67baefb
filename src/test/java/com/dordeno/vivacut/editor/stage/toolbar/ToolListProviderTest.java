/*
 * Asks ToolListProvider for a stage's tools and checks membership by each item's mode. It also
 * checks that EditorToolUtils.disableFlagByCode clears the new flag on a list fetched afterwards.
 * setUp registers the Robolectric application with AppContextHolder before each test.
 */
package com.dordeno.vivacut.editor.stage.toolbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.vivacut.editor.common.EditorStage;
import com.dordeno.vivacut.editor.stage.common.ToolItem;
import com.dordeno.vivacut.editor.util.EditorToolUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The clip edit stage's tool list, and the new flag that a used tool clears. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ToolListProviderTest {

    @Before
    public void setUp() {
        AppContextHolder.setApp(RuntimeEnvironment.getApplication());
    }

    private static ToolItem find(List<ToolItem> tools, int mode) {
        for (ToolItem item : tools) {
            if (item.getMode() == mode) {
                return item;
            }
        }
        // A missing mode fails the test with that mode in the message, instead of returning null
        // to a caller that would then throw a NullPointerException.
        throw new AssertionError("no tool " + mode);
    }

    @Test
    public void clipEditOffersTheClipToolsAndAUsedToolLosesItsNewFlag() {
        List<ToolItem> tools = ToolListProvider.getToolsForMode(EditorStage.CLIP_EDIT);
        List<Integer> modes = new ArrayList<>();
        for (ToolItem item : tools) {
            modes.add(item.getMode());
        }
        // split, freeze, speed, reverse, duplicate, volume, mute, delete, replace, key frame
        for (int mode : new int[]{12, 17, 27, 28, 13, 29, 14, 1, 30, 45}) {
            // Only presence is checked, not the order or the total count of tools.
            assertTrue("tool " + mode, modes.contains(mode));
        }
        // Mode 15 must start with its new flag set, or the later assertFalse would prove nothing.
        assertTrue(find(tools, 15).isShowNewFlag());

        EditorToolUtils.disableFlagByCode(15);

        // The cleared flag must show in a list fetched after disableFlagByCode, not in the list
        // held earlier.
        assertFalse(find(ToolListProvider.getToolsForMode(EditorStage.CLIP_EDIT), 15).isShowNewFlag());
    }

    @Test
    public void stageWithoutToolsGetsAnEmptyList() {
        // BACKGROUND must give an empty list. A null result would throw on size() and fail the
        // test.
        assertEquals(0, ToolListProvider.getToolsForMode(EditorStage.BACKGROUND).size());
    }
}
