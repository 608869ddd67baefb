package com.dordeno.vivacut.editor.stage.effect.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dordeno.vivacut.editor.EditorTestScreen;
import com.dordeno.vivacut.editor.VideoEditActivity;
import com.dordeno.vivacut.editor.common.EditorStage;
import com.dordeno.vivacut.editor.stage.effect.music.mark.MusicMarkStageView;
import com.dordeno.vivacut.explorer.model.MusicDataItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Job 43 from the editor. On a project of two picked videos, the music tool opens MusicStageView, a
 * local audio file picked in its music panel becomes the project's music, and the mark tool opens
 * the beat-mark stage on it.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicStageViewTest {

    @Test
    public void musicToolAddsLocalMusicAndOpensTheMarkStage() throws Exception {
        VideoEditActivity editor = openEditor();
        editor.getStageService().showStage(EditorStage.EFFECT_MUSIC, null);
        assertTrue(editor.getStageService().getLastStageView() instanceof MusicStageView);
        ((MusicStageView) editor.getStageService().getLastStageView()).setMusic(song());
        assertEquals(1, editor.getEngineService().getProjectManager().getEffectList(1).size());

        editor.getStageService().showStage(EditorStage.EFFECT_MUSIC_MARK, null);
        assertTrue(editor.getStageService().getLastStageView() instanceof MusicMarkStageView);
    }

    private final EditorTestScreen screen = new EditorTestScreen();

    @After
    public void closeScreens() {
        screen.close();
    }

    /** The editor opened from Home on two picked videos, with its player on a surface. */
    private VideoEditActivity openEditor() throws Exception {
        return screen.open(3000, 5000);
    }

    /** A 6 s local audio file picked in the music panel. */
    private static MusicDataItem song() throws Exception {
        MusicDataItem song = new MusicDataItem();
        song.filePath = file(RuntimeEnvironment.getApplication(), "song.mp3", false).getPath();
        song.stopTimeStamp = 6000;
        return song;
    }

    /** 64 bytes of audio. */
    private static File file(Application app, String name, boolean video) throws Exception {
        File file = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[64]);
        }
        return file;
    }
}
