/*
 * Row of five tappable stars that fade in and then report the tapped rating. Each star is a
 * filled-star image over a frame whose background is the empty star, so setting the image's alpha
 * to zero shows the empty one. An AnimatorSet chains one alpha animator per star and keeps the
 * stars unclickable until it ends or is cancelled. After that, taps set the rating and notify the
 * listener.
 */
package com.dordeno.vivacut.editor.widget.rate;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.vivacut.editor.R;

import java.util.ArrayList;

public class RateStarView extends LinearLayout {
    /**
     * Number of stars built in initStars; mOnClickListener indexes starViews up to this count.
     */
    private int starCount = 5;
    private int animDuration = 350;
    /**
     * Parallel lists: index i holds star i's image and its fade animator, and each image's tag is
     * that same i.
     */
    private ArrayList<ImageView> starViews = new ArrayList<>();
    private ArrayList<ObjectAnimator> animators = new ArrayList<>();

    private AnimatorSet mAnimatorSet = new AnimatorSet();

    private OnRatingClickListener listener;

    public RateStarView(Context context) {
        this(context, null);
    }

    public RateStarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RateStarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initStars(context);
    }

    private void initStars(Context context) {
        int margin = (int) DimenUtils.dpToPixel(10);

        for (int i = 0; i < starCount; i++) {
            RelativeLayout frameLayout = new RelativeLayout(context);
            frameLayout.setBackgroundResource(R.drawable.editor_rate_star_unsel_icon);
            ImageView starView = createStarView(i, context);
            starViews.add(starView);
            starView.setClickable(false);
            frameLayout.addView(starView);

            // Every star, the last one included, gets a 10 dp end margin.
            LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMarginEnd(margin);
            addView(frameLayout, lp);
            ObjectAnimator animator = createAlphaAnimator(starView);
            animators.add(animator);
            // Stars fade in one after another
            if (i == 0) {
                mAnimatorSet.play(animator);
            } else {
                mAnimatorSet.play(animator)
                        .after(animators.get(i - 1));
            }
        }

        mAnimatorSet.addListener(animationListener);
        // After a 500 ms delay the five 350 ms fades run in sequence, so all stars are shown about
        // 2250 ms after construction.
        mAnimatorSet.setStartDelay(500);
        mAnimatorSet.start();

    }

    /**
     * End and cancel both enable clicks, so the stars become tappable however the animation stops.
     */
    private Animator.AnimatorListener animationListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {
            for (ImageView starView : starViews) {
                starView.setClickable(true);
            }
        }

        @Override
        public void onAnimationCancel(Animator animator) {
            for (ImageView starView : starViews) {
                starView.setClickable(true);
            }
        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    };

    private ObjectAnimator createAlphaAnimator(View view) {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        alpha.setDuration(animDuration);
        alpha.setInterpolator(new LinearInterpolator());
        return alpha;
    }

    private ImageView createStarView(int index, Context context) {
        ImageView starView = new ImageView(context);
        starView.setImageResource(R.drawable.editor_rate_star_sel_icon);
        // Starts transparent, so only the empty-star background shows until its fade runs.
        starView.setAlpha(0f);
        starView.setOnClickListener(mOnClickListener);
        starView.setTag(index);
        return starView;
    }

    /**
     * One-based rating; stays 5 until a star is tapped.
     */
    private int rating = 5;

    public int getRateStar() {
        return rating;
    }

    private OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag is the zero-based index; e.g. tapping the third star gives 2, so rating
            // becomes 3, stars 2 to 4 are cleared, then 0 to 2 are filled, leaving three shown.
            int stars = (int) view.getTag();
            rating = stars + 1;
            for (int i = stars; i < starCount; i++) {
                starViews.get(i).setAlpha(0f);
            }
            for (int i = 0; i <= stars; i++) {
                starViews.get(i).setAlpha(1f);
            }
            if (listener != null) {
                // The listener gets the zero-based index, one less than rating.
                listener.onRatingClick(stars);
            }
        }
    };

    public void setOnRatingClickListener(OnRatingClickListener listener) {
        this.listener = listener;
    }

    public interface OnRatingClickListener {
        void onRatingClick(int score);
    }
}
