package com.dordeno.vivacut.editor.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordeno.vivacut.editor.R;

/**
 * The editor's top bar: back, the draft entry, the tutorial, the pro icon and export. Its clicks
 * go to the HoverViewListener that the main controller sets.
 */
public class EditorHoverView extends LinearLayout {

    public interface HoverViewListener {
        void onProIconClick();

        void onUndoToggled(boolean enabled);

        void onDraftClick();

        void onTutorialClick();

        void onClose();
    }

    private final RelativeLayout draftLayout;
    private final TextView exportView;
    private HoverViewListener callback;
    private int mode;

    public EditorHoverView(Context context, boolean projectModified) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // the bar spans its container, so that each label's fifth is a fifth of the screen
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addButton(R.string.ve_editor_hover_back, v -> {
            if (callback != null) {
                callback.onClose();
            }
        });
        draftLayout = new RelativeLayout(context);
        TextView draft = label(R.string.ve_editor_hover_draft);
        draftLayout.addView(draft);
        draftLayout.setOnClickListener(v -> {
            if (callback != null) {
                callback.onDraftClick();
            }
        });
        addView(draftLayout, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addButton(R.string.ve_editor_hover_tutorial, v -> {
            if (callback != null) {
                callback.onTutorialClick();
            }
        });
        addButton(R.string.ve_editor_hover_pro, v -> {
            if (callback != null) {
                callback.onProIconClick();
            }
        });
        exportView = addButton(R.string.ve_editor_hover_export, v -> {
            if (callback != null) {
                callback.onUndoToggled(true);
            }
        });
        setVisibility(INVISIBLE);
    }

    private TextView label(int textId) {
        TextView view = new TextView(getContext());
        view.setText(textId);
        view.setTextColor(0xFFFFFFFF);
        view.setPadding(8, 16, 8, 16);
        return view;
    }

    private TextView addButton(int textId, View.OnClickListener listener) {
        TextView view = label(textId);
        view.setOnClickListener(listener);
        addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return view;
    }

    public void setCallback(HoverViewListener callback) {
        this.callback = callback;
    }

    public RelativeLayout getDraftLayout() {
        return draftLayout;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    /**
     * Shows the draft entry again, when the editor comes back or the draft list closes.
     */
    public void add() {
        draftLayout.setVisibility(VISIBLE);
    }

    /**
     * The editor mode (tab index) that the bar belongs to.
     */
    public void updateMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Export is enabled while no board is open over the editor.
     */
    public void updateEnableState(boolean enabled) {
        exportView.setEnabled(enabled);
        exportView.setAlpha(enabled ? 1f : 0.5f);
    }
}
