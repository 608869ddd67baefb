/*
 * Runs MuteAllAction once with the mute flag set on the shared two-clip stage project, and checks
 * that the action reports itself muted and that audio is off on both clips.
 */
package com.dordeno.xiaoying.sdk.editor.action;

import android.app.Application;

import com.dordeno.vivacut.editor.stage.StageTestProject;
import com.dordeno.xiaoying.sdk.utils.keyframe.ClipUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Mute all turns the sound of every clip off, on a project of two clips.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MuteAllActionTest {

    @Test
    public void muteAllMutesEveryClip() throws Exception {
        StageTestProject project = new StageTestProject();
        // The action gets an EditorContext built by StageTestProject.host around the project's
        // storyboard, and the true passed here is the mute state it applies.
        MuteAllAction action = new MuteAllAction(StageTestProject.host(EditorContext.class, "getStoryboard", project.storyboard), true);

        assertTrue(action.execute());
        assertTrue(action.isMuted());
        // Both clips are checked, because the project has exactly two.
        assertEquals(false, ClipUtils.getClip(project.storyboard, 0).getProperty(ClipUtils.CLIP_PROP_AUDIO_ENABLED));
        assertEquals(false, ClipUtils.getClip(project.storyboard, 1).getProperty(ClipUtils.CLIP_PROP_AUDIO_ENABLED));
    }
}
