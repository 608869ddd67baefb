/*
 * Tests the right-edge trim rule that BaseCollageStageView.adjustTrackItem applies to an overlay
 * on the timeline. The stage is a keyframe-animator collage stage whose collageEffect is swapped
 * for one bound to a test project. That project holds the 3 s video overlay placed at 1 s by
 * CollagePresenterTest.addOverlay, and the VideoBean track mirrors it.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.base;

import android.app.Application;

import androidx.fragment.app.FragmentActivity;

import com.dordeno.mobile.supertimeline.MoveState;
import com.dordeno.mobile.supertimeline.bean.TimelineRange;
import com.dordeno.mobile.supertimeline.bean.VideoBean;
import com.dordeno.mobile.supertimeline.callback2.KeyFrameListener;
import com.dordeno.vivacut.editor.common.EditorStage;
import com.dordeno.vivacut.editor.stage.StageTestProject;
import com.dordeno.vivacut.editor.stage.effect.base.EffectStageHost;
import com.dordeno.vivacut.editor.stage.effect.collage.CollagePresenterTest;
import com.dordeno.vivacut.editor.stage.effect.collage.keyframeanimator.CollageKeyFrameAnimatorStageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/**
 * The timeline trims of an overlay that every collage stage applies: the right edge of a video
 * overlay stops at the end of its source, and no overlay gets shorter than 33 ms.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseCollageStageViewTest {

    @Test
    public void rightTrimStaysWithinTheSourceAndAboveTheMinimum() throws Exception {
        StageTestProject project = new StageTestProject();
        // The overlay's source range in the file is 0–3000, which sets the 3000 ms ceiling checked
        // below.
        CollagePresenterTest.addOverlay(project).removeObserver();
        EffectStageHost host = StageTestProject.host(EffectStageHost.class, "getStoryBoard", project.storyboard);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BaseCollageStageView<?> stage = new CollageKeyFrameAnimatorStageView(activity, EditorStage.EFFECT_COLLAGE_KEY_FRAME_ANIMATOR) {
            {
                // The initializer runs after the stage's constructor, so collageEffect points at
                // overlay 0 of the test project.
                collageEffect = new CollageEffect<EffectStageHost>(0, project.effects, host, false) {
                };
            }
        };
        VideoBean track = new VideoBean();
        track.startTime = 1000;
        track.length = 3000;

        // Asking for 5000 ms is clamped to the 3000 ms source, and the result is marked
        // DisableAutoScroll.
        TimelineRange longer = stage.adjustTrackItem(track, new TimelineRange(1000, 5000), MoveState.Ing, KeyFrameListener.Anchor.Right);
        assertEquals(3000, longer.newLength);
        assertEquals(TimelineRange.AdjustType.DisableAutoScroll, longer.adjustType);

        // A 10 ms request is raised to the 33 ms minimum.
        TimelineRange shorter = stage.adjustTrackItem(track, new TimelineRange(1000, 10), MoveState.Ing, KeyFrameListener.Anchor.Right);
        assertEquals(33, shorter.newLength);
    }
}
