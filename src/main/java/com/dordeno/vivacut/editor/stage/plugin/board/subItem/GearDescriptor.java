/*
 * Layout that shows a gear's offset text and an optional multiplier text, binding both TextViews
 * once inflation finishes.
 */
package com.dordeno.vivacut.editor.stage.plugin.board.subItem;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dordeno.vivacut.editor.R;

public class GearDescriptor extends ConstraintLayout{

    TextView gearOffset ;

    TextView gearMulti ;

    public GearDescriptor(Context context) {
        super(context);
    }

    public GearDescriptor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GearDescriptor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        gearOffset = findViewById(R.id.gearOffset);
        gearMulti = findViewById(R.id.gearMulti);
    }

    /**
     * Must run after onFinishInflate, because the TextViews are null before it. The offset is the
     * position followed by the unit, so 3 and "x" give "3x". A null or empty multiply hides the
     * multiplier with GONE.
     */
    public void setDescription(int position,String unit,String multiply){
        if(TextUtils.isEmpty(multiply)){
            gearMulti.setVisibility(GONE);
        }else{
            gearMulti.setVisibility(VISIBLE);
        }
        gearOffset.setText(position + unit);

        gearMulti.setText(multiply);
    }
}
