/*
 * Non-cancelable rating dialog holding a RateStarView with close and submit buttons, each wired to
 * a small listener class that calls back into this dialog with the source label. Closing dismisses
 * and logs. Submitting passes the current star rating to the optional listener, dismisses, and
 * logs both the click and the score under that source.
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

public class RatingDialog extends Dialog {

    public interface OnRatingSubmitListener {
        void onSubmit(int score);
    }

    private OnRatingSubmitListener listener;

    public RatingDialog(Context context, String source) {
        super(context, R.style.editor_style_choose_dialog);
        setCancelable(false);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_rating_view, null);
        setContentView(view);
        ImageView closeBtn = view.findViewById(R.id.rate_close);
        TextView submitBtn = view.findViewById(R.id.rate_submit);
        RateStarView starView = view.findViewById(R.id.rate_star_view);

        closeBtn.setOnClickListener(new RatingCloseListener(this, source));
        submitBtn.setOnClickListener(new RateClickListener(this, starView, source));

    }

    final void onCloseClicked(String source, View view) {
        dismiss();
        ClipEventTracker.trackRateDialogClick("close", source);
    }

    final void onSubmitClicked(RateStarView starView, String source, View view) {
        if (listener != null) {
            // getRateStar is one-based and is 5 if no star was tapped.
            listener.onSubmit(starView.getRateStar());
        }
        dismiss();
        // Two events: the button click and the submitted score, both tagged with the source.
        ClipEventTracker.trackRateDialogClick("submit", source);
        ClipEventTracker.trackRateDialogSubmit(starView.getRateStar(), source);
    }

    public void setOnSubmitListener(OnRatingSubmitListener l) {
        this.listener = l;
    }


}
