/*
 * Shows a feedback prompt after a failed export; a tap finds the hosting Activity by unwrapping
 * the view's context and hands it to EditorServiceFacade to start the mail. The view is shown and
 * removed from layout through showFeedback and hide.
 */
package com.dordeno.vivacut.editor.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.router.editor.EditorServiceFacade;

/** Shown when an export fails: a tap lets the user tell what went wrong (the feedback mail). */
public class ExportFeedBackView extends AppCompatTextView {

    public ExportFeedBackView(Context context) {
        // Passes null attributes, so both constructors reach the same setup.
        this(context, null);
    }

    public ExportFeedBackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(R.string.ve_export_feedback);
        // The Activity is looked up at tap time, not stored, so the view holds no extra reference
        // to it.
        setOnClickListener(v -> {
            Activity activity = findActivity(getContext());
            // When no Activity is found in the chain, the tap does nothing.
            if (activity != null) {
                EditorServiceFacade.doFeedBackByEmail(activity);
            }
        });
    }

    public void showFeedback() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        // GONE also frees the view's layout space, unlike INVISIBLE.
        setVisibility(GONE);
    }

    private static Activity findActivity(Context context) {
        // Unwraps layers such as theme wrappers until an Activity is met; a chain ending in a
        // context that is not a wrapper gives null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
