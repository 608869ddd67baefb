package com.dordeno.xiaoying.sdk.editor;

import com.dordeno.vivacut.editor.EditorTestScreen;
import com.dordeno.vivacut.editor.stage.StageTestProject;
import android.app.Application;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.base.operate.core.DefaultCommandExecutor;
import com.dordeno.xiaoying.sdk.editor.action2.EditorOperateManager;
import com.dordeno.xiaoying.sdk.editor.cache.ClipCacheEntry;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.editor.ClipKeyFrameModel;
import com.dordeno.xiaoying.sdk.editor.clip.ClipOperator;
import com.dordeno.xiaoying.sdk.editor.clip.ClipRegistry;
import com.dordeno.xiaoying.sdk.editor.operation.action.ClipBackgroundAction;
import com.dordeno.xiaoying.sdk.model.VeRange;
import com.dordeno.xiaoying.sdk.utils.VeMSize;
import com.dordeno.xiaoying.sdk.utils.keyframe.ClipUtils;
import com.dordeno.xiaoying.sdk.utils.keyframe.EffectUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import xiaoying.engine.base.QRange;
import xiaoying.engine.clip.QKeyFrameTransformData;
import xiaoying.engine.clip.QEffect;
import xiaoying.engine.storyboard.QStoryboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;

/**
 * The edits of the editor, with the executor, the clip manager and the effect
 * manager joined as the editor's engine controller joins them, on a project of two clips.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EditOperationsTest {

    private DefaultCommandExecutor executor;
    private QStoryboard storyboard;
    private ClipOperator clips;
    private final EditorOperateManager[] effects = new EditorOperateManager[1];

    /** A project of two clips (3 s and 5 s), with the managers joined as the editor joins them. */
    private void openTwoClipProject() throws IOException {
        StageTestProject project = new StageTestProject();
        executor = project.executor;
        storyboard = project.storyboard;
        clips = project.clips;
        effects[0] = project.effects;
    }

    @Test
    public void effectCacheAndObserversFollowTheEditsAndTheirUndo() throws Exception {
        openTwoClipProject();
        List<CommandEvent> heard = new ArrayList<>();
        List<CommandEvent.UndoType> types = new ArrayList<>();
        effects[0].addObserver(event -> {
            heard.add(event);
            types.add(event.undoType);
        });
        EffectDataModel first = sticker("first");
        EffectDataModel second = sticker("second");
        effects[0].addEffect(0, first, -1, false);
        effects[0].insertEffect(0, second);
        assertEquals(2, effects[0].getEffectList(8).size());

        // Removing the first keeps the second in the cache; the undo puts the first back and the
        // observers hear what it runs: the removal's inverse, an add.
        effects[0].deleteEffect(0, effects[0].getEffectList(8).get(0));
        assertEquals(1, effects[0].getEffectList(8).size());
        executor.undo();
        assertEquals(2, effects[0].getEffectList(8).size());
        assertEquals(CommandEvent.UndoType.undo, types.get(3));
        assertEquals(0, heard.get(3).getActionType());

        // A failing edit (no effect at that index) changes nothing and is not heard.
        effects[0].deleteEffect(5, first);
        assertEquals(4, heard.size());
        assertEquals(2, ClipUtils.getEffectCount(storyboard, 8));
    }

    @Test
    public void clipStageDeleteAndBackgroundAreUndoable() throws Exception {
        openTwoClipProject();
        // The clip stage's delete button calls operateClips with a from-type: the clip goes.
        clips.operateClips(0, new ArrayList<>(clips.getClipList().subList(0, 1)), 0);
        assertEquals(1, storyboard.getClipCount());

        // A blur background, then a red one; the undo brings the blur back.
        String blurPath = "assets_android://xiaoying/imageeffect/0x4B0000000000000D.xyt";
        ClipBackgroundAction.Params blur = new ClipBackgroundAction.Params(blurPath, 1L, new int[3], 40, 0f);
        ClipBackgroundAction.Params red = new ClipBackgroundAction.Params("assets_android://xiaoying/imageeffect/color.xyt",
                2L, new int[]{255, 0, 0}, 0, 1f);
        clips.applyClipBackground(0, false, blur, null, false, false);
        clips.applyClipBackground(0, false, red, blur, false, false);
        assertEquals(255, EffectUtils.getClipEffect(storyboard.getClip(0), -10, 0).getEffectPropData(8).mValue);
        assertFalse(EffectUtils.hasBlurEffect(storyboard.getClip(0)));
        executor.undo();
        assertTrue(EffectUtils.hasBlurEffect(storyboard.getClip(0)));
        QEffect background = EffectUtils.getClipEffect(storyboard.getClip(0), -10, 0);
        assertEquals(blurPath, background.getProperty(QEffect.PROP_TEMPLATE));
        assertEquals(40, background.getEffectPropData(5).mValue);
    }

    @Test
    public void opacityDragStepsStayOutOfTheHistoryAndTheFinalChangeUndoesToTheStart() throws Exception {
        openTwoClipProject();
        EffectDataModel model = sticker("faded");
        effects[0].addEffect(0, model, -1, false);
        effects[0].updateEffectAlpha(0, model, 60, -1, true);
        effects[0].updateEffectAlpha(0, model, 40, 100, true);
        assertEquals(40, alpha());
        executor.undo();
        assertEquals(100, alpha());
        // The drag step left no history: the next undo takes the sticker away.
        executor.undo();
        assertNull(ClipUtils.getEffect(storyboard, 8, 0));
    }

    @Test
    public void replacingAClipThroughTheRegistryPlaysTheNewFileAndUndoBringsTheOldBack() throws Exception {
        openTwoClipProject();
        ClipRegistry registry = clips;
        String first = ClipUtils.getClipSourcePath(storyboard.getClip(0));
        ClipCacheEntry old = registry.getClipList().get(0).copy();
        ClipCacheEntry replacement = registry.getClipList().get(1).copy();
        registry.replaceClip(0, replacement, old);
        assertEquals(replacement.getFilePath(), ClipUtils.getClipSourcePath(storyboard.getClip(0)));
        executor.undo();
        assertEquals(first, ClipUtils.getClipSourcePath(storyboard.getClip(0)));
    }

    /** A replace by a muted entry mutes the clip, and its undo, by the unmuted one, sounds it again. */
    @Test
    public void replaceByAMutedEntryIsUndoneToSound() throws Exception {
        openTwoClipProject();
        ClipCacheEntry old = clips.getClipList().get(0).copy();
        ClipCacheEntry muted = old.copy();
        muted.setMute(true);
        clips.replaceClip(0, muted, old);
        assertEquals(false, storyboard.getClip(0).getProperty(ClipUtils.CLIP_PROP_AUDIO_ENABLED));
        executor.undo();
        assertEquals(true, storyboard.getClip(0).getProperty(ClipUtils.CLIP_PROP_AUDIO_ENABLED));
    }

    @Test
    public void effectSplitAndReplaceAreUndone() throws Exception {
        openTwoClipProject();
        EffectDataModel model = sticker("whole");
        effects[0].addEffect(0, model, -1, false);
        EffectDataModel second = sticker("second");
        second.destRange = new VeRange(400, 600);
        effects[0].splitEffect(0, 1, effects[0].getEffectList(8).get(0), second, 400);
        assertEquals(2, ClipUtils.getEffectCount(storyboard, 8));
        assertEquals(400, ((QRange) ClipUtils.getEffect(storyboard, 8, 0).getProperty(QEffect.PROP_RANGE)).get(1));
        // The undo takes the second part away and gives the first its whole range back.
        executor.undo();
        assertEquals(1, ClipUtils.getEffectCount(storyboard, 8));
        assertEquals(1000, ((QRange) ClipUtils.getEffect(storyboard, 8, 0).getProperty(QEffect.PROP_RANGE)).get(1));

        // The stages pass the new model first and the replaced one second.
        EffectDataModel newer = sticker("newer");
        effects[0].replaceEffect(0, newer, effects[0].getEffectList(8).get(0), new VeMSize(1280, 720));
        assertEquals(newer.getFilePath(), ClipUtils.getEffect(storyboard, 8, 0).getProperty(QEffect.PROP_TEMPLATE));
        executor.undo();
        assertEquals(model.getFilePath(), ClipUtils.getEffect(storyboard, 8, 0).getProperty(QEffect.PROP_TEMPLATE));
    }

    @Test
    public void insertedClipsGetTheirKeyAndClipKeyFramesAreUndoable() throws Exception {
        openTwoClipProject();
        ClipCacheEntry added = new ClipCacheEntry();
        added.setFilePath(EditorTestScreen.mp4(RuntimeEnvironment.getApplication(), "c.mp4", 2000, 1280, 720));
        clips.onClipsAdded(2, new ArrayList<>(Collections.singletonList(added)), 2);
        assertEquals(3, storyboard.getClipCount());
        assertNotNull(clips.getClipList().get(2).getClipKey());

        // Clip key frames (clip index first, update type sixth, as BaseClipEditor sends them) go onto the clip's
        // transform effect; the undo puts the earlier ones back.
        clips.applyClipBackground(0, false, new ClipBackgroundAction.Params(
                "assets_android://xiaoying/imageeffect/color.xyt", 2L, new int[3], 0, 1f), null, false, false);
        ArrayList<ClipKeyFrameModel> frames = new ArrayList<>();
        frames.add(new ClipKeyFrameModel(10, 20, 1f, 1f, 0f, 0, 0));
        clips.onKeyFramesChanged(0, frames, new ArrayList<>(), false, true, -100, null);
        assertEquals(1, transformKeyFrames());
        executor.undo();
        assertEquals(0, transformKeyFrames());
    }

    private int transformKeyFrames() {
        QKeyFrameTransformData data = (QKeyFrameTransformData) EffectUtils.getClipEffect(storyboard.getClip(0), -10, 0).getProperty(4198);
        return data == null || data.values == null ? 0 : data.values.length;
    }

    private int alpha() {
        return ClipUtils.getEffect(storyboard, 8, 0).getSubItemEffect(15, 0).getEffectPropData(1).mValue;
    }

    private static EffectDataModel sticker(String name) {
        EffectDataModel model = new EffectDataModel();
        model.groupId = 8;
        model.setUniqueId(name);
        model.setFilePath("assets_android://xiaoying/sticker/" + name + ".xyt");
        model.destRange = new VeRange(0, 1000);
        return model;
    }

}
