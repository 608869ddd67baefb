/*
 * Abstract FrameLayout that scrolls its content horizontally. onInterceptTouchEvent takes a
 * gesture once it becomes a drag past the touch slop, a two-finger pinch, or any touch while a
 * block is set. onTouchEvent then moves content with overScrollBy, reports pinch distances and
 * taps, and on release flings or springs back through an OverScroller. computeScroll steps that
 * scroller each frame and runs the onBeforeScroll and onScrollUpdated hooks. The
 * needsScrollCompute flag is raised by layout, view and scrollToPosition changes and cleared at
 * the end of each computeScroll. Subclasses supply the scroll range, the content width and the
 * gesture callbacks.
 */
package com.dordeno.mobile.supertimeline.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.OverScroller;

public abstract class MyScrollView extends FrameLayout {

    /**
     * Drives flings and spring-backs; a scroller still running at touch-down means the finger
     * caught a moving view.
     */
    private OverScroller mScroller;
    private int lastMotionX;
    /**
     * Id of the pointer that drives the drag; -1 means none, and moves are then ignored by
     * interception.
     */
    private int activePointerId = -1;
    /**
     * Latest touch position, written first by both touch methods and read each frame by the
     * edge-scroll animator.
     */
    protected float touchX, touchY;

    private boolean mIsBeingDragged = false;
    private VelocityTracker mVelocityTracker;
    private int mTouchSlop;
    private int mMinimumVelocity;
    private int mMaximumVelocity;
    private int overscrollDistance, overflingDistance;

    /**
     * Floored distance from the previous pinch event, passed as the old value to onPinchZoom.
     */
    private double lastPinchDistance;
    private boolean isPinching = false;
    /**
     * Set when a second finger goes down so that gesture's release is not reported as a single
     * tap; cleared when the last finger lifts.
     */
    private boolean skipNextTap = false;

    /**
     * Serves only as a frame tick for edge scrolling: its animated values are never read, and
     * setTouchBlock starts and cancels it.
     */
    protected ValueAnimator animator = ValueAnimator.ofFloat(1, 0);

    public MyScrollView(Context context) {
        super(context);
        // Each frame, a touch in the right eighth calls onEdgeScroll(false) and one in the left
        // eighth onEdgeScroll(true); on an 800 px wide view that means touchX above 700 or below
        // 100.
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (touchX > getWidth() * 7.0f / 8) {
                    onEdgeScroll(false);
                } else if (touchX < getWidth() * 1.0f / 8) {
                    onEdgeScroll(true);
                }
            }
        });
        // Repeats in one-second cycles with no end, until setTouchBlock(Null) cancels it.
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        // Null is the state in which both touch methods do normal scrolling; any other value
        // diverts touches to the subclass.
        touchBlockState = new TouchBlocker(TouchBlocker.BlockType.Null);
        // Starts clear, so the first computeScroll runs onBeforeScroll once the view has scrolled.
        needsScrollCompute = false;
        init();
    }

    /**
     * Repeats the setup of the one-argument constructor, including the edge-scroll listener.
     */
    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (touchX > getWidth() * 7.0f / 8) {
                    onEdgeScroll(false);
                } else if (touchX < getWidth() * 1.0f / 8) {
                    onEdgeScroll(true);
                }
            }
        });
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        touchBlockState = new TouchBlocker(TouchBlocker.BlockType.Null);
        needsScrollCompute = false;
        init();
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (touchX > getWidth() * 7.0f / 8) {
                    onEdgeScroll(false);
                } else if (touchX < getWidth() * 1.0f / 8) {
                    onEdgeScroll(true);
                }
            }
        });
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        touchBlockState = new TouchBlocker(TouchBlocker.BlockType.Null);
        needsScrollCompute = false;
        init();
    }

    /**
     * Reads density-scaled slop, fling velocity limits and overscroll distances once; the touch
     * code compares raw pixel deltas against them.
     */
    private void init() {
        setLayoutMode(LAYOUT_MODE_OPTICAL_BOUNDS);

        mScroller = new OverScroller(getContext());
        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
        overscrollDistance = configuration.getScaledOverscrollDistance();
        overflingDistance = configuration.getScaledOverflingDistance();
    }

    private void initVelocityTrackerIfNotExists() {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
    }

    /**
     * Returns the tracker to the system pool and drops the reference, so the next gesture obtains
     * a fresh one.
     */
    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /**
     * Clearing an existing tracker keeps samples from an earlier gesture out of the new fling
     * velocity.
     */
    private void initOrResetVelocityTracker() {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        } else {
            mVelocityTracker.clear();
        }
    }

    protected TouchBlocker touchBlockState;

    /**
     * Stores the block, then chooses the animator: Null cancels edge scrolling, Sort through
     * MusicCenter all fall through to start it, and other values such as DoNotBlock leave it as it
     * was.
     */
    protected void setTouchBlock(TouchBlocker.BlockType blockType) {
        touchBlockState.setTouchBlock(blockType);
        switch (blockType) {
            case Null:
                animator.cancel();
                break;

            case Sort:
                // Start animating the auto scroll

            case PopVideoLeft:
            case PopVideoRight:
            case PopVideoCenter:

            case PopSubtitleLeft:
            case PopSubtitleRight:
            case PopSubtitleCenter:

            case PopGlitchLeft:
            case PopGlitchCenter:
            case PopGlitchRight:

            case PopPicLeft:
            case PopPicRight:
            case PopPicCenter:

            case PopGifLeft:
            case PopGifRight:
            case PopGifCenter:

            case ClipLeft:
            case ClipRight:

            case MusicLeft:
            case MusicRight:
            case MusicCenter:
                animator.start();
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Recorded before any early return so the edge-scroll animator sees the latest finger
        // position.
        touchX = ev.getX();
        touchY = ev.getY();
        // DoNotBlock lets children receive the gesture with no drag state updated; any other
        // non-Null block sends the event to onBlockedTouch and intercepts it.
        if (touchBlockState.getTouchBlock() == TouchBlocker.BlockType.DoNotBlock) {
            return false;
        } else if (touchBlockState.getTouchBlock() != TouchBlocker.BlockType.Null) {
            onBlockedTouch(ev);
            return true;
        }

        final int action = ev.getAction();
        // Once a drag is under way, moves are taken without rechecking the slop.
        if (action == MotionEvent.ACTION_MOVE && mIsBeingDragged) {
            return true;
        }

        if (super.onInterceptTouchEvent(ev)) {
            return true;
        }

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN: {
                onTouchDown(ev);

                // The pointer count includes the finger just going down, so 1 is a fresh gesture
                // and 2 starts a pinch.
                if (ev.getPointerCount() == 1) {
                    lastMotionX = (int) ev.getX();
                    activePointerId = ev.getPointerId(0);

                    initOrResetVelocityTracker();
                    mVelocityTracker.addMovement(ev);

                    // A scroller still moving means the finger caught a fling, which counts as a
                    // drag at once.
                    mIsBeingDragged = !mScroller.isFinished();
                } else if (ev.getPointerCount() == 2) {
                    lastPinchDistance = getPointerDistance(ev);
                    isPinching = true;
                    onPinchStart();
                    skipNextTap = true;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // With no active pointer, as after the last finger lifted, a move cannot start a
                // drag.
                if (activePointerId == -1) {
                    break;
                }

                final int pointerIndex = ev.findPointerIndex(activePointerId);

                if (pointerIndex == -1) {
                    break;
                }

                final int x = (int) ev.getX(pointerIndex);
                final int xDiff = Math.abs(x - lastMotionX);
                // Only horizontal travel beyond the slop makes a drag; the parent is then told not
                // to take the rest of the gesture.
                if (xDiff > mTouchSlop) {
                    mIsBeingDragged = true;
                    lastMotionX = x;
                    initVelocityTrackerIfNotExists();
                    mVelocityTracker.addMovement(ev);
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    onDragStart();
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // The count still includes the lifting finger: 1 ends the gesture, 2 means one of
                // a pinch's fingers leaves and the other becomes active.
                if (ev.getPointerCount() == 1) {
                    mIsBeingDragged = false;
                    activePointerId = -1;
                    skipNextTap = false;
                } else if (ev.getPointerCount() == 2) {
                    isPinching = false;
                    onSecondaryPointerUp(ev);
                }
                break;
        }
        // True hands the rest of the gesture to onTouchEvent.
        return mIsBeingDragged || isPinching;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        touchX = ev.getX();
        touchY = ev.getY();
        // Unlike interception, DoNotBlock also counts as a block here and reaches onBlockedTouch.
        if (touchBlockState.getTouchBlock() != TouchBlocker.BlockType.Null) {
            onBlockedTouch(ev);
            return true;
        }

        // Every event, down included, feeds the tracker that sizes the fling on release.
        initVelocityTrackerIfNotExists();
        mVelocityTracker.addMovement(ev);

        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN: {
                if (ev.getPointerCount() == 1) {
                    // Touching a running fling turns into a drag, and the scroller is aborted so
                    // the content stops under the finger.
                    if ((mIsBeingDragged = !mScroller.isFinished())) {
                        final ViewParent parent = getParent();
                        if (parent != null) {
                            parent.requestDisallowInterceptTouchEvent(true);
                        }
                        onDragStart();
                    }

                    if (!mScroller.isFinished()) {
                        mScroller.abortAnimation();
                    }

                    lastMotionX = (int) ev.getX();
                    activePointerId = ev.getPointerId(0);
                } else if (ev.getPointerCount() == 2) {
                    lastPinchDistance = getPointerDistance(ev);
                    isPinching = true;
                    onPinchStart();
                    skipNextTap = true;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE:
                if (ev.getPointerCount() == 1) {
                    final int x = (int) ev.getX();
                    // Positive when the finger moves left, which scrolls the content right.
                    int deltaX = lastMotionX - x;
                    if (!mIsBeingDragged && Math.abs(deltaX) > mTouchSlop) {
                        final ViewParent parent = getParent();
                        if (parent != null) {
                            parent.requestDisallowInterceptTouchEvent(true);
                        }
                        mIsBeingDragged = true;
                        onDragStart();
                        // Removing the slop from the first step keeps the content from jumping:
                        // with slop 8, a move from 100 to 80 gives deltaX 20, scrolled as 12.
                        if (deltaX > 0) {
                            deltaX -= mTouchSlop;
                        } else {
                            deltaX += mTouchSlop;
                        }
                    }
                    if (mIsBeingDragged) {
                        // Scroll to follow the motion event
                        lastMotionX = x;


                        final int oldX = getScrollX();
                        final int oldY = getScrollY();
                        final int range = getScrollRange();
                        final int overscrollMode = getOverScrollMode();

                        // The drag may pass 0 or getScrollRange() by up to overscrollDistance; a
                        // true result means the scroll was clamped.
                        if (overScrollBy(deltaX, 0, getScrollX(), 0,
                                range, 0, overscrollDistance, 0, true)) {
                            // Break our velocity if we hit a scroll barrier.
                            mVelocityTracker.clear();
                        }
                    }
                } else if (ev.getPointerCount() == 2) {
                    // Two fingers give onPinchZoom the previous and current floored distances,
                    // then keep the current one for the next event.
                    double newDistance = getPointerDistance(ev);
                    onPinchZoom(lastPinchDistance, newDistance);
                    lastPinchDistance = newDistance;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // An active pinch ends, and an active drag is reset. It springs back into
                // [0, getScrollRange()].
                if (isPinching) {
                    isPinching = false;
                    onPinchEnd();
                }
                if (mIsBeingDragged && getChildCount() > 0) {
                    if (mScroller.springBack(getScrollX(), getScrollY(), 0, getScrollRange(),
                            0, 0)) {
                        postInvalidateOnAnimation();
                    }
                    activePointerId = -1;
                    mIsBeingDragged = false;
                    onDragEnd();
                    recycleVelocityTracker();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP: //finger up
                if (ev.getPointerCount() == 1) {
                    if (mIsBeingDragged) {
                        int initialVelocity;
                        final VelocityTracker velocityTracker = mVelocityTracker;
                        // Velocity in pixels per second, capped at mMaximumVelocity.
                        velocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                        initialVelocity = (int) velocityTracker.getXVelocity(activePointerId);
                        if (getChildCount() > 0) {
                            if (Math.abs(initialVelocity) > mMinimumVelocity) {
                                // Negated because the scroll runs opposite to the finger; slower
                                // releases spring back into range instead.
                                fling(-initialVelocity);
                            } else {
                                if (mScroller.springBack(getScrollX(), getScrollY(), 0,
                                        getScrollRange(), 0, 0)) {
                                    postInvalidateOnAnimation();
                                }
                            }
                        }

                        activePointerId = -1;
                        mIsBeingDragged = false;
                        onDragEnd();
                        recycleVelocityTracker();
                        skipNextTap = false;
                    } else {
                        // A release without a drag counts as a tap unless a pinch happened in this
                        // gesture.
                        if (!skipNextTap) {
                            onSingleTap(ev.getX(), ev.getY());
                        }
                        skipNextTap = false;
                    }
                } else if (ev.getPointerCount() == 2) {
                    // Lifting one of two fingers ends the pinch and moves tracking to the
                    // remaining finger.
                    isPinching = false;
                    onPinchEnd();
                    onSecondaryPointerUp(ev);
                }
                break;
        }
        return true;
    }

    /**
     * Measures between pointers 0 and 1, so the event needs two pointers; below the floor, old and
     * new values are equal and onPinchZoom sees no change.
     */
    public double getPointerDistance(MotionEvent event) {
        float dx = Math.abs(event.getX(0) - event.getX(1));
        float dy = Math.abs(event.getY(0) - event.getY(1));

        double length = Math.sqrt(dx * dx + dy * dy);
        return length < 200 ? 200 : length; // never smaller than 200
    }

    private void onSecondaryPointerUp(MotionEvent ev) {
        // Decodes the leaving pointer's index from the action bits; with two pointers the other
        // index, 1 or 0, becomes active.
        final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >>
                MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        final int pointerId = ev.getPointerId(pointerIndex);
        int newPointerIndex = (pointerIndex == 0) ? 1 : 0;
        lastMotionX = (int) ev.getX(newPointerIndex);
        activePointerId = ev.getPointerId(newPointerIndex);
        // Samples from the old pointer would distort the next fling, so they are dropped.
        if (mVelocityTracker != null) {
            mVelocityTracker.clear();
        }
    }

    /**
     * Flings between 0 and getChildTotalWidth() minus the view width, floored at 0, with half a
     * width of overshoot; content 3000 px wide in a 1000 px view scrolls in 0 to 2000 and may
     * overshoot by 500.
     */
    public void fling(int velocityX) {
        if (getChildCount() > 0) {
            int width = getWidth();
            int right = getChildTotalWidth();

            mScroller.fling(getScrollX(), getScrollY(), velocityX, 0, 0,
                    Math.max(0, right - width), 0, 0, width / 2, 0);
            // Schedules the frame whose computeScroll starts moving the view.
            postInvalidateOnAnimation();
        }
    }

    protected int getLastMotionX() {
        return lastMotionX;
    }

    @Override
    public void computeScroll() {
        // onBeforeScroll is skipped when a layout, a child change or scrollToPosition happened
        // since the last call, and when the scroll has not moved since it last ran or since
        // scrollToPosition, so a redraw reports no time.
        if (!needsScrollCompute && getScrollX() != lastScrollX) {
            lastScrollX = getScrollX();
            onBeforeScroll();
        }
        // While this returns true, each frame applies the scroller's step through overScrollBy,
        // which lands in onOverScrolled, and requests another frame.
        if (mScroller.computeScrollOffset()) {
            // The scroller isn't finished, meaning a fling or programmatic pan
            // operation is currently active
            int sX = getScrollX();
            int sY = getScrollY();
            int x = mScroller.getCurrX();
            int y = mScroller.getCurrY();

            if (sX != x || sY != y) {
                final int range = getScrollRange();
                final int overscrollMode = getOverScrollMode();

                if (overscrollMode != OVER_SCROLL_NEVER) {
                }
                int dx = (x - sX);
                int dy = (y - sY);

                // Lets the fling overshoot the range by up to overflingDistance.
                overScrollBy(dx, dy, sX, sY, range, 0, overflingDistance, 0, false);
                onScrollChanged(getScrollX(), getScrollY(), sX, sY);
            }
            postInvalidateOnAnimation();
        } else {
            if (needsScrollCompute) {
            }
        }
        // Cleared at the end of every pass, so a layout or scrollToPosition silences
        // onBeforeScroll for one pass only; onScrollUpdated runs on every pass.
        needsScrollCompute = false;
        onScrollUpdated();
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        // Treat animating scrolls differently
        if (!mScroller.isFinished()) {
            // During a fling the scroll is set directly, and hitting an edge turns the fling into
            // a spring-back into [0, getScrollRange()].
            final int oldX = getScrollX();
            final int oldY = getScrollY();
            setScrollX(scrollX);
            setScrollY(scrollY);
            onScrollChanged(getScrollX(), getScrollY(), oldX, oldY);
            if (clampedX) {
                mScroller.springBack(getScrollX(), getScrollY(), 0, getScrollRange(), 0, 0);
            }
        } else {
            // Touch drags apply the clamped position straight through View.scrollTo.
            super.scrollTo(scrollX, scrollY);
        }
    }

    protected abstract void onDragStart();

    protected abstract void onDragEnd();

    protected abstract void onPinchStart();

    protected abstract void onPinchEnd();

    protected void onBeforeScroll() {
    }

    protected void onScrollUpdated() {
    }

    /**
     * Called on each edge-animator frame while a block is set and the finger is near an edge; true
     * means the left edge.
     */
    protected abstract void onEdgeScroll(boolean scollLeft);

    protected abstract void onPinchZoom(double oldDis, double newDis);

    /**
     * Receives every touch event while a block other than Null is set.
     */
    protected abstract boolean onBlockedTouch(MotionEvent event);

    protected abstract void onSingleTap(float x, float y);

    protected abstract void onTouchDown(MotionEvent event);

    /**
     * Sets the upper fling limit used by fling.
     */
    protected abstract int getChildTotalWidth();

    /**
     * Upper bound for drag clamping and for every spring-back.
     */
    protected abstract int getScrollRange();

    /**
     * True after a layout request, a one-argument addView or removeView, or scrollToPosition,
     * until the next computeScroll ends.
     */
    private boolean needsScrollCompute;

    /**
     * The scroll that onBeforeScroll last ran on, or that scrollToPosition set.
     */
    private int lastScrollX;

    @Override
    public void requestLayout() {
        super.requestLayout();
        // Raised so the next computeScroll skips onBeforeScroll.
        needsScrollCompute = true;
    }

    @Override
    public void addView(View child) {
        super.addView(child);
        needsScrollCompute = true;
    }

    @Override
    public void removeView(View view) {
        super.removeView(view);
        needsScrollCompute = true;
    }

    /**
     * Recording x as lastScrollX and raising the flag keep onBeforeScroll from firing for this
     * move, even after the flag clears.
     */
    public void scrollToPosition(int x, int y) {
        needsScrollCompute = true;
        lastScrollX = x;
        super.scrollTo(x, y);
    }
}
