/*
 * Shows the current stage depth as a row of overlapping level icons. setLevel is the single place
 * that changes the depth: it adds or removes icons in the inflated container to follow the level.
 * It plays the show animation when the level leaves 0 and the hide animation when it returns to 0.
 * levelUp and levelDown step the level by one, and a listener sets the view GONE once the hide
 * animation finishes.
 */
package com.dordeno.vivacut.editor.stage;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.vivacut.editor.R;
import com.dordeno.xiaoying.common.LogUtils;

public class StageIndicator extends LinearLayout {

    private LinearLayout container;

    /**
     * Number of icons meant to be shown; it starts at 0, and setLevel never stores a negative
     * value.
     */
    private int level;

    private Animation showAnimation;
    private Animation hideAnimation;

    public StageIndicator(Context context) {
        this(context, null);
    }

    public StageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.editor_stage_inidcator_layout, this, true);
        container = findViewById(R.id.container);
        showAnimation = AnimationUtils.loadAnimation(getContext(),R.anim.anim_stage_indicator_show);
        hideAnimation = AnimationUtils.loadAnimation(getContext(),R.anim.anim_stage_indicator_hide);
    }

    public void levelUp(){
        setLevel(level + 1);
    }

    /**
     * At level 0 this requests -1, which setLevel ignores.
     */
    public void levelDown(){
        setLevel(level - 1);
    }

    public void setLevel(int level) {
        if(level < 0){
            return;
        }
        if(this.level == level) return;
        // Compares the old level with the new one before the new one is stored, so a move from 0
        // to 2 shows the view and a move from 2 to 0 hides it.
        if(this.level == 0){
            show();
        }
        else if(level == 0){
            hide();
        }
        LogUtils.e("StageIndicator","updateLevel ---> pre level: " + this.level + ",newLevel:" + level);
        int childCount;
        // Size of the step, for example 3 when going from 1 to 4 or from 4 to 1.
        int childOffset = Math.abs(this.level - level);

        if(childOffset == 1){ //如果改变幅度只有1，那么直接在顶层添加或删除一个view
            childCount = container.getChildCount();
            if(this.level > level){//需要删除一个view
                if(childCount > 0){
                    container.removeViewAt(childCount - 1);
                }
            }
            else{//需要增加一个view
                // Appending at index childCount puts the new icon last; only the icon at index 0
                // is built without the negative overlap margin.
                LinearLayout.LayoutParams layoutParams = createLayoutParams(childCount);
                ImageView imageView = new ImageView(getContext());
                imageView.setImageResource(R.drawable.indicator_level_icon);
                container.addView(imageView,childCount,layoutParams);
            }
        }
        else{
            if(level > this.level){
                for (int i = 0; i < childOffset; i++) {
                    // Margins follow the icon's position in the container.
                    LinearLayout.LayoutParams layoutParams = createLayoutParams(container.getChildCount());
                    ImageView imageView = new ImageView(getContext());
                    imageView.setImageResource(R.drawable.indicator_level_icon);
                    container.addView(imageView,layoutParams);
                }
            }
            else{

                childCount = container.getChildCount();
                // Removes the last childOffset icons. With 5 icons and a move from 5 to 2, the
                // offset is 3 and removal starts at index 2. A negative start is clamped to 0.
                int startIndex = childCount - childOffset;
                startIndex = startIndex < 0 ? 0 : startIndex;
                container.removeViews(startIndex,childOffset);
            }
        }
        // Stored last so that every check above compares against the previous level.
        this.level = level;
    }

    /**
     * Every icon after the first gets a -3dp start margin, so it overlaps its neighbour, and is
     * centred. setMarginStart needs API 17, so older versions set leftMargin instead.
     */
    private LinearLayout.LayoutParams createLayoutParams(int index){
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if(index > 0){
            if(Build.VERSION.SDK_INT >= 17){
                layoutParams.setMarginStart(DimenUtils.dpToPixel(-3.0f));
            }else {
                layoutParams.leftMargin = DimenUtils.dpToPixel(-3.0f);
            }
            layoutParams.gravity = Gravity.CENTER;
        }
        return layoutParams;
    }

    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            setVisibility(GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };
    private void show(){
        LogUtils.e("StageIndicator","show");
        setVisibility(VISIBLE);
        startAnimation(showAnimation);
    }

    /**
     * The view stays visible while the animation runs; the listener attached here sets it GONE at
     * the end.
     */
    private void hide(){
        LogUtils.e("StageIndicator","hide");
        startAnimation(hideAnimation);
        hideAnimation.setAnimationListener(animationListener);
    }

}
