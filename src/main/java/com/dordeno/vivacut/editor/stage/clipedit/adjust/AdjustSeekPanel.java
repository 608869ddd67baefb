/*
 * Panel hosting the adjustment seek bar: it inflates its layout, wires the bar's value events to
 * the AdjustEditView callback and forwards progress, colour and centre-mode settings to the bar.
 */
package com.dordeno.vivacut.editor.stage.clipedit.adjust;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.base.StageLayout;
import com.dordeno.vivacut.editor.util.EditorUtils;
import com.dordeno.vivacut.editor.widget.AdjustSeekLayout;

public class AdjustSeekPanel extends StageLayout<AdjustEditView> {

    private LinearLayout seekRoot;
    private AdjustSeekLayout seekLayout;

    public AdjustSeekPanel(Context context, AdjustEditView callback) {
        super(context, callback);
    }

    @Override
    public int getLayoutId() {
        return R.layout.editor_adjustment_layout;
    }

    @Override
    public void initViews() {
        seekLayout = findViewById(R.id.adjust_seek_layout);
        seekRoot = findViewById(R.id.adjust_seek_root);
        // Uses the shared listener whose onTouch always returns true.
        seekRoot.setOnTouchListener(ConsumeTouchListener.INSTANCE);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) seekLayout.getLayoutParams();
        // The adjusted params are set back on the view so the new margins take effect.
        EditorUtils.applyLinearMargins(layoutParams, false);
        seekLayout.setLayoutParams(layoutParams);

        seekLayout.setOnProgressChanged(new AdjustSeekLayout.OnValueChangeListener() {
            // Value captured when a drag starts, so the commit can report both the final and the
            // starting value to setItemValue.
            int lastValue;
            @Override
            public void onValueStart(int value) {
                lastValue = value;
            }

            @Override
            public void onValueCommitted(int value) {
                if(callback != null) {
                    callback.setItemValue(value, lastValue);
                }
            }

            @Override
            public void onValueChanged(int value, boolean fromUser) {
                // Each intermediate change is forwarded together with whether the user caused it.
                if(callback != null) {
                    callback.setItemSelected(value, fromUser);
                }
            }
        });
    }

    /**
     * These setters do nothing until initViews has assigned seekLayout.
     */
    public void setProgress(int progress) {
        if(seekLayout != null) {
            seekLayout.setProgress(progress);
        }
    }

    public void setColorArray(int[] colorArray) {
        if(seekLayout != null) {
            seekLayout.setColorArray(colorArray);
        }
    }

    public void setCenterMode(boolean isCenterMode) {
        if(seekLayout != null) {
            seekLayout.setCenterMode(isCenterMode);
        }
    }

    // Consumes every touch on the panel root so it does not reach views below.
    static boolean consumeTouch(View view, MotionEvent event) {
        return true;
    }
}
