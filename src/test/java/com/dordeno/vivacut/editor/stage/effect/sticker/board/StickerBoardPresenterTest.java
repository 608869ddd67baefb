package com.dordeno.vivacut.editor.stage.effect.sticker.board;

import android.app.Application;

import com.dordeno.mobile.component.template.TemplateManager;
import com.dordeno.mobile.platform.template.entity.TemplateItem;
import com.dordeno.vivacut.editor.stage.StageTestProject;
import com.dordeno.vivacut.editor.stage.effect.collage.CollagePresenter;
import com.dordeno.vivacut.editor.stage.effect.collage.CollageStageListener;
import com.dordeno.vivacut.gallery.model.MediaMissionModel;
import com.dordeno.xiaoying.sdk.model.VeRange;
import com.dordeno.xiaoying.sdk.utils.VeMSize;
import com.dordeno.xiaoying.sdk.utils.keyframe.ClipUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Job 41: a sticker is added as the sticker board's click hands it on: the board presenter lets an
 * unlocked, downloaded sticker through and builds its media mission, which the multi-add stage
 * adds to the sticker group 8 through the collage presenter; undo takes it away.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StickerBoardPresenterTest {

    @Test
    public void clickedStickerIsAddedToTheStickerGroup() throws Exception {
        StageTestProject project = new StageTestProject();
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "stickers");
        dir.mkdirs();
        File file = new File(dir, "0x0500000000600001.xyt");
        file.createNewFile();
        TemplateManager.importTemplates(dir.getPath(), null);
        TemplateItem item = new TemplateItem(TemplateManager.getXytInfoByPath(file.getAbsolutePath()));

        StickerBoardPresenter board = new StickerBoardPresenter(StageTestProject.host(StickerBoardListener.class));
        assertFalse(board.applyTemplate(0, item));
        assertTrue(board.handleTemplateClick(0, item));
        MediaMissionModel mission = board.buildMissionModel(item);
        assertEquals(file.getAbsolutePath(), mission.getFilePath());

        CollagePresenter stickers = new CollagePresenter(project.effects, StageTestProject.host(CollageStageListener.class,
                "getSurfaceSize", new VeMSize(1280, 720), "getStreamSize", new VeMSize(1280, 720),
                "getStoryBoard", project.storyboard, "getEngine", project.storyboard.getEngine()), true);
        stickers.addEffect(stickers.buildViewState(mission.getFilePath()), new VeRange(0, 3000), 0, -1);
        assertEquals(1, ClipUtils.getEffectCount(project.storyboard, 8));
        assertEquals(file.getAbsolutePath(), project.effects.getEffectList(8).get(0).getFilePath());
        project.executor.undo();
        assertEquals(0, ClipUtils.getEffectCount(project.storyboard, 8));
    }
}
