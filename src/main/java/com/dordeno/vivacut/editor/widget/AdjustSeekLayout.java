/*
 * Wraps an AdjustSeekView set to a 0–100 range and feeds converted values to an
 * OnValueChangeListener. While the user drags, a floating tip above the bar shows the value. The
 * seek view's callbacks show the tip on start, move and relabel it on change, and dismiss it on
 * stop, each time converting through toProgressValue. setProgress goes the other way through
 * toSeekProgress, and tip coordinates come from global view bounds, cached after the first nonzero
 * result.
 */
package com.dordeno.vivacut.editor.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.mobile.component.utils.widget.rtl.RtlUtils;
import com.dordeno.vivacut.editor.R;

public class AdjustSeekLayout extends RelativeLayout {

    private AdjustSeekView seekView;
    private int spacing;
    private int doubleSpacing;
    private int tipGap;


    /**
     * These three positions are cached lazily; zero means not yet measured, so a genuine zero is
     * measured again on each call.
     */
    private int tipHalfWidth;
    private int tipOriginX;
    private int thumbTopY;
    private Rect tempRect = new Rect();

    private OnValueChangeListener valueListener;
    private TipPopup tipPopup;
    private boolean isRtl;

    public AdjustSeekLayout(Context context) {
        this(context, null);
    }

    public AdjustSeekLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdjustSeekLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * If the layout has no seek view, setup stops here, leaving the popup and the progress
     * callbacks unset.
     */
    public void initView(final Context context) {

        LayoutInflater.from(context)
                .inflate(R.layout.editor_adjustment_seekbar_pop_layout, this, true);
        seekView = findViewById(R.id.adjust_seek_view);
        if (null == seekView) {
            return;
        }

        seekView.applyParams(new AdjustSeekView.SeekParams().setRange(new AdjustSeekView.Range(0, 100)));
        tipPopup = new TipPopup(context);
        spacing = DimenUtils.dpToPixel(3.0f);
        doubleSpacing = spacing * 2;
        tipGap = spacing * 5;
        isRtl = RtlUtils.isRtl();
        seekView.setOnprogressChanged(new AdjustSeekView.ProgressListener() {
            @Override
            public void onProgressChanged(int progress, boolean fromUser, boolean isCenterMode) {
                // Only a visible tip is moved; the label text below is refreshed on every change.
                if (tipPopup.isShowing()) {
                    tipPopup.update(getTipX(progress), getThumbTopY(), -2, -2);
                }
                int progressValue = toProgressValue(seekView.getProgress(), isCenterMode);
                tipPopup.setTipText(String.valueOf(progressValue));
                if (valueListener != null) {
                    valueListener.onValueChanged(progressValue, fromUser);
                }
            }

            @Override
            public void onStartTracking(int progress, boolean isCenterMode) {
                tipPopup.showAtLocation(AdjustSeekLayout.this, Gravity.TOP | Gravity.START, getTipX(progress), getThumbTopY());
                if (valueListener != null) {
                    valueListener.onValueStart(toProgressValue(seekView.getProgress(), isCenterMode));
                }
            }

            @Override
            public void onStopTracking(int progress, boolean isCenterMode) {
                tipPopup.dismiss();
                if (valueListener != null) {
                    valueListener.onValueCommitted(toProgressValue(seekView.getProgress(), isCenterMode));
                }
            }
        });
    }

    /**
     * Outside center mode the value is shifted down by 50, so with an LTR progress of 80 the
     * listener gets 30 and the 0–100 range reports as -50 to 50. In center mode the value passes
     * through unchanged.
     */
    private int toProgressValue(int seekProgress, boolean isCenterMode) {
        int progressValue = toDisplayValue(seekProgress);
        return !isCenterMode ? progressValue - 50 : progressValue;
    }

    /**
     * In RTL layouts the value is mirrored as getRange() minus value; if that range is 100,
     * progress 80 displays as 20.
     */
    public int toDisplayValue(int value) {
        if (null == seekView) {
            return value;
        }
        return isRtl ? seekView.getRange() - value : value;
    }

    /**
     * Inverse of toProgressValue: setProgress(30) outside center mode becomes 80, which is then
     * mirrored in RTL like any display value.
     */
    private int toSeekProgress(int progress, boolean isCenterMode) {
        return toDisplayValue(!isCenterMode ? progress + 50 : progress);
    }

    /**
     * Adds the progress directly as a pixel offset to the seek view's left edge, then subtracts
     * half the tip width. With an origin of 40, progress 60 and half width 20, the tip goes at x =
     * 80.
     */
    private int getTipX(int progress) {
        if (tipOriginX == 0) {
            tempRect.setEmpty();
            seekView.getGlobalVisibleRect(tempRect);
            tipOriginX = Math.min(tempRect.right, tempRect.left);
        }
        return tipOriginX + progress - getTipHalfW();
    }


    /**
     * Places the tip one seek-view height plus tipGap above the view's top: top 500, bottom 560
     * and tipGap 45 give 395.
     */
    private int getThumbTopY() {
        if (thumbTopY == 0) {
            tempRect.setEmpty();
            seekView.getGlobalVisibleRect(tempRect);
            thumbTopY = tempRect.top - (tempRect.bottom - tempRect.top) - tipGap;
        }
        return thumbTopY;
    }

    /**
     * Before the popup has been laid out, the tip's visible rect can be empty and give zero, which
     * is retried on the next call. The absolute difference keeps the width positive.
     */
    private int getTipHalfW() {
        if (tipHalfWidth == 0) {
            tempRect.setEmpty();
            tipPopup.getTipView().getGlobalVisibleRect(tempRect);
            if (tempRect.right > tempRect.left) {
                tipHalfWidth = (tempRect.right - tempRect.left) / 2;
            } else {
                tipHalfWidth = (tempRect.left - tempRect.right) / 2;
            }
        }
        return tipHalfWidth;
    }


    /**
     * Converts from listener units back to seek progress using the seek view's current center
     * mode.
     */
    public void setProgress(int progress) {
        if (null != seekView) {
            seekView.setProgress(toSeekProgress(progress, seekView.isCenterMode()));
        }
    }

    public void setColorArray(int[] colorArray) {
        if (null != seekView) {
            seekView.setColorArray(colorArray);
        }
    }


    public void setCenterMode(boolean isCenterMode) {
        if (null != seekView) {
            seekView.setCenterMode(isCenterMode);
        }
    }


    public void setOnProgressChanged(OnValueChangeListener listener) {
        valueListener = listener;
    }

    /**
     * Not focusable and needing no input method, so showing it does not pull focus or the keyboard
     * away from the drag.
     */
    private static class TipPopup extends PopupWindow {

        private View tipView;
        private TextView tipTextView;

        public TipPopup(Context context) {
            super(context);

            tipView = LayoutInflater.from(context).inflate(R.layout.editor_custom_seekbar_popwin_view, null);
            tipTextView = tipView.findViewById(R.id.seekbar_pop_tv_tip);

            setContentView(tipView);
            setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
            setFocusable(false);
            setBackgroundDrawable(new BitmapDrawable());
            setOutsideTouchable(true);

        }

        public View getTipView() {
            return tipView;
        }

        void setTipText(String text) {
            tipTextView.setText(text);
        }
    }

    /**
     * onValueStart fires when a drag starts, onValueChanged on every progress change along with
     * whether the user caused it, and onValueCommitted when the drag ends.
     */
    public interface OnValueChangeListener {
        void onValueStart(int value);

        void onValueChanged(int value, boolean byUser);

        void onValueCommitted(int value);
    }

}
