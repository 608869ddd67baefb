/*
 * Non-cancelable dialog asking whether the user likes the app, with close, good and bad buttons.
 * Each button logs its choice through ClipEventTracker. Good and bad then report true or false to
 * the registered OnFeedbackCallBack, and all three dismiss the dialog.
 */
package com.dordeno.vivacut.editor.widget.rate;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.clipedit.ClipEventTracker;

public final class FeedbackDialog extends Dialog {

    /**
     * Receives true for the good button and false for the bad one; close sends nothing.
     */
    public interface OnFeedbackCallBack {

        void onFeedback(boolean good);
    }

    private OnFeedbackCallBack callBack;

    public final void setCallBack(OnFeedbackCallBack callBack) {
        this.callBack = callBack;
    }

    public FeedbackDialog(Context context) {
        super(context, R.style.editor_style_choose_dialog);
        // Back presses and outside taps don't close it, so one of the three buttons must be used.
        setCancelable(false);
        View view = LayoutInflater.from(context)
                .inflate(R.layout.dialog_google_style_rate_layout, null);
        setContentView(view);
        ImageView closeView = (ImageView) view.findViewById(R.id.rate_close);
        TextView goodView = (TextView) view.findViewById(R.id.rate_good);
        TextView badView = (TextView) view.findViewById(R.id.rate_bad);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                ClipEventTracker.trackRateDialogClickNew("close");
                FeedbackDialog.this.dismiss();
            }
        });
        goodView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                ClipEventTracker.trackRateDialogClickNew("good");
                // The callback is read at click time, so setCallBack may be called after
                // construction; without one, the dialog still logs and dismisses.
                FeedbackDialog.OnFeedbackCallBack callBack = FeedbackDialog.this.callBack;
                if (callBack != null) {
                    callBack.onFeedback(true);
                }
                FeedbackDialog.this.dismiss();
            }
        });
        badView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // "not_good" is the event value for the bad button.
                ClipEventTracker.trackRateDialogClickNew("not_good");
                FeedbackDialog.OnFeedbackCallBack callBack = FeedbackDialog.this.callBack;
                if (callBack != null) {
                    callBack.onFeedback(false);
                }
                FeedbackDialog.this.dismiss();
            }
        });
    }
}
