/*
 * A frame layout holding one centred image that spins as a loading indicator. Each constructor
 * adds the same wrap-content ImageView in the centre, and setLoadImg sets its drawable.
 * startLoading and stopLoading start and clear an endless rotation on it.
 */
package com.dordeno.moblie.component.feedback.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import kotlin.jvm.internal.Intrinsics;

public final class FbkLoadingView extends FrameLayout {
    private ImageView loadImageView;

    public final ImageView getLoadImgView() {
        return this.loadImageView;
    }

    /**
     * Only swaps the field: the view added by the constructor stays in the layout, and later image
     * and animation calls go to the new view.
     */
    public final void setLoadImgView(ImageView loadImgView) {
        Intrinsics.checkParameterIsNotNull(loadImgView, "<set-?>");
        this.loadImageView = loadImgView;
    }

    public FbkLoadingView(Context ctx) {
        super(ctx);
        Intrinsics.checkParameterIsNotNull(ctx, "ctx");
        this.loadImageView = new ImageView(this.getContext());
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // CENTER_INSIDE shrinks a drawable larger than the view to fit and never enlarges a
        // smaller one.
        this.loadImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        params.gravity = Gravity.CENTER;
        this.addView(this.loadImageView, params);
    }

    /**
     * Unlike the one-argument form, this constructor and the next throw if attr is null.
     */
    public FbkLoadingView(Context ctx, AttributeSet attr) {
        super(ctx, attr);
        Intrinsics.checkParameterIsNotNull(ctx, "ctx");
        Intrinsics.checkParameterIsNotNull(attr, "attr");
        this.loadImageView = new ImageView(this.getContext());
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        this.loadImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        params.gravity = Gravity.CENTER;
        this.addView(this.loadImageView, params);
    }

    public FbkLoadingView(Context ctx, AttributeSet attr, int defStyleAttr) {
        super(ctx, attr, defStyleAttr);
        Intrinsics.checkParameterIsNotNull(ctx, "ctx");
        Intrinsics.checkParameterIsNotNull(attr, "attr");
        this.loadImageView = new ImageView(this.getContext());
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        this.loadImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        params.gravity = Gravity.CENTER;
        this.addView(this.loadImageView, params);
    }

    /**
     * Takes a drawable resource id; it can be changed while the image is spinning.
     */
    public final void setLoadImg(int loadImgId) {
        this.loadImageView.setImageResource(loadImgId);
    }

    public final void startLoading() {
        // The 0.5, 0.5 pivot turns the image about its own centre.
        // One full turn takes 1000 ms.
        RotateAnimation animation = new RotateAnimation(0.0F, 360.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        animation.setDuration(1000L);
        // Keeps the last transformation applied once the animation ends.
        animation.setFillAfter(true);
        // Only stopLoading or another clearAnimation ends it.
        animation.setRepeatCount(Animation.INFINITE);
        // Clearing first makes a repeated call restart the spin from 0 degrees.
        this.loadImageView.clearAnimation();
        this.loadImageView.startAnimation(animation);
    }

    public final void stopLoading() {
        // Clearing removes the rotation as well, leaving the image upright.
        this.loadImageView.clearAnimation();
    }
}
