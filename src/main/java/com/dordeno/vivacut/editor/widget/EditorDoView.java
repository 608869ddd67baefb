/*
 * Builds a horizontal row of two text buttons, undo then redo, and forwards their taps to a
 * DoViewCallback set by the host. Both buttons start disabled, so the host has to call
 * setUndoEnable and setRedoEnable as its history changes; the same helper sets the enabled flag
 * and the text colour together.
 */
package com.dordeno.vivacut.editor.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordeno.vivacut.editor.R;

/** The undo and redo buttons over the editor's board; a disabled one is greyed and takes no tap. */
public class EditorDoView extends LinearLayout {
    private final TextView undoView;
    private final TextView redoView;
    private DoViewCallback callBack;

    public EditorDoView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        undoView = addButton(context, R.string.editor_do_undo);
        redoView = addButton(context, R.string.editor_do_redo);
        // A tap before setCallBack is dropped without effect.
        undoView.setOnClickListener(v -> {
            if (callBack != null) {
                callBack.onUndo();
            }
        });
        redoView.setOnClickListener(v -> {
            if (callBack != null) {
                callBack.onRedo();
            }
        });
        // Both start disabled and grey until the host enables them.
        setUndoEnable(false);
        setRedoEnable(false);
    }

    private TextView addButton(Context context, int textRes) {
        TextView button = new TextView(context);
        button.setText(textRes);
        button.setGravity(Gravity.CENTER);
        // Padding is in raw pixels, not dp, so it looks smaller on denser screens.
        button.setPadding(24, 12, 24, 12);
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return button;
    }

    public void setCallBack(DoViewCallback callBack) {
        this.callBack = callBack;
    }

    public void setUndoEnable(boolean enable) {
        setButtonEnabled(undoView, enable);
    }

    public void setRedoEnable(boolean enable) {
        setButtonEnabled(redoView, enable);
    }

    /**
     * A disabled view does not fire its click listener, so the colour is the only visible sign of
     * the state and must be set along with it.
     */
    private static void setButtonEnabled(TextView button, boolean enable) {
        button.setEnabled(enable);
        button.setTextColor(enable ? Color.WHITE : Color.GRAY);
    }

    public interface DoViewCallback {
        void onUndo();

        void onRedo();
    }
}
