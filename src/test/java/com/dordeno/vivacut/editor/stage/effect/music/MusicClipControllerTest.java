/*
 * Runs MusicClipController against a StageTestProject with fake services, counting each exitStage
 * call in a shared array. A 400 ms song is offered first, and the test checks that group 1 stays
 * empty and the stage is asked to close once. A 6000 ms song is then added and loaded. Dragging
 * its right anchor down to 100 ms must come back clamped to 500.
 */
package com.dordeno.vivacut.editor.stage.effect.music;

import android.app.Application;

import com.dordeno.mobile.supertimeline.MoveState;
import com.dordeno.mobile.supertimeline.bean.MusicBean;
import com.dordeno.mobile.supertimeline.bean.TimelineRange;
import com.dordeno.mobile.supertimeline.callback2.MusicDragListener;
import com.dordeno.vivacut.editor.controller.service.PlayerView;
import com.dordeno.vivacut.editor.controller.service.TimelineHost;
import com.dordeno.vivacut.editor.stage.StageTestProject;
import com.dordeno.vivacut.editor.stage.base.StageHost;
import com.dordeno.vivacut.editor.timeline.TimelineListener;
import com.dordeno.vivacut.explorer.model.MusicDataItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.Supplier;

import static com.dordeno.vivacut.editor.stage.StageTestProject.host;
import static org.junit.Assert.assertEquals;

/**
 * The music rules in MusicClipController: a pick shorter than half a second is refused (the stage
 * closes), and a trim keeps at least half a second.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MusicClipControllerTest {

    @Test
    public void shortPicksAreRefusedAndTrimsKeepHalfASecond() throws Exception {
        StageTestProject project = new StageTestProject();
        // Held in an array so the exitStage lambda in stage() can increment it.
        int[] exits = new int[1];
        MusicClipController music = new MusicClipController(stage(project, exits), -1);
        music.addMusic(song(400));
        // Group 1 is where the controller puts music. 400 ms is under the 500 ms floor, so nothing
        // is inserted and exitStage runs once.
        assertEquals(0, project.effects.getEffectList(1).size());
        assertEquals(1, exits[0]);

        music.addMusic(song(6000));
        // Index 0 is the 6000 ms song, the only effect in group 1, since the 400 ms pick was
        // refused.
        music.loadClip(0);
        MusicBean bean = new MusicBean();
        bean.length = 6000;
        // A drag to a 100 ms length on the right anchor is answered with 500, not 100: the drag is
        // clamped up to the minimum.
        TimelineRange range = music.onDragClip(bean, new TimelineRange(0, 0, 100), MoveState.Ing, MusicDragListener.Anchor.Right);
        assertEquals(500, range.newLength);
    }

    /** The music stage's services; exits counts the times the stage asks to close. */
    private static StageHost stage(StageTestProject project, int[] exits) {
        // Each service is a StageTestProject.host built from method name and answer pairs.
        // exitStage's answer is a Supplier whose call increments exits[0].
        return host(StageHost.class, "getEngineService", project.engine,
                "getBoardService", host(TimelineHost.class, "getTimelineService", host(TimelineListener.class)),
                "getPlayerService", host(PlayerView.class),
                "getStageService", host(com.dordeno.vivacut.editor.controller.service.StageHost.class,
                        "exitStage", (Supplier<Object>) () -> exits[0]++));
    }

    /** A local audio file picked in the music list, lengthMs long. */
    private static MusicDataItem song(int lengthMs) throws Exception {
        // The file holds 64 zero bytes. The length the controller sees comes from stopTimeStamp,
        // not from the file's contents.
        File song = new File(RuntimeEnvironment.getApplication().getFilesDir(), "song.mp3");
        try (FileOutputStream out = new FileOutputStream(song)) {
            out.write(new byte[64]);
        }
        MusicDataItem item = new MusicDataItem();
        item.title = "song";
        item.filePath = song.getPath();
        item.stopTimeStamp = lengthMs;
        return item;
    }
}
