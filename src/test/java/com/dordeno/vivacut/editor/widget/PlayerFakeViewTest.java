/*
 * Builds a 400 by 300 PlayerFakeView with a frame centred where each test asks, feeds it raw touch
 * events, and reads back the frame's state and the listener calls. A drag on the frame moves its
 * centre by the finger's offset and reports each step and the end. A touch that starts off the
 * frame moves nothing, and a drag that ends near the horizontal middle snaps to it. The corner
 * icon deletes, and hideFakeView hides both the frame and the icon.
 */
package com.dordeno.vivacut.editor.widget;

import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dordeno.xiaoying.sdk.model.StylePositionModel;
import com.dordeno.xiaoying.sdk.model.editor.ScaleRotateViewState;
import com.dordeno.xiaoying.sdk.utils.VeMSize;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The frame an overlay or a text stage lays over the player follows the finger,
 * tells the stage each step and the end of the drag, snaps to the centre and deletes from its corner.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerFakeViewTest {

    private PlayerFakeView showFrame(float centerX, float centerY) {
        PlayerFakeView view = new PlayerFakeView(RuntimeEnvironment.getApplication());
        view.initSurface(new VeMSize(400, 300), true);
        ScaleRotateViewState state = new ScaleRotateViewState();
        state.mPosInfo = new StylePositionModel(centerX, centerY, 80, 40);
        view.setScaleRotateState(state);
        // Measure and layout give the view the same 400 by 300 size as its surface before any
        // touch is sent.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 300);
        return view;
    }

    /**
     * Each event is sent with equal down and event times and no meta state. It is then recycled,
     * since MotionEvent.obtain takes it from a pool.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void dragMovesTheFrameAndReportsEachStepAndTheEnd() {
        // The finger goes down on the frame's centre, so the drag starts on the frame.
        PlayerFakeView view = showFrame(100, 100);
        List<String> calls = new ArrayList<>();
        view.setOnMoveListener(new PlayerFakeView.OnMoveListener() {
            @Override
            public void onMove(RectF boundRectF, float angle, int actionId) {
                calls.add("move " + actionId + " " + boundRectF.centerX());
            }

            @Override
            public void onMoveStop(int actionId, boolean moveWithScale, boolean onKeyframing) {
                calls.add("stop " + actionId + " " + moveWithScale);
            }

            @Override
            public void onDown() {
                calls.add("down");
            }
        });

        touch(view, MotionEvent.ACTION_DOWN, 100, 100);
        touch(view, MotionEvent.ACTION_MOVE, 130, 110);
        touch(view, MotionEvent.ACTION_UP, 130, 110);

        // The listener sees the down first, then one move reporting action id 64 and the new
        // centre x of 130, then a stop with moveWithScale true.
        assertEquals("[down, move 64 130.0, stop 64 true]", calls.toString());
        // The centre moved by the finger's offset: 100 + 30 = 130 across and 100 + 10 = 110 down.
        assertEquals(130, view.getScaleRotateView().getScaleViewState().mPosInfo.getmCenterPosX(), 0.01);
        assertEquals(110, view.getScaleRotateView().getScaleViewState().mPosInfo.getmCenterPosY(), 0.01);
    }

    @Test
    public void touchOffTheFrameLeavesItAndTheFrameSnapsToTheCentre() {
        PlayerFakeView view = showFrame(100, 100);
        List<String> aligned = new ArrayList<>();
        view.setAlignListener((PlayerFakeView.AlignListener) aligned::add);

        // (300, 250) is well away from the frame around (100, 100), so this drag must leave the
        // frame where it is.
        touch(view, MotionEvent.ACTION_DOWN, 300, 250);
        touch(view, MotionEvent.ACTION_MOVE, 320, 260);
        touch(view, MotionEvent.ACTION_UP, 320, 260);
        assertEquals(100, view.getScaleRotateView().getScaleViewState().mPosInfo.getmCenterPosX(), 0.01);

        touch(view, MotionEvent.ACTION_DOWN, 100, 100);
        touch(view, MotionEvent.ACTION_MOVE, 197, 100);
        touch(view, MotionEvent.ACTION_UP, 197, 100);
        // 197 lies 3 px from the middle of the 400 px width, so the centre snaps to 200 and the
        // align listener is told once, with vertical_center.
        assertEquals(200, view.getScaleRotateView().getScaleViewState().mPosInfo.getmCenterPosX(), 0.01);
        assertEquals("[vertical_center]", aligned.toString());
    }

    @Test
    public void cornerIconDeletesAndHideDropsTheFrame() {
        PlayerFakeView view = showFrame(100, 100);
        List<String> deleted = new ArrayList<>();
        view.setOnDelListener(() -> deleted.add("delete"));

        // The corner delete icon is the view's second child.
        View corner = view.getChildAt(1);
        assertEquals(View.VISIBLE, corner.getVisibility());
        corner.performClick();
        assertEquals("[delete]", deleted.toString());

        view.hideFakeView();
        assertEquals(View.GONE, view.getScaleRotateView().getVisibility());
        assertEquals(View.GONE, corner.getVisibility());
    }
}
