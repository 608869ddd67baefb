/*
 * Builds a SuperTimeLine in setUp with a no-op scroll listener and a playhead listener that
 * records every time passed to onTimeChanged, then drives it through its clip, progress and pop
 * APIs. Clips added in order are laid end to end. A clip's default transition overlaps the next
 * clip and follows the clip order when clips are removed or moved. The drag test lays the view out
 * at 1000 by 400, feeds touch events, and calls computeScroll in place of the frame loop, checking
 * which frames report a time.
 */
package com.dordeno.mobile.supertimeline.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dordeno.mobile.supertimeline.bean.ClipBean;
import com.dordeno.mobile.supertimeline.bean.GlitchBean;
import com.dordeno.mobile.supertimeline.bean.SegmentBean;
import com.dordeno.mobile.supertimeline.bean.TrackItem;
import com.dordeno.mobile.supertimeline.callback.ItemListener;
import com.dordeno.mobile.supertimeline.callback2.PlayheadListener;
import com.dordeno.mobile.supertimeline.callback2.ScrollListener;
import com.dordeno.mobile.supertimeline.plug.clip2.ClipTrackView;
import com.dordeno.mobile.supertimeline.plug.clip2.SelectionFrameView;
import com.dordeno.vivacut.editor.EditorTestScreen;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The editor's timeline: a project of two clips, its clip positions, seeking and dragging. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SuperTimeLineTest {
    private SuperTimeLine timeline;
    /**
     * Every time passed to onTimeChanged, in order. Tests read the last entry or compare the size
     * before and after a frame.
     */
    private final List<Long> times = new ArrayList<>();

    @Before
    public void setUp() {
        timeline = new SuperTimeLine(RuntimeEnvironment.getApplication());
        timeline.setListener(new ScrollListener() {
            public void onScrollStart() { }
            public void onSortEnd(ClipBean clipBean, int from, int to) { }
            public void onScroll(float deltaX, float deltaY, boolean isUserEvent) { }
            // Refuses every track swap a drag asks for.
            public boolean canSwap(TrackItem upper, TrackItem lower, boolean isDragUp) { return false; }
            public void onSwap(TrackItem upper, TrackItem lower, boolean isDragUp) { }
            public void onEvent(String event) { }
        });
        timeline.setProgressListener(new PlayheadListener() {
            public void onSeekStart() { }
            public void onSeek(long time) { }
            public void onTimeChanged(long time, boolean fromUser) { times.add(time); }
            public void onStartTrackingTouch() { }
            public void onStopTrackingTouch() { }
            public void onScaleChanged(float scale) { }
            public void onScaleFinished(float rate) { }
        });
    }

    /**
     * Makes a video clip whose id also names its file path, with trimStart set to the same value
     * as length. Lengths 5000 then 3000 place the second clip at 5000.
     */
    private static ClipBean clip(String id, long length) {
        ClipBean clip = new ClipBean();
        clip.engineId = id;
        clip.filePath = "/sdcard/" + id + ".mp4";
        clip.mediaType = ClipBean.MediaType.Video;
        clip.length = length;
        clip.trimStart = length;
        return clip;
    }

    @Test
    public void twoClipsFollowEachOtherAndSeekMovesTheTime() {
        ItemListener clips = timeline.getClipApi();
        ClipBean first = clip("a", 5000);
        ClipBean second = clip("b", 3000);
        clips.addItem(first);
        clips.addItem(second);

        // The first clip starts at 0, and the second follows at 0 + 5000 with index 1;
        // findItemById returns the very same object.
        assertEquals(0, first.startTime);
        assertEquals(5000, second.startTime);
        assertEquals(1, second.index);
        assertSame(second, clips.findItemById("b"));

        // 6000 lies inside the second clip (5000 to 8000). Both the current progress and the last
        // time reported to the listener must equal it.
        timeline.getProgressApi().seekTo(6000);
        assertEquals(6000, timeline.getCurProgress());
        assertEquals(Long.valueOf(6000), times.get(times.size() - 1));
    }

    @Test
    public void transitionPullsTheNextClipEarlierAndRemovingRelinks() {
        ItemListener clips = timeline.getClipApi();
        ClipBean first = clip("a", 5000);
        // A transition of 500 on the first clip overlaps the second: 0 + 5000 − 500 = 4500. The
        // second clip's transition is that same object.
        first.defaultTransition.duration = 500;
        ClipBean second = clip("b", 3000);
        clips.addItem(first);
        clips.addItem(second);
        assertEquals(4500, second.startTime);
        assertSame(first.defaultTransition, second.transition);

        // Removing the first clip moves the second to 0 with index 0. With no clip before it, its
        // transition becomes null.
        clips.removeItem(first);
        assertEquals(0, second.startTime);
        assertEquals(0, second.index);
        assertNull(second.transition);
    }

    @Test
    public void swappedClipsTakeTheTransitionOfTheirNewPredecessor() {
        ItemListener clips = timeline.getClipApi();
        ClipBean first = clip("a", 5000);
        ClipBean second = clip("b", 3000);
        clips.addItem(first);
        clips.addItem(second);

        // Moving index 0 to 1 puts b first. b has nothing before it, so its transition is null,
        // and a takes b's default transition as its own.
        clips.moveItem(0, 1);
        assertNull(second.transition);
        assertSame(second.defaultTransition, first.transition);
    }

    /** As the editor hands over a glitch's effects when one of them is swapped for another. */
    @Test
    public void aGlitchEffectSwappedForAnotherShowsBoth() {
        GlitchBean glitch = new GlitchBean();
        glitch.engineId = "g";
        glitch.length = 4000;
        // Kept by reference so that the replacement list below can reuse the same segment object.
        SegmentBean kept = new SegmentBean(1, 0, 1000, 0);
        glitch.segments.add(kept);
        glitch.segments.add(new SegmentBean(2, 2000, 1000, 0));
        timeline.getPopApi().addClip(glitch);

        // The new list keeps the first segment object and replaces the second with a new one. The
        // clip track must then hold exactly two SelectionFrameView children.
        timeline.getPopApi().setSegments(glitch, Arrays.asList(kept, new SegmentBean(3, 3000, 500, 0)));
        ViewGroup track = EditorTestScreen.find(timeline, ClipTrackView.class);
        int frames = 0;
        for (int i = 0; i < track.getChildCount(); i++) {
            frames += track.getChildAt(i) instanceof SelectionFrameView ? 1 : 0;
        }
        assertEquals(2, frames);
    }

    @Test
    public void aDragReportsItsTimeAndARedrawAfterASeekReportsNone() {
        timeline.getClipApi().addItem(clip("a", 5000));
        timeline.getClipApi().addItem(clip("b", 3000));
        // Measured and laid out at 1000 by 400, so the touch x values fall on the timeline.
        timeline.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        timeline.layout(0, 0, 1000, 400);
        timeline.getProgressApi().seekTo(1000);
        // Two frames run after the seek; they must not move the reported time away from the seek
        // target of 1000.
        draw();
        draw();
        assertEquals(Long.valueOf(1000), times.get(times.size() - 1));

        // the finger drags the timeline 200 px to the left: the next frame reports its time
        touch(MotionEvent.ACTION_DOWN, 600);
        // Each move steps 100 px, and the up event is at the last move's x, so it adds no
        // distance.
        touch(MotionEvent.ACTION_MOVE, 500);
        touch(MotionEvent.ACTION_MOVE, 400);
        touch(MotionEvent.ACTION_UP, 400);
        // The frame after the drag must report a time past 1000 that equals the timeline's current
        // progress.
        draw();
        int reported = times.size();
        assertTrue(times.get(reported - 1) > 1000);
        assertEquals(times.get(reported - 1).intValue(), timeline.getCurProgress());
        // A further frame with no touch or seek before it must report nothing, so the list's size
        // stays the same.
        draw();
        assertEquals(reported, times.size());
    }

    /** What a frame of the timeline's parent does with it before drawing it. */
    private void draw() {
        timeline.computeScroll();
    }

    private void touch(int action, float x) {
        // obtain(downTime, eventTime, action, x, y, metaState), with y fixed at 5 so that only x
        // changes across the gesture.
        timeline.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 5, 0));
    }
}
