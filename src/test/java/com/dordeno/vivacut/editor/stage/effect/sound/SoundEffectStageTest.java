package com.dordeno.vivacut.editor.stage.effect.sound;

import android.app.Application;

import com.dordeno.vivacut.editor.controller.service.PlayerView;
import com.dordeno.vivacut.editor.controller.service.StageHost;
import com.dordeno.vivacut.editor.stage.StageTestProject;
import com.dordeno.vivacut.explorer.model.MusicDataItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

import static com.dordeno.vivacut.editor.stage.StageTestProject.host;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 43: a sound effect picked in the music panel is added at the playhead and turned down, then
 * muted, through SoundEffectStage as SoundEffectStageView calls it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SoundEffectStageTest {

    @Test
    public void soundIsAddedTurnedDownAndMuted() throws Exception {
        StageTestProject project = new StageTestProject();
        File sound = new File(RuntimeEnvironment.getApplication().getFilesDir(), "ding.mp3");
        try (FileOutputStream out = new FileOutputStream(sound)) {
            out.write(new byte[64]);
        }
        SoundEffectListener view = host(SoundEffectListener.class, "getPlayerService",
                host(PlayerView.class, "getPlayerCurrentTime", 2000), "getStageService", host(StageHost.class),
                "getStoryBoard", project.storyboard, "getEngine", project.storyboard.getEngine());
        SoundEffectStage stage = new SoundEffectStage(-1, project.effects, view);
        MusicDataItem item = new MusicDataItem();
        item.filePath = sound.getPath();
        item.stopTimeStamp = 1500;
        stage.addMusic(item);
        assertEquals(0, stage.getCurEditEffectIndex());
        assertEquals(2000, stage.getCurEffectDataModel().getDestRange().getmPosition());

        stage.setEffectVolume(stage.getCurEditEffectIndex(), 60, -1);
        assertEquals(60, project.effects.getEffectList(4).get(0).volume);
        stage.setMute(true);
        assertTrue(stage.isMuted());
        stage.release();
    }
}
