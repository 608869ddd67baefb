/*
 * Opens an editor through EditorTestScreen and edits its storyboard directly through the
 * EngineHost's clip and project managers, then walks back and forward through the engine's undo
 * history. The edits are a split, a speed change on clip 2, a sticker inserted into group 8 and a
 * key-frame edit on that sticker. Two undos must remove the sticker while keeping the speed
 * change, and one redo must bring the sticker back with the clip count still at 3.
 */
package com.dordeno.vivacut.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.dordeno.vivacut.editor.controller.service.EngineHost;
import com.dordeno.xiaoying.sdk.editor.cache.ClipCacheEntry;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.editor.cache.keyframe.EffectKeyFrameCollection;
import com.dordeno.xiaoying.sdk.editor.cache.keyframe.OpacityModel;
import com.dordeno.xiaoying.sdk.model.VeRange;
import com.dordeno.xiaoying.sdk.utils.engine.ClipPropertyUtils;
import com.dordeno.xiaoying.sdk.utils.keyframe.ClipUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import xiaoying.engine.storyboard.QStoryboard;

/**
 * Undo and redo through the opened editor: a split, a speed change and a key-framed sticker through the
 * editor's own managers, two undos and a redo through its engine service.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorEditsUndoRedoTest {
    /**
     * The helper is closed after each test, ending the editor it opened.
     */
    private final EditorTestScreen screen = new EditorTestScreen();

    @After
    public void close() {
        screen.close();
    }

    @Test
    public void editsInTheOpenedEditorAreUndoneAndRedone() throws Exception {
        EngineHost engine = (EngineHost) screen.open(3000, 5000).getEngineService();
        QStoryboard storyboard = engine.getStoryboard();
        List<ClipCacheEntry> clips = engine.getClipManager().getClipList();
        engine.getClipManager().splitClip(0, 0, 3000, 1000, clips.get(0), clips, 1000, true);
        assertEquals(3, storyboard.getClipCount());
        engine.getClipManager().changeClipSpeed(2, 0, 2f, 1f, true, 1f);
        // Speed is read back from the storyboard's clip 2 itself, to within 0.001.
        assertEquals(2f, ClipPropertyUtils.getSpeed(storyboard.getClip(2)), 0.001f);
        EffectDataModel sticker = new EffectDataModel();
        sticker.setFilePath("assets_android://xiaoying/sticker/0x0500000000000001.xyt");
        sticker.destRange = new VeRange(0, 2000);
        // The sticker covers 0 to 2000 ms of the timeline and is inserted at index 0 of group 8,
        // the same place the later lookups read.
        engine.getProjectManager().insertEffect(8, sticker, 0, false);
        EffectKeyFrameCollection keyFrames = new EffectKeyFrameCollection();
        keyFrames.getOpacityList().add(new OpacityModel(500, 500, 0.5f));
        engine.getProjectManager().editKeyFrames(0, sticker, sticker, keyFrames, new EffectKeyFrameCollection(), true, true, 0, 0);
        // The key-frame edit is confirmed by a sub-item of type 15 now present on the sticker's
        // effect.
        assertNotNull(ClipUtils.getEffect(storyboard, 8, 0).getSubItemEffect(15, 0));

        // Undos run newest first: the first reverses the key-frame edit and the second the insert,
        // so the sticker effect is gone while the earlier speed change remains.
        engine.undo();
        engine.undo();
        assertNull(ClipUtils.getEffect(storyboard, 8, 0));
        assertEquals(2f, ClipPropertyUtils.getSpeed(storyboard.getClip(2)), 0.001f);
        // One redo restores only the insert; the split's clip count is unaffected and stays at 3.
        engine.redo();
        assertNotNull(ClipUtils.getEffect(storyboard, 8, 0));
        assertEquals(3, storyboard.getClipCount());
    }
}
