package com.dordeno.mobile.supertimeline.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.MotionEvent;
import com.dordeno.mobile.supertimeline.MoveState;
import com.dordeno.mobile.supertimeline.bean.ClipBean;
import com.dordeno.mobile.supertimeline.callback2.ClipEventListener;
import com.dordeno.mobile.supertimeline.callback2.SortListener;
import com.dordeno.mobile.supertimeline.plug.clip.ClipTimelineView;
import com.dordeno.mobile.supertimeline.util.DisplayUtils;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * 超级时间线的基类view。
 */
public class BaseSuperTimeLine extends MyScrollView {
  protected long currentTime;

  protected BottomLayer bottomLayer;

  protected ClipDragState clipDragState;
  /**
   * 锚点的view
   */
  protected AnchorView anchorView;

  private SnapHelper dragHelper;

  protected SuperTimeLineFloat floatView;

  protected SortListener logger;

  protected ClipEventListener clipListener;

  protected long animStartTime;
  protected long animEndTime;
  protected long animDuration;

  private float animFromX;
  private float animToX;
  private float touchOffsetX;

  protected int dividerWidth = (int) DisplayUtils.dpToPx(getContext(), 88);
  protected int musicPanelWidth = (int) DisplayUtils.dpToPx(getContext(), 196);
  // Horizontal bounds of the drop zone, centred on the screen
  protected int leftBound = DisplayUtils.getScreenWidth(getContext()) / 2 - dividerWidth / 2 - 20;
  protected int rightBound = DisplayUtils.getScreenWidth(getContext()) / 2 + dividerWidth / 2 + 20;
  protected int edgePadding = (int) DisplayUtils.dpToPx(getContext(), 20);
  protected int deleteIconTop = (int) DisplayUtils.dpToPx(getContext(), 196);
  protected int dpUnit = (int) DisplayUtils.dpToPx(getContext(), 52);
  protected float sortProgress = 0;
  /**
   * 52dp of timeline covers 1500 time units; at density 2 that is 1500 / 104 ≈ 14.4 per pixel.
   */
  protected float timePerPixel = 1500.0F / DisplayUtils.dpToPx(getContext(), 52);


  class ClipDragState {
    LinkedList<ClipBean> clips = new LinkedList<>();
    HashMap<ClipBean, ClipTimelineView> clipViews = new HashMap<>();
    ClipBean fromItem;
    ClipBean selectedClip;
    float clipTouchOffsetX;

    int sortIndex;

    private float moveProgress = 0;
    private float fadeProgress = 0;
    private ValueAnimator moveInAnimator = ValueAnimator.ofFloat(0, 1);
    private ValueAnimator moveOutAnimator;
    private ValueAnimator fadeAnimator;
    private ValueAnimator fadeInAnimator;
    private ValueAnimator endAnimator;

    LinkedList<ClipBean> clipQueue;

    private void handleTrimTouch(MotionEvent event) {
      if (clipListener != null && selectedClip != null) {

        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
          // On ACTION_DOWN, record the pixel gap between the finger and the clip's right edge so
          // later moves keep that gap instead of snapping the edge to the finger.
          clipTouchOffsetX = event.getX() - getWidth() / 2 + getScrollX() -
                  (selectedClip.startTime + selectedClip.length) / timePerPixel;
        }

        // Pixel offset from the viewport centre, plus scroll, converted to time.
        long time = (long) (timePerPixel * (event.getX() - clipTouchOffsetX - getWidth() / 2 + getScrollX()));
        time = dragHelper.snapTo(event.getX() - touchOffsetX, time,
                selectedClip.startTime + selectedClip.length);

        // Both blocks are cleared on every event and set again only while the edge is held at a
        // limit.
        touchBlockState.setTouchBlocked(false);
        touchBlockState.setInterceptBlocked(false);
        long maxClipDuration = selectedClip.trimStart - selectedClip.trimEnd;
        if (time >= selectedClip.startTime + maxClipDuration) {
          time = selectedClip.startTime + maxClipDuration;
          touchBlockState.setTouchBlocked(true);
          touchBlockState.setInterceptBlocked(true);
        } else if (time <= selectedClip.startTime + selectedClip.position) {
          time = selectedClip.startTime + selectedClip.position;
          touchBlockState.setTouchBlocked(true);
          touchBlockState.setInterceptBlocked(true);
        }
        long length = time - selectedClip.startTime;

        // End-film clips never report a trim; the snap helper and touch block are reset before
        // leaving.
        if (selectedClip.isEndFilm) {
          dragHelper.reset();
          setTouchBlock(TouchBlocker.BlockType.Null);
          return;
        }

        switch (event.getActionMasked()) {
          case MotionEvent.ACTION_DOWN:
            clipListener.onDragClip(selectedClip, selectedClip.startTime, length, MoveState.Start, ClipEventListener.DragEdge.Right);
            break;
          case MotionEvent.ACTION_MOVE:
            // Report a move only when the clamped length actually changes, so repeated events at a
            // limit send nothing.
            if (length != selectedClip.length) {
              clipListener.onDragClip(selectedClip, selectedClip.startTime, length, MoveState.Ing, ClipEventListener.DragEdge.Right);
            }
            break;

          case MotionEvent.ACTION_CANCEL:
          case MotionEvent.ACTION_UP:
            dragHelper.reset();
            // The end event carries the clip's stored length, not the last computed one.
            clipListener.onDragClip(selectedClip, selectedClip.startTime, selectedClip.length, MoveState.End, ClipEventListener.DragEdge.Right);
            setTouchBlock(TouchBlocker.BlockType.Null);
        }
      }
    }


    void startSort(ClipBean item) {
      // A non-zero sortProgress means a sort animation has not fully reversed, so a new sort is
      // ignored.
      if (item == null || sortProgress != 0) {
        return;
      }
      fromItem = item;
      animStartTime = currentTime;
      setTouchBlock(TouchBlocker.BlockType.Sort);
      // animEndTime and animDuration hold scroll positions in pixels, not times; the fade-in
      // scrolls from animEndTime to animDuration.
      animEndTime = getScrollX();
      animDuration = animEndTime;
      sortIndex = clips.indexOf(fromItem);

      clipQueue.clear();
      clipQueue.addAll(clips);

      for (int i = 0; i < clips.size(); i++) {
        ClipBean clip = clips.get(i);
        ClipTimelineView clipItem = clipViews.get(clip);
        // End-film views are taken out of the layout while sorting.
        if (clipItem != null && clip.isEndFilm) {
          BaseSuperTimeLine.this.removeView(clipItem);
        }

        if (clipItem != null && clip == fromItem) {
          // Re-add the dragged clip so it is drawn above the others
          BaseSuperTimeLine.this.removeView(clipItem);
          BaseSuperTimeLine.this.addView(clipItem);
          // Target scroll puts the centre of the dragged clip's thumbnail slot under the finger:
          // size 100, i = 2, width 1080, touchX 300 gives 250 + 540 - 300 = 490.
          animDuration = (long) (clipItem.getThumbnailSize() *
                  (i + 0.5f) + getWidth() / 2 - touchX);
        }
      }

      // Cancel both animators so only one of them writes sortProgress and the scroll at a time.
      if (fadeInAnimator != null && fadeInAnimator.isRunning()) {
        fadeInAnimator.cancel();
      }
      if (endAnimator != null && endAnimator.isRunning()) {
        endAnimator.cancel();
      }

      fadeInAnimator = ValueAnimator.ofFloat(0, 1);
      fadeInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
          final float value = (float) animation.getAnimatedValue();
          sortProgress = value;
          floatView.setSortingValue(BaseSuperTimeLine.this.sortProgress);
          for (ClipBean clip : clips) {
            ClipTimelineView clipItem = clipViews.get(clip);
            if (clipItem != null) {
              clipItem.setSortAnimF(sortProgress);
            }
          }
          anchorView.setSortAnimF(sortProgress);

          animFromX = touchX;
          // animToX holds the finger's vertical coordinate here and in handleSortTouch.
          animToX = touchY;
          updateSortingViews();
          scrollToPosition((int) (animEndTime + value * (animDuration - animEndTime)), 0);
          BaseSuperTimeLine.this.requestLayout();
        }
      });

      fadeInAnimator.setDuration(200);
      fadeInAnimator.addListener(new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
          bottomLayer.setScale(0.8f);
        }

        @Override
        public void onAnimationEnd(Animator animation) {

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
      });

      if (logger != null) {
        logger.onScrollStart();
      }
      fadeInAnimator.start();
    }


    void endSort(boolean resort) {
      BaseSuperTimeLine.this.setTouchBlock(TouchBlocker.BlockType.Null);
      fadeAnimator.cancel();

      // Both indices are read before clips is overwritten with the queued order.
      final int oldIndex = clips.indexOf(fromItem);
      final int newIndex = clipQueue.indexOf(fromItem);

      clips.clear();
      clips.addAll(clipQueue);

      refreshClipPositions2();
      linkPreviousClips();

      bringClipsToFront();
      for (ClipBean clip : clips) {
        ClipTimelineView clipItem = clipViews.get(clip);
        if (clipItem != null) {
          clipItem.setTranslationX(0);
          clipItem.setTranslationY(0);
        }
      }

      if (endAnimator != null && endAnimator.isRunning()) {
        endAnimator.cancel();
      }

      if (fadeInAnimator != null && fadeInAnimator.isRunning()) {
        fadeInAnimator.cancel();
      }

      // When the dragged clip is dropped last, start times of the preceding clips are rebuilt with
      // transitions overlapping. Lengths 3000 (transition 500) and 2000 give 4500, and the end
      // animation scrolls to that point in pixels.
      if (resort && clips.size() > 1 && fromItem == clips.getLast()) {
        long time = 0;
        for (int i = 0; i < clips.size() - 1; i++) {
          ClipBean clip = clips.get(i);
          clip.index = i;
          clip.startTime = time;
          time += clip.length;
          if (clip.defaultTransition != null) {
            time -= clip.defaultTransition.duration;
          }
        }
        long groupLength = (long) (time / timePerPixel);
        animEndTime = groupLength;
      }
      endAnimator = ValueAnimator.ofFloat(0, 1);
      endAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
          final float value = (float) animation.getAnimatedValue();
          sortProgress = 1 - value;
          floatView.setSortingValue(BaseSuperTimeLine.this.sortProgress);
          for (ClipBean clip : clips) {
            ClipTimelineView clipItem = clipViews.get(clip);
            if (clipItem != null) {
              clipItem.setSortAnimF(sortProgress);
            }
          }
          anchorView.setSortAnimF(sortProgress);
          // Scrolls back from animDuration to animEndTime as sortProgress falls from 1 to 0.
          scrollToPosition((int) (animDuration + value * (animEndTime - animDuration)), 0);
          BaseSuperTimeLine.this.requestLayout();
        }
      });

      endAnimator.setDuration(200);
      endAnimator.addListener(new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
          // fromItem is cleared only when the end animation completes, not when it is cancelled.
          fromItem = null;
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
      });

      if (logger != null) {
        int fromIndex = resort ? newIndex : oldIndex;
        logger.onClipResized(fromItem, fromIndex, newIndex);
      }
      endAnimator.start();
    }


    private void updateSortingViews() {
      if (fromItem == null) {
        return;
      }
      ClipTimelineView clipItem = clipViews.get(fromItem);
      if (clipItem != null) {
        // The lifted clip sits two thirds of its sort height above the finger.
        float offsetY = clipItem.getSortHeight() * 2f / 3f;
        // Horizontal drop target near the screen centre, shifted by up to half of edgePadding
        // toward the finger's side.
        float offsetX = getWidth() / 2 +
                (animFromX / getWidth() - 0.5f) * edgePadding;
        // Translations are relative to the clip's layout position in scrolled content, so the
        // scroll is added back.
        float originX = animFromX - clipItem.getLeft() - clipItem.getSortWidth() / 2f + getScrollX();
        float originY = animToX - clipItem.getTop() - clipItem.getSortHeight() / 2f - offsetY;
        float targetX = offsetX - clipItem.getLeft() -
                clipItem.getSortWidth() / 2f + getScrollX();
        float targetY = deleteIconTop + dividerWidth / 2 + (animToX - deleteIconTop) /
                (getHeight()) * edgePadding - clipItem.getTop() -
                clipItem.getSortHeight() / 2f;

        // Blend between following the finger and sitting in the drop zone
        clipItem.setTranslationX(originX + moveProgress * (targetX - originX));
        clipItem.setTranslationY(originY + moveProgress * (targetY - originY));
      }

      // The bottom layer scales from 0.8 to 1.0 as the clip moves into the drop zone.
      float scale = 0.8f + 0.2f * moveProgress;
      bottomLayer.setScale(scale);
    }

    private void handleSortTouch(MotionEvent event) {
      switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
        default:
          break;
        case MotionEvent.ACTION_MOVE:
          animFromX = event.getX();
          animToX = event.getY();
          // Entering the drop zone starts the move-in only from rest; leaving it starts the
          // move-out only if some move-in progress exists.
          if (animToX >= musicPanelWidth && animFromX >= leftBound && animFromX <= rightBound && moveProgress == 0) {
            moveOutAnimator.cancel();
            if (!moveInAnimator.isRunning()) {
              moveInAnimator.start();
            }
          }

          if ((animToX < musicPanelWidth || animFromX < leftBound || animFromX > rightBound) && moveProgress != 0) {
            moveInAnimator.cancel();
            if (!moveOutAnimator.isRunning()) {
              moveOutAnimator.start();
            }
          }

          if (sortProgress == 1) {
            // Slot under the finger in content coordinates, dpUnit wide: x 600, scroll 300, width
            // 1080, dpUnit 104 gives 3. The result is clamped to 0..size-1.
            float index = (animFromX + getScrollX() - getWidth() / 2) / dpUnit;
            index = index < 0 ? 0 : index;
            int insertIndex = (int) index;
            if (insertIndex > clips.size() - 1) {
              insertIndex = clips.size() - 1;
            }

            if (sortIndex < clips.size() && sortIndex != insertIndex) {
              // An end-film slot is never an insert target, but the reorder fade restarts either
              // way.
              if (!clips.get(insertIndex).isEndFilm) {
                sortIndex = insertIndex;
                clipQueue.clear();
                clipQueue.addAll(clips);
                clipQueue.remove(fromItem);
                clipQueue.add(insertIndex, fromItem);
              }
              fadeAnimator.cancel();
              fadeAnimator.start();
            }
          }
          updateScrollLimits();
          updateSortingViews();
          break;

        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
          // Releasing inside the drop zone selects the clip and ends with a resort; anywhere else
          // ends without one.
          if (clipListener != null && moveProgress != 0) {
            clipListener.onClipSelected(clipDragState.fromItem);
            clipDragState.endSort(true);
          } else {
            clipDragState.endSort(false);
          }
          break;
      }
    }


    private void updateScrollLimits() {
      if (touchBlockState.getTouchBlock() != TouchBlocker.BlockType.Sort) {
        return;
      }

      // With one clip or none, scrolling is blocked both ways.
      if (clips.size() <= 1) {
        touchBlockState.setInterceptBlocked(true);
        touchBlockState.setTouchBlocked(true);
        return;
      } else {
        touchBlockState.setInterceptBlocked(false);
        touchBlockState.setTouchBlocked(false);
      }
      ClipBean first = clips.getFirst();
      ClipBean last = clips.getLast();

      // The dragged clip does not count as first or last
      first = first == fromItem ? (clips.size() > 1 ? clips.get(1) : first) : first;
      last = last == fromItem ? (clips.size() > 1 ? clips.get(clips.size() - 2) : last) : last;

      ClipTimelineView firstItem = clipViews.get(first);
      ClipTimelineView lastItem = clipViews.get(last);

      // Stop scrolling once the first clip's left edge passes one eighth of the width, or the last
      // clip's end falls inside seven eighths minus one slot.
      if (firstItem != null && firstItem.getX() - getScrollX() >= getWidth() * 1f / 8) {
        touchBlockState.setTouchBlocked(true);
      }

      if (lastItem != null && lastItem.getX() - getScrollX() + dpUnit <= getWidth() * 7f / 8 - dpUnit) {
        touchBlockState.setInterceptBlocked(true);
      }
    }


    private void updateReorderOffsets() {
      for (ClipBean clip : clipQueue) {
        if (clip == fromItem) {
          continue;
        }

        ClipTimelineView clipViewItem = clipViews.get(clip);
        if (clipViewItem != null) {
          final float current = clipViewItem.getTranslationX();
          // Each clip is offset by its index change times dpUnit, eased toward that target by
          // fadeProgress on every call.
          final float target = (clipQueue.indexOf(clip) - clips.indexOf(clip)) * dpUnit;
          final float value = current + fadeProgress * (target - current);
          clipViewItem.setTranslationX(value);
        }
      }
    }
  }

}
