/*
 * Bottom dialog that hosts a ColorEditorLayout in a transparent full-screen window. When shown,
 * the editor slides up into place. Dismissing first slides and fades it down, and only then
 * removes the window. Events from the layout go through a fixed internal listener to whichever
 * OnColorEditorResultListener the caller has set, so the caller can change listeners without
 * touching the layout. A replacement Window.Callback passes each event on to the dialog unchanged.
 * The one exception is touches while touch-cancel is off: these go to the window's views first and
 * then to the host activity.
 */
package com.dordeno.vivacut.ui.color;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

import androidx.annotation.NonNull;

import com.dordeno.mobile.component.utils.view.ViewClickHelper;
import com.dordeno.vivacut.ui.R;

/***
 * 颜色编辑弹窗
 */
@SuppressWarnings("unused")
public class ColorEditorDialog extends Dialog {
    /**
     * Editor view inside the inflated content. Both animations run on it, and it receives the
     * color value.
     */
    ColorEditorLayout colorEditorLayout;
    /**
     * True from the start to the end of the exit animation. While it is set, dismiss returns at
     * once, so a second exit animation is not started on top of the first.
     */
    boolean mIsAnimating = false;
    /**
     * Chooses the touch route in the window callback. True sends touches through Dialog handling,
     * which includes cancel on an outside touch. False lets touches the dialog leaves unhandled
     * fall through to the activity.
     */
    private boolean mCancelable = true;
    private View contentView;
    /**
     * Host activity, obtained by casting the constructor context, so the dialog must be built with
     * an Activity context. It receives the touches the dialog leaves unhandled.
     */
    private Activity activity;
    /**
     * Caller's listener. It may be null and may be replaced at any time.
     */
    private OnColorEditorResultListener resultListener;

    public ColorEditorDialog(@NonNull Context context) {
        super(context, R.style.color_style_dialog);
        activity = (Activity) context;
        contentView = LayoutInflater.from(context).inflate(R.layout.popwindow_color_editor_layout, null);
        setContentView(contentView);
        // Clicks on the full-screen root and on the view with id view both end in onCancelClicked,
        // which starts the animated dismiss.
        ViewClickHelper.setClickListener(new DismissClickListener(this), contentView, contentView.findViewById(R.id.view));
        colorEditorLayout = contentView.findViewById(R.id.colorEditorLayout);
        // The layout reports only to the internal listener, never directly to the caller's
        // listener.
        colorEditorLayout.setOnColorEditorResultListener(internalListener);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // MATCH_PARENT in both directions makes the root cover the whole screen, so taps above
            // the editor land on the root and dismiss the dialog.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            window.setAttributes(lp);
        }
        // Setting this callback takes the Dialog out of the window's callback chain. Each method
        // below forwards to the dialog so default behavior holds; touch dispatch is the only one
        // that differs.
        window.setCallback(new Window.Callback() {
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                return ColorEditorDialog.this.dispatchKeyEvent(event);
            }

            @Override
            public boolean dispatchKeyShortcutEvent(KeyEvent event) {
                return ColorEditorDialog.this.dispatchKeyShortcutEvent(event);
            }

            @Override
            public boolean dispatchTouchEvent(MotionEvent event) {
                if (mCancelable) {
                    return ColorEditorDialog.this.dispatchTouchEvent(event);
                }
                // 不可取消时，弹窗未消费的触摸事件透传给Activity
                boolean handled = window.superDispatchTouchEvent(event);
                return !handled ? activity.dispatchTouchEvent(event) : handled;
            }

            @Override
            public boolean dispatchTrackballEvent(MotionEvent event) {
                return ColorEditorDialog.this.dispatchTrackballEvent(event);
            }

            @Override
            public boolean dispatchGenericMotionEvent(MotionEvent event) {
                return ColorEditorDialog.this.dispatchGenericMotionEvent(event);
            }

            @Override
            public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
                return ColorEditorDialog.this.dispatchPopulateAccessibilityEvent(event);
            }

            @Override
            public View onCreatePanelView(int featureId) {
                return ColorEditorDialog.this.onCreatePanelView(featureId);
            }

            @Override
            public boolean onCreatePanelMenu(int featureId, Menu menu) {
                return ColorEditorDialog.this.onCreatePanelMenu(featureId, menu);
            }

            @Override
            public boolean onPreparePanel(int featureId, View view, Menu menu) {
                return ColorEditorDialog.this.onPreparePanel(featureId, view, menu);
            }

            @Override
            public boolean onMenuOpened(int featureId, Menu menu) {
                return ColorEditorDialog.this.onMenuOpened(featureId, menu);
            }

            @Override
            public boolean onMenuItemSelected(int featureId, MenuItem item) {
                return ColorEditorDialog.this.onMenuItemSelected(featureId, item);
            }

            @Override
            public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
                ColorEditorDialog.this.onWindowAttributesChanged(params);
            }

            @Override
            public void onContentChanged() {
                ColorEditorDialog.this.onContentChanged();
            }

            @Override
            public void onWindowFocusChanged(boolean hasFocus) {
                ColorEditorDialog.this.onWindowFocusChanged(hasFocus);
            }

            @Override
            public void onAttachedToWindow() {
                ColorEditorDialog.this.onAttachedToWindow();
            }

            @Override
            public void onDetachedFromWindow() {
                ColorEditorDialog.this.onDetachedFromWindow();
            }

            @Override
            public void onPanelClosed(int featureId, Menu menu) {
                ColorEditorDialog.this.onPanelClosed(featureId, menu);
            }

            @Override
            public boolean onSearchRequested() {
                return ColorEditorDialog.this.onSearchRequested();
            }

            @Override
            public boolean onSearchRequested(SearchEvent event) {
                return ColorEditorDialog.this.onSearchRequested(event);
            }

            @Override
            public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
                return ColorEditorDialog.this.onWindowStartingActionMode(callback);
            }

            @Override
            public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
                return ColorEditorDialog.this.onWindowStartingActionMode(callback, type);
            }

            @Override
            public void onActionModeStarted(ActionMode mode) {
                ColorEditorDialog.this.onActionModeStarted(mode);
            }

            @Override
            public void onActionModeFinished(ActionMode mode) {
                ColorEditorDialog.this.onActionModeFinished(mode);
            }
        });
        // Both cancel paths go through Dialog.cancel, which calls dismiss. Back presses and
        // outside taps therefore also play the exit animation.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    /**
     * Reached through DismissClickListener when the backdrop is clicked.
     */
    final void onCancelClicked(View view) {
        dismiss();
    }

    /**
     * Besides switching the touch route, clearing clickable on the root stops it from treating
     * taps as clicks, so those taps can reach the activity.
     */
    public void setTouchCancelable(boolean cancelable) {
        this.mCancelable = cancelable;
        contentView.setClickable(cancelable);
    }

    public void setColorContentProvider(ColorContentProvider provider) {
        colorEditorLayout.setColorContentProvider(provider);
    }

    public void setOnColorEditorResultListener(OnColorEditorResultListener listener) {
        resultListener = listener;
    }
    /**
     * Forwards each layout event to resultListener, read at call time. A listener set or cleared
     * after construction takes effect at once, and with none set the events are dropped.
     */
    private OnColorEditorResultListener internalListener = new OnColorEditorResultListener() {
        @Override
        public void onColorConfirmed(int color, int id, boolean fromKey) {
            if (null != resultListener)
                resultListener.onColorConfirmed(color, id, fromKey);
        }

        @Override
        public void onEditingChanged(boolean editing) {
            if (null != resultListener)
                resultListener.onEditingChanged(editing);
        }

        @Override
        public void onColorTabChanged(int tab, boolean fromKey) {
            if (null != resultListener)
                resultListener.onColorTabChanged(tab, fromKey);
        }

        @Override
        public void onColorEdited(int color, int id) {
            if (null != resultListener)
                resultListener.onColorEdited(color, id);
        }
    };


    /**
     * The color is applied before show, so the editor already holds it when the slide-in animation
     * starts.
     */
    public void showWithColor(int color) {
        if (null != colorEditorLayout) colorEditorLayout.setColorValue(color);
        show();
    }

    private void startShowAnimation() {
        if (null == colorEditorLayout)
            return;
        // Y runs from 1 to 0 of the layout's own height: the editor starts one full height below
        // its place and rises into it.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(translateAnimation);
        animationSet.setInterpolator(new DecelerateInterpolator());
        // The slide takes 250 ms with deceleration, and fill-after keeps the end position once it
        // stops.
        animationSet.setDuration(250);
        animationSet.setFillAfter(true);
        colorEditorLayout.startAnimation(animationSet);
    }

    private void startDismissAnimation() {
        if (null == colorEditorLayout)
            return;
        // The reverse slide runs from the editor's place down one full height, together with a
        // fade from opaque to transparent.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setInterpolator(new DecelerateInterpolator());
        animationSet.setDuration(250);
        animationSet.setFillAfter(true);
        // The listener flips mIsAnimating and, when the animation ends, triggers the real window
        // dismissal.
        animationSet.setAnimationListener(new AnimationEndListener(this));
        colorEditorLayout.startAnimation(animationSet);
    }

    @Override
    public void show() {
        super.show();
        startShowAnimation();
    }

    @Override
    public void dismiss() {
        // The layout's color extraction is cleared before the exit animation begins. The window
        // itself is removed only when the animation ends.
        if (mIsAnimating) return;
        colorEditorLayout.clearColorExtraction();
        startDismissAnimation();
    }

    /**
     * Tracks the exit animation on the owning dialog and carries out the final dismissal.
     */
    class AnimationEndListener implements Animation.AnimationListener {
        final ColorEditorDialog dialog;

        AnimationEndListener(ColorEditorDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            dialog.mIsAnimating = true;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            dialog.mIsAnimating = false;
            // The base dismiss is posted to the layout's message queue instead of running inside
            // the animation callback, so it happens after the callback has returned.
            dialog.colorEditorLayout.post(new DismissRunnable(this));
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        /**
         * Calls Dialog.dismiss directly, bypassing this class's dismiss override, so the exit
         * animation does not start again. Exceptions it throws are caught and ignored.
         */
        final void dismissDialogSafely() {
            try {
                ColorEditorDialog.super.dismiss();
            } catch (Exception e) {
            }
        }
    }

}
