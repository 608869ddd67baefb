/*
 * Draws a draggable colour-picker indicator inside a limit rectangle that may be rotated, and
 * reports its position to a ChromaListener. setRectAndRotation supplies the rectangle and angle,
 * and recentres the indicator when the rectangle changes. Touches go through a GestureDetector:
 * onDown reports the start, onScroll moves the centre and pushes mapped coordinates into an RxJava
 * emitter, and lifting the finger reports the final position. Pushed positions are debounced by 80
 * ms and handed to pickColor on the main thread, and a nonzero colour replaces the placeholder
 * drawable with the ring drawn in that colour.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.chroma;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.vivacut.editor.R;

import java.util.concurrent.TimeUnit;

/**
 * 取色视图：在可旋转的限定区域内拖动取色指示器
 */
public class ChromaView extends RelativeLayout {

  private float ringStrokeWidth = DimenUtils.dpToPixel(9);
  private float strokeWidth = DimenUtils.dpToPixel(1);

  /**
   * Each radius subtracts half its stroke so the stroke's outer edge lands on the whole dp value,
   * so the outer circle's edge sits at 40dp.
   */
  private float outerRadius = DimenUtils.dpToPixel(40) - strokeWidth / 2;
  /**
   * The 9dp ring's outer edge is at 39dp and its inner edge at 30dp, meeting the inner circle.
   */
  private float ringRadius = DimenUtils.dpToPixel(39) - ringStrokeWidth / 2;
  private float innerRadius = DimenUtils.dpToPixel(30) - strokeWidth / 2;
  private float cornerRadius = DimenUtils.dpToPixel(.5f);

  /**
   * One rect is reused for all four ticks, so drawing allocates nothing.
   */
  private RectF tickRect = new RectF();
  /**
   * Each tick runs from tickGap to tickLength away from the centre (1dp to 7dp), leaving a 2dp
   * clear cross at the centre.
   */
  private float tickLength = DimenUtils.dpToPixel(7);
  private float tickGap = DimenUtils.dpToPixel(1);
  private float tickWidth = DimenUtils.dpToPixel(1);

  private Paint fillPaint;
  private Paint ringPaint;
  private Paint strokePaint;
  /**
   * Angle in degrees; mapToRotated applies it negated around the limit rect's centre.
   */
  private float rotation;

  private io.reactivex.disposables.Disposable disposable;
  private RectF limitRectF;
  private Drawable placeholderDrawable;
  /**
   * Holds the emitter only once setOnTouchListener has subscribed; while null, onScroll emits
   * nothing.
   */
  private io.reactivex.Emitter dataObserver;
  private ChromaListener touchListener;

  /**
   * Indicator centre in view pixels; (0,0) means no limit rect has been applied yet.
   */
  private Point center = new Point();
  private Point scratchPoint = new Point();
  private GestureDetector gestureDetector;

  /**
   * True draws the placeholder drawable; notifyColor clears it on a nonzero colour and reset sets
   * it again.
   */
  private boolean showDefault = true;

  public ChromaView(Context context) {
    this(context, null);
  }

  public ChromaView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ChromaView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  private void init() {
    int colorAccent =
        ContextCompat.getColor(AppContextHolder.getContext(), R.color.color_ff203d);
    fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    fillPaint.setColor(colorAccent);

    ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // The ring has no colour until setColor or notifyColor assigns one.
    ringPaint.setStyle(Paint.Style.STROKE);
    ringPaint.setStrokeWidth(ringStrokeWidth);

    strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    strokePaint.setColor(colorAccent);
    strokePaint.setStyle(Paint.Style.STROKE);
    strokePaint.setStrokeWidth(strokeWidth);

    placeholderDrawable =
        ContextCompat.getDrawable(AppContextHolder.getContext(), R.drawable.editor_collage_chroma_default_view);

    gestureDetector = new GestureDetector(getContext(), new TouchGestureListener());
  }

  @Override
  protected void dispatchDraw(Canvas canvas) {
    // Returning here also skips super.dispatchDraw, so child views are not drawn either.
    if (center.x == 0 && center.y == 0) {
      return;
    }
    // Clamping writes back into center, so drawing can move the stored position.
    clampToBounds(center);
    canvas.save();
    if (!showDefault) {
      canvas.drawCircle(center.x, center.y, outerRadius, strokePaint);

      canvas.drawCircle(center.x, center.y, ringRadius, ringPaint);

      canvas.drawCircle(center.x, center.y, innerRadius, strokePaint);
      //left
      tickRect.set(center.x - tickLength,
          center.y - tickWidth / 2,
          center.x - tickGap,
          center.y + tickWidth / 2);

      canvas.drawRoundRect(tickRect, cornerRadius, cornerRadius, fillPaint);
      //right
      tickRect.set(center.x + tickGap,
          center.y - tickWidth / 2,
          center.x + tickLength,
          center.y + tickWidth / 2);

      canvas.drawRoundRect(tickRect, cornerRadius, cornerRadius, fillPaint);
      //top
      tickRect.set(center.x - tickWidth / 2,
          center.y - tickLength,
          center.x + tickWidth / 2,
          center.y - tickGap);

      canvas.drawRoundRect(tickRect, cornerRadius, cornerRadius, fillPaint);
      //bottom
      tickRect.set(center.x - tickWidth / 2,
          center.y + tickGap,
          center.x + tickWidth / 2,
          center.y + tickLength);

      canvas.drawRoundRect(tickRect, cornerRadius, cornerRadius, fillPaint);
    } else {
      // The placeholder fills the square around the outer circle, 2 * outerRadius on each side.
      placeholderDrawable.setBounds((int) (center.x - outerRadius),
          (int) (center.y - outerRadius),
          (int) (center.x + outerRadius),
          (int) (center.y + outerRadius));
      placeholderDrawable.draw(canvas);
    }
    canvas.restore();
    super.dispatchDraw(canvas);
  }

  /**
   * Clamps x to 0..width and then y to 0..height, stopping after any clamp that lands the point
   * inside the limit rect. With a width of 500 and a height of 400, (-10, 600) becomes (0, 600)
   * and then (0, 400) unless (0, 600) already lies in the rect.
   */
  private void clampToBounds(Point point) {
    // Before layout the size is zero and clamping would pin the point to the corner.
    if (getWidth() == 0 || getHeight() == 0) {
      return;
    }
    if (point.x < 0) {
      point.x = 0;
      if (containsPoint(new float[] { point.x, point.y })) {
        return;
      }
    }
    if (point.x > this.getWidth()) {
      point.x = this.getWidth();
      if (containsPoint(new float[] { point.x, point.y })) {
        return;
      }
    }
    if (point.y < 0) {
      point.y = 0;
      if (containsPoint(new float[] { point.x, point.y })) {
        return;
      }
    }
    if (point.y > this.getHeight()) {
      point.y = this.getHeight();
      if (containsPoint(new float[] { point.x, point.y })) {
        return;
      }
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // The detector sees every event so that onDown, onScroll and onSingleTapConfirmed fire;
    // returning true keeps the rest of the gesture coming here.
    gestureDetector.onTouchEvent(event);
    int action = event.getAction();
    switch (action) {
      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_UP:
        // Lifting or cancelling the touch reports the final mapped position once a listener and
        // limit rect are set, even when no scroll happened.
        if (touchListener != null && limitRectF != null) {
          double[] doubles = mapToRotated(new float[] { center.x, center.y });
          // This bypasses the debounce, so the listener gets the release position at once.
          touchListener.onMove(doubles);
        }
        break;
      default:
    }
    return true;
  }

  /**
   * Without a limit rect, only the flag changes and no redraw is requested.
   */
  public void reset() {
    showDefault = true;
    if (limitRectF == null) {
      return;
    }
    center.x = (int) limitRectF.centerX();
    center.y = (int) limitRectF.centerY();
    invalidate();
  }

  private void setLimitRectF(RectF limitRectF) {
    if (limitRectF == null) {
      return;
    }
    // Recentres only when the rect differs by equals, so resending the same rect keeps a dragged
    // position; a rect of (0,0,200,100) puts the centre at (100,50).
    if (!limitRectF.equals(this.limitRectF)) {
      center.x = (int) limitRectF.centerX();
      center.y = (int) limitRectF.centerY();
    }
    this.limitRectF = limitRectF;
  }

  public RectF getLimitRectF() {
    return limitRectF;
  }

  private void setDegree(float degree) {
    this.rotation = degree;
  }

  public void setRectAndRotation(RectF region, float degree) {
    setLimitRectF(region);
    setDegree(degree);
    invalidate();
  }

  public void setOnTouchListener(ChromaListener listener) {
    this.touchListener = listener;
    // Scroll positions are debounced before the color is picked on the main thread
    disposable =
        Observable.<double[]>create(this::setDataObserver)
            .debounce(80, TimeUnit.MILLISECONDS)
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(doubles -> notifyColor(listener, doubles), throwable -> { });
  }

  void setDataObserver(ObservableEmitter emitter) throws Exception {
    this.dataObserver = emitter;
  }

  void notifyColor(ChromaListener listener, double[] doubles) throws Exception {
    if (listener == null) {
      return;
    }
    int color = listener.pickColor(doubles);
    // A result of 0 counts as no colour, so the placeholder or the previous colour stays.
    if (color == 0) {
      return;
    }
    showDefault = false;
    ringPaint.setColor(color);
    invalidate();
  }

  class TouchGestureListener extends GestureDetector.SimpleOnGestureListener {

    @Override
    public boolean onDown(MotionEvent e) {
      if (touchListener != null && limitRectF != null) {
        double[] doubles = mapToRotated(new float[] { center.x, center.y });
        touchListener.onStart(doubles);
      }
      return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
      scratchPoint.set(center.x, center.y);
      scratchPoint.offset((int) -distanceX, (int) -distanceY);
      if (limitRectF != null && !containsPoint(new float[] { scratchPoint.x, scratchPoint.y })) {
        if (rotation != 0) {
          return false;
        }
        if (scratchPoint.x < limitRectF.left || scratchPoint.x > limitRectF.right) {
          distanceX = 0;
        }
        if (scratchPoint.y < limitRectF.top || scratchPoint.y > limitRectF.bottom) {
          distanceY = 0;
        }
      }
      if (scratchPoint.x < 0 || scratchPoint.x > getWidth()) {
        distanceX = 0;
      }
      if (scratchPoint.y < 0 || scratchPoint.y > getHeight()) {
        distanceY = 0;
      }
      if (distanceX == 0 && distanceY == 0) {
        return false;
      }
      // The int casts drop fractions, so a move under one pixel in an event leaves the centre
      // unchanged.
      center.offset((int) -distanceX, (int) -distanceY);
      if (dataObserver != null && limitRectF != null) {
        double[] doubles = mapToRotated(new float[] { center.x, center.y });
        dataObserver.onNext(doubles);
      }
      invalidate();
      // onTouchEvent ignores this return value.
      return super.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
      return super.onSingleTapUp(e);
    }

    @Override
    public boolean onSingleTapConfirmed(final MotionEvent e) {
      // Only taps outside the limit rect, or any tap when no rect is set, reach onTap.
      if (touchListener != null && (limitRectF == null || !containsPoint(new float[] { e.getX(), e.getY() }))) {
        touchListener.onTap(e);
      }
      return super.onSingleTapConfirmed(e);
    }
  }

  /**
   * Needs a non-null limitRectF; the point is first mapped into the rect's unrotated frame, then
   * tested with RectF.contains.
   */
  public boolean containsPoint(float[] point) {
    double[] original = mapToRotated(point);
    if (limitRectF.contains((float) original[0], (float) original[1])) {
      return true;
    }
    return false;
  }

  /**
   * Rotates a point in view coordinates by the negative rotation around the
   * center of the limit rect, mapping it into the rect's unrotated coordinates.
   *
   * @param point point in view coordinates
   * @return point in the unrotated coordinate system of the limit rect
   */
  public double[] mapToRotated(float[] point) {
    float px = limitRectF.centerX();
    float py = limitRectF.centerY();
    float x = point[0];
    float y = point[1];

    // With the rect centred at (100,100) and a rotation of 90, the point (100,0) maps to (0,100).
    double rotatedX =
        px
            + (x - px) * Math.cos(Math.toRadians(-rotation))
            - (y - py) * Math.sin(Math.toRadians(-rotation));
    double rotatedY =
        py
            + (x - px) * Math.sin(Math.toRadians(-rotation))
            + (y - py) * Math.cos(Math.toRadians(-rotation));

    return new double[] { rotatedX, rotatedY };
  }

  /**
   * This does not clear showDefault, so while the placeholder shows, the new colour stays hidden.
   */
  public void setColor(int color) {
    if (ringPaint != null) {
      ringPaint.setColor(color);
      invalidate();
    }
  }

  /**
   * Disposing ends the debounced stream, so later scrolls no longer reach pickColor.
   */
  public void release() {
    if (disposable != null && !disposable.isDisposed()) {
      disposable.dispose();
    }
  }

  /**
   * Every point passed here is in the limit rect's unrotated frame, as produced by mapToRotated.
   */
  public interface ChromaListener {

    void onStart(final double[] points);

    void onMove(final double[] points);

    void onTap(final MotionEvent e);

    int pickColor(final double[] points);
  }
}
