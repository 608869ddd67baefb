/*
 * Runs one editing session against a real storyboard built from two generated clips, 3000 ms and
 * 5000 ms long: a split, a speed change, a sticker insert and an opacity key frame on that
 * sticker, then two undos and one redo. A ClipOperator and an EditorOperateManagerImpl share one
 * DefaultCommandExecutor and one ResultListener, so their commands land in a single history in
 * call order. Both managers reach the storyboard, engine and sizes through one anonymous
 * EditorContext. The context is built before the effect manager exists, so it reads that manager
 * from a one-slot array that is filled in afterwards.
 */
package com.dordeno.xiaoying.sdk.editor;

import com.dordeno.vivacut.editor.EditorTestScreen;

import android.app.Application;

import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.xiaoying.base.operate.core.DefaultCommandExecutor;
import com.dordeno.xiaoying.base.operate.result.ResultListener;
import com.dordeno.xiaoying.sdk.editor.action.EditorContext;
import com.dordeno.xiaoying.sdk.editor.action2.EditorOperateManager;
import com.dordeno.xiaoying.sdk.editor.action2.EditorOperateManagerImpl;
import com.dordeno.xiaoying.sdk.editor.cache.ClipCacheEntry;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.editor.cache.keyframe.EffectKeyFrameCollection;
import com.dordeno.xiaoying.sdk.editor.cache.keyframe.OpacityModel;
import com.dordeno.xiaoying.sdk.editor.clip.ClipOperator;
import com.dordeno.xiaoying.sdk.model.VeRange;
import com.dordeno.xiaoying.sdk.utils.VeMSize;
import com.dordeno.xiaoying.sdk.utils.engine.ClipPropertyUtils;
import com.dordeno.xiaoying.sdk.utils.keyframe.AssetHelper;
import com.dordeno.xiaoying.sdk.utils.keyframe.ClipUtils;
import com.dordeno.xiaoying.sdk.utils.keyframe.EngineHolder;
import com.dordeno.xiaoying.sdk.utils.keyframe.EngineState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import xiaoying.engine.QEngine;
import xiaoying.engine.clip.QClip;
import xiaoying.engine.clip.QEffect;
import xiaoying.engine.clip.QKeyFrameFloatData;
import xiaoying.engine.clip.QMediaSource;
import xiaoying.engine.storyboard.QStoryboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * From the app's start (the manifest's Application sets the SDK up): on a project of two
 * clips, a split, a speed change and a key-framed sticker, then two undos and a redo, with the
 * clip and effect managers joined on one executor as the editor's engine controller joins them.
 */
@RunWith(RobolectricTestRunner.class)
public class EditUndoRedoTest {

    @Test
    public void splitSpeedKeyFramedStickerThenUndoTwiceAndRedoOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.setApp(app);
        QEngine engine = EngineHolder.getInstance().getEngine();
        EngineState state = EngineState.getInstance();
        state.createProject(app, null, null);
        QStoryboard storyboard = state.getCurrentStoryboard();
        // Each file is generated at 1280x720 and inserted at the current clip count, which appends
        // it, so clip 0 is the 3000 ms file and clip 1 the 5000 ms one; a nonzero return from init
        // or insert stops the test here.
        for (String path : new String[]{EditorTestScreen.mp4(app, "a.mp4", 3000, 1280, 720), EditorTestScreen.mp4(app, "b.mp4", 5000, 1280, 720)}) {
            QClip clip = new QClip();
            assertEquals(0, clip.init(engine, new QMediaSource(0, false, path)));
            assertEquals(0, ClipUtils.insertClip(storyboard, clip, ClipUtils.getClipCount(storyboard)));
        }
        // An anonymous class can only capture effectively final locals, so the manager created
        // later is published through this array slot, and getClipHelper reads it on each call.
        EditorOperateManager[] effects = new EditorOperateManager[1];
        // Stream and display sizes are fixed at 1280x720, the size of both generated clips.
        EditorContext context = new EditorContext() {
            public EngineState getAudioHelper() {
                return state;
            }

            public AssetHelper getAssetHelper() {
                return EngineHolder.getInstance();
            }

            public QStoryboard getStoryboard() {
                return storyboard;
            }

            public VeMSize getStreamSize() {
                return new VeMSize(1280, 720);
            }

            public VeMSize getDisplaySize() {
                return new VeMSize(1280, 720);
            }

            public EditorOperateManager getClipHelper() {
                return effects[0];
            }

            public QEngine getEngine() {
                return engine;
            }
        };
        // The one executor handed to both managers below is what lets the single undo and redo
        // calls later cross from effect commands back to clip commands.
        DefaultCommandExecutor executor = new DefaultCommandExecutor();
        ResultListener results = new ResultListener();
        ClipOperator clips = new ClipOperator(context, results, executor);
        effects[0] = new EditorOperateManagerImpl(context, results, executor);

        List<ClipCacheEntry> list = clips.getClipList();
        // Splitting the 3000 ms clip 0 at 1000 leaves two clips of 1000 and 2000 ms, so the count
        // goes from 2 to 3 and the 5000 ms file moves to index 2.
        clips.splitClip(0, 0, 3000, 1000, list.get(0), list, 1000, true);
        assertEquals(3, storyboard.getClipCount());
        assertEquals(1000, ClipUtils.getClipDuration(storyboard.getClip(0)));
        assertEquals(2000, ClipUtils.getClipDuration(storyboard.getClip(1)));

        // Index 2 is now the 5000 ms file, because the split added a clip in front of it.
        clips.changeClipSpeed(2, 0, 2f, 1f, true, 1f);
        assertEquals(2f, ClipPropertyUtils.getSpeed(storyboard.getClip(2)), 0.001f);

        EffectDataModel sticker = new EffectDataModel();
        sticker.setFilePath("assets_android://xiaoying/sticker/0x0500000000000001.xyt");
        sticker.destRange = new VeRange(0, 2000);
        // The sticker goes in at index 0 with a range of 0 to 2000, and the helper at the end of
        // the class reads it back by that same index.
        effects[0].insertEffect(8, sticker, 0, false);
        EffectKeyFrameCollection keyFrames = new EffectKeyFrameCollection();
        // One opacity key frame at time 500, with the value 0.5.
        keyFrames.getOpacityList().add(new OpacityModel(500, 500, 0.5f));
        // The filled collection is applied and the empty one stands beside it, and an undo of this
        // step leaves no key frame, as the first undo below shows.
        effects[0].editKeyFrames(0, sticker, sticker, keyFrames, new EffectKeyFrameCollection(), true, true, 0, 0);
        assertEquals(1, opacityKeyFrames(storyboard));

        // The first undo takes the key frame off, the second the sticker; the speed stays.
        executor.undo();
        // The history now holds the split, the speed change, the insert and the key frames, in
        // that order, so this first undo removes only the key frames.
        assertNotNull(ClipUtils.getEffect(storyboard, 8, 0));
        assertEquals(0, opacityKeyFrames(storyboard));
        executor.undo();
        assertNull(ClipUtils.getEffect(storyboard, 8, 0));
        // Two undos reach back only as far as the insert, so the speed change before it is still
        // in force.
        assertEquals(2f, ClipPropertyUtils.getSpeed(storyboard.getClip(2)), 0.001f);

        // The redo brings the sticker back, still without its key frame.
        executor.redo();
        // One redo replays only the most recently undone step, the sticker insert, so the key
        // frame stays off; the split was never undone, so the count is still 3.
        assertNotNull(ClipUtils.getEffect(storyboard, 8, 0));
        assertEquals(1, effects[0].getGroupClips(8).size());
        assertEquals(0, opacityKeyFrames(storyboard));
        assertEquals(3, storyboard.getClipCount());
    }

    /**
     * Reads the key-frame data of the sticker's sub-item effect and counts its values. A missing
     * sub-item, missing data or a null value array all count as 0, which is how the undone state
     * reads.
     */
    private static int opacityKeyFrames(QStoryboard storyboard) {
        QEffect opacity = ClipUtils.getEffect(storyboard, 8, 0).getSubItemEffect(15, 0);
        QKeyFrameFloatData data = opacity == null ? null : (QKeyFrameFloatData) opacity.getProperty(4204);
        return data == null || data.values == null ? 0 : data.values.length;
    }
}
