/*
 * Animated apply-all toggle: a button slides out over a dimmed, clickable background and back,
 * driven by a four-state machine. A tap on the button advances curState through advanceState and
 * applyStateTransition, which set the button background and start the slide-in or slide-out, and
 * taps are ignored while either animation runs. Switching on or off is reported to the
 * AdjustPanelView callback only when the slide-out begins, and the step to CHECK after switching
 * on is finished when the slide-out ends. Tapping the background in a pending state calls close,
 * which backs out without reporting.
 */
package com.dordeno.vivacut.editor.stage.clipedit.adjust;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.base.StageLayout;

public class ApplyAllPanel extends StageLayout<AdjustPanelView> {

    private LinearLayout applyAllButton;
    private TextView applyAllText;
    private RelativeLayout applyAllBackground;
    /**
     * curState and lastState hold STATE_ constants; lastState is the state before the latest
     * change, and the pair selects both the transition and the callback sent when hiding.
     */
    private int curState = 0;
    private int lastState = 0;
    private static final int STATE_UNCHECK = 0;
    private static final int STATE_ACTION_TO_CHECK = 1;
    private static final int STATE_CHECK = 2;
    private static final int STATE_ACTION_TO_UNCHECK = 3;
    /**
     * Natural width of the label, measured once; the distance the button slides.
     */
    private int tvWidth;
    private ObjectAnimator slideInAnimator;
    private ObjectAnimator slideOutAnimator;
    private Context mContext;
    /**
     * Each flag is set when a slide starts and cleared only in the matching animator's end
     * callback; while either is true, taps and further show or hide calls return early.
     */
    private boolean isAnimatingIn = false;
    private boolean isAnimatingOut = false;
    /**
     * Same callback as the base class receives, kept in a field this class reads from the
     * slide-out listener.
     */
    private AdjustPanelView callback2;

    public ApplyAllPanel(Context context, AdjustPanelView callback) {
        super(context, callback);
        mContext = context;
        callback2 = callback;
    }

    @Override
    public int getLayoutId() {
        return R.layout.editor_adjustment_apply_all_layout;
    }

    @Override
    public void initViews() {
        applyAllButton = findViewById(R.id.adjust_apply_all_btn);
        applyAllText = findViewById(R.id.tv_apply_all);
        applyAllBackground = findViewById(R.id.rl_apply_all_bg);
        // UNSPECIFIED specs measure the label at its unconstrained width. The negative left margin
        // shifts the button left by that width plus 10dp, and the slide-in later moves it back by
        // tvWidth.
        int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        applyAllText.measure(width, height);
        this.tvWidth = applyAllText.getMeasuredWidth();
        FrameLayout.LayoutParams applyLp = (FrameLayout.LayoutParams) applyAllButton.getLayoutParams();
        applyLp.setMargins(-tvWidth - ((int) DimenUtils.dpToPx(10)), 0, 0, 0);
        applyAllButton.setOnClickListener(new ApplyAllClickListener(this));
        applyAllBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the two pending states react, so a background tap in CHECK or UNCHECK does
                // nothing.
                if (curState == STATE_ACTION_TO_UNCHECK || curState == STATE_ACTION_TO_CHECK) {
                    close();
                }
            }
        });

        // 开始时背景不可点击
        applyAllBackground.setClickable(false);
    }

    /**
     * From UNCHECK one tap gives ACTION_TO_CHECK and slides the button in; a second tap gives
     * ACTION_TO_UNCHECK, slides it out, reports switch on as the slide starts, then settles in
     * CHECK when it ends.
     */
    final  void onApplyAllClick(View v) {
        if (isAnimatingOut || isAnimatingIn) {
            return;
        }
        advanceState();
        applyStateTransition();
    }

    /**
     * Cycle: UNCHECK -> ACTION_TO_CHECK -> ACTION_TO_UNCHECK -> CHECK, and CHECK ->
     * ACTION_TO_UNCHECK -> UNCHECK.
     */
    private void advanceState() {
        lastState = curState;
        if (curState == STATE_UNCHECK) {
            curState = STATE_ACTION_TO_CHECK;
        } else if (curState == STATE_ACTION_TO_CHECK) {
            curState = STATE_ACTION_TO_UNCHECK;
        } else if (curState == STATE_CHECK) {
            curState = STATE_ACTION_TO_UNCHECK;
        } else if (curState == STATE_ACTION_TO_UNCHECK) {
            curState = STATE_UNCHECK;
        }
    }

    public int getTvWidth() {
        return tvWidth;
    }

    /**
     * Each branch matches one (lastState, curState) pair; any other pair leaves the view
     * unchanged.
     */
    private void applyStateTransition() {
        if (lastState == STATE_UNCHECK && curState == STATE_ACTION_TO_CHECK) {
            setApplyBtnSelected(false);
            showApplyAll();
        } else if (lastState == STATE_ACTION_TO_CHECK && curState == STATE_ACTION_TO_UNCHECK) {
            setApplyBtnSelected(true);
            hideApplyAll();
        } else if (lastState == STATE_ACTION_TO_UNCHECK && curState == STATE_CHECK) {
            setApplyBtnSelected(true);
            hideApplyAll();
        } else if (lastState == STATE_CHECK && curState == STATE_ACTION_TO_UNCHECK) {
            setApplyBtnSelected(true);
            showApplyAll();
        } else if (lastState == STATE_ACTION_TO_UNCHECK && curState == STATE_UNCHECK) {
            setApplyBtnSelected(false);
            hideApplyAll();
        }
    }

    /**
     * Sets the state without animation and without touching lastState; the button background is
     * changed only for CHECK and UNCHECK.
     */
    public void setCurState(int curState) {
        this.curState = curState;
        if(curState == STATE_CHECK) {
            setApplyBtnSelected(true);
        }
        if(curState == STATE_UNCHECK) {
            setApplyBtnSelected(false);
        }
    }

    public void setApplyBtnSelected(boolean selected) {
        if (selected) {
            applyAllButton.setBackgroundResource(R.drawable.editor_apply_all_btn_bg_selected);
        } else {
            applyAllButton.setBackgroundResource(R.drawable.editor_apply_all_btn_bg);
        }
    }

    /**
     * Fades the dim background in over 400 ms and makes it clickable. The button's translationX
     * runs 0, tvWidth + 10dp, tvWidth over 600 ms, overshooting before settling; the animator is
     * built once, so tvWidth is read at first use.
     */
    private void showApplyAll() {
        if (isAnimatingOut || isAnimatingIn) {
            return;
        }
        isAnimatingIn = true;
        applyAllBackground.setBackgroundResource(R.color.opacity_5_black);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(400);
        applyAllBackground.startAnimation(alphaAnimation);
        applyAllBackground.setClickable(true);
        if (slideInAnimator == null) {
            slideInAnimator = ObjectAnimator.ofFloat(applyAllButton, "translationX", 0, tvWidth + DimenUtils.dpToPx(10), tvWidth);
            slideInAnimator.setDuration(600);
            slideInAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    isAnimatingIn = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
        slideInAnimator.start();
    }

    /**
     * Reverse of showApplyAll: the background fades out over 400 ms, turns transparent when the
     * fade ends and stops taking clicks, while the button slides from tvWidth back to 0.
     */
    private void hideApplyAll() {
        if (isAnimatingOut || isAnimatingIn) {
            return;
        }
        isAnimatingOut = true;
        applyAllBackground.setBackgroundResource(R.color.opacity_5_black);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(400);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                applyAllBackground.setBackgroundResource(R.color.transparent);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        applyAllBackground.startAnimation(alphaAnimation);
        applyAllBackground.setClickable(false);
        if (slideOutAnimator == null) {
            slideOutAnimator = ObjectAnimator.ofFloat(applyAllButton, "translationX", tvWidth, 0);
            slideOutAnimator.setDuration(600);
            slideOutAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Switch on is reported for ACTION_TO_CHECK to ACTION_TO_UNCHECK, off for
                    // ACTION_TO_UNCHECK to UNCHECK; the equal states set by close match neither,
                    // so no report is sent.
                    if (lastState == STATE_ACTION_TO_CHECK && curState == STATE_ACTION_TO_UNCHECK) {
                        callback2.setSwitchState(true);
                    }
                    if (lastState == STATE_ACTION_TO_UNCHECK && curState == STATE_UNCHECK) {
                        callback2.setSwitchState(false);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    isAnimatingOut = false;
                    // Finishes switching on by settling in CHECK with lastState ACTION_TO_UNCHECK.
                    if (lastState == STATE_ACTION_TO_CHECK && curState == STATE_ACTION_TO_UNCHECK) {
                        lastState = STATE_ACTION_TO_UNCHECK;
                        curState = STATE_CHECK;
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
        slideOutAnimator.start();
    }

    /**
     * Ignored during slide-in. Moves a pending state to a stable one before hiding:
     * ACTION_TO_CHECK to UNCHECK, ACTION_TO_UNCHECK to CHECK. Setting lastState equal to curState
     * keeps the slide-out listener from reporting a switch change.
     */
    public void close() {
        if (isAnimatingIn) {
            return;
        }
        if (curState == STATE_ACTION_TO_CHECK) {
            curState = STATE_UNCHECK;
            lastState = STATE_UNCHECK;
            hideApplyAll();
        }
        if (curState == STATE_ACTION_TO_UNCHECK) {
            curState = STATE_CHECK;
            lastState = STATE_CHECK;
            hideApplyAll();
        }
    }

    public int getCurState() {
        return curState;
    }
}
