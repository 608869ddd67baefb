/*
 * Click listener that forwards each click to the RatingDialog's onSubmitClicked, passing along the
 * star view and tag captured at construction together with the clicked view.
 */
package com.dordeno.vivacut.editor.widget.rate;

import android.view.View;

class RateClickListener implements View.OnClickListener {

    private final RatingDialog handler;

    private final RateStarView starView;

    private final String ratingTag;

    public RateClickListener(RatingDialog handler, RateStarView starView, String ratingTag) {
        this.handler = handler;
        this.starView = starView;
        this.ratingTag = ratingTag;
    }

    @Override
    public void onClick(View v) {
        handler.onSubmitClicked(starView, ratingTag, v);
    }

}
