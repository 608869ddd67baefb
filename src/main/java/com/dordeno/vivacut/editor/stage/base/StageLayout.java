/*
 * Base for panels that take a typed callback, inflate their own layout and slide in and out. The
 * constructor stores the callback, inflates getLayoutId into this view and calls initViews. All of
 * this happens before any subclass field initializer runs, so subclasses set up their state in
 * initViews and cannot rely on initialized fields there.
 */
package com.dordeno.vivacut.editor.stage.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.dordeno.vivacut.editor.widget.FinishListener;
import com.dordeno.mobile.component.utils.anim.ViewUtils;
import com.dordeno.vivacut.editor.common.EditorAnimConfig;

public abstract class StageLayout<T extends StageCallback> extends RelativeLayout {

    protected T callback;

    public StageLayout(Context context, T callback) {
        super(context);
        this.callback = callback;
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
        initViews();
    }

    public abstract int getLayoutId();

    public abstract void initViews();

    /**
     * Makes the view visible before animating it in from ANIM_OFFSET to 0; onShowFinished fires
     * when the animation ends.
     */
    protected void show() {
        setVisibility(View.VISIBLE);
        ViewUtils.animateIn(this, EditorAnimConfig.ANIM_OFFSET, 0f, new FinishListener() {
            @Override
            public void onFinish() {
                onShowFinished();
            }
        });
    }

    /**
     * The view goes GONE only after the slide-out ends; with isRemove it also leaves its parent,
     * and then onHideFinished runs.
     */
    protected void hide(boolean isRemove) {
        ViewUtils.animateOut(this, 0f, EditorAnimConfig.ANIM_OFFSET, new FinishListener() {
            @Override
            public void onFinish() {
                setVisibility(View.GONE);
                if (isRemove) {
                    ViewParent parent = getParent();
                    if (parent instanceof ViewGroup) {
                        ((ViewGroup)parent).removeView(StageLayout.this);
                    }
                }
                onHideFinished();
            }
        });
    }

    protected void onShowFinished() {

    }

    protected void onHideFinished() {

    }
}
