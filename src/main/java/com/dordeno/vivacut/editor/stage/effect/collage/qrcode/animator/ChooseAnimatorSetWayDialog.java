/*
 * Shows a dialog with a close icon and three choice rows. Picking a row reports ALL, BEGIN or END
 * to the listener given at construction, and then the dialog is dismissed. The close icon
 * dismisses the dialog without calling the listener. The constructor sets the inflated content
 * view before initView runs, because initView looks up the icon and rows inside that view.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.qrcode.animator;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.ui.BaseDialog;

public final class ChooseAnimatorSetWayDialog extends BaseDialog {
    private Activity activity;
    private WaySelectListener wayListener;


    /**
     * The static click handlers read the listener through this getter. The listener is assigned
     * only in the constructor and is never replaced.
     */
    public final WaySelectListener getWayListener() {
        return this.wayListener;
    }

    /**
     * Closing is the one path that never reaches the listener.
     */
    private static final void onCloseClick(ChooseAnimatorSetWayDialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * The choice is reported before dismissing, so the listener runs while the dialog is still
     * showing; the same order holds for BEGIN and END.
     */
    private static final void onChooseAllClick(ChooseAnimatorSetWayDialog dialog, View view) {
        dialog.getWayListener().onWaySelected(AnimatorSetWay.ALL);
        dialog.dismiss();
    }

    private static final void onChooseBeginClick(ChooseAnimatorSetWayDialog dialog, View view) {
        dialog.getWayListener().onWaySelected(AnimatorSetWay.BEGIN);
        dialog.dismiss();
    }

    private static final void onChooseEndClick(ChooseAnimatorSetWayDialog dialog, View view) {
        dialog.getWayListener().onWaySelected(AnimatorSetWay.END);
        dialog.dismiss();
    }

    public ChooseAnimatorSetWayDialog(Activity activity, WaySelectListener listener) {
        super(activity);
        this.activity = activity;
        this.wayListener = listener;
        setContentView(LayoutInflater.from(this.activity).inflate(R.layout.dialog_choose_animator_set_way, null));
        initView();
    }

    /**
     * Binds each view to its handler: the close icon to onCloseClick, and the all, begin and end
     * rows to their matching choice.
     */
    private final void initView() {
        ((ImageView) findViewById(R.id.iv_close)).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                ChooseAnimatorSetWayDialog.onCloseClick(ChooseAnimatorSetWayDialog.this, view);
            }
        });
        ((LinearLayout) findViewById(R.id.ll_choose_all)).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                ChooseAnimatorSetWayDialog.onChooseAllClick(ChooseAnimatorSetWayDialog.this, view);
            }
        });
        ((LinearLayout) findViewById(R.id.ll_choose_begin)).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                ChooseAnimatorSetWayDialog.onChooseBeginClick(ChooseAnimatorSetWayDialog.this, view);
            }
        });
        ((LinearLayout) findViewById(R.id.ll_choose_end)).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                ChooseAnimatorSetWayDialog.onChooseEndClick(ChooseAnimatorSetWayDialog.this, view);
            }
        });
    }

    /**
     * Receives the chosen way once per row click, before the dialog closes.
     */
    public interface WaySelectListener {
        void onWaySelected(AnimatorSetWay w);
    }
}
