/*
 * Turns touches on RecyclerView rows into click and long-press callbacks that carry the row's
 * layout position. Events are inspected in onInterceptTouchEvent and passed to a GestureDetector
 * only while a child lies under the touch. A tap is reported when the detector says it handled the
 * event. Long presses come from the detector's own callback.
 */
package com.dordeno.vivacut.iap.survey;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class ItemClickDecorator extends RecyclerView.SimpleOnItemTouchListener {

    RecyclerView recyclerView;
    SurveyItemClickListener itemClickListener;
    GestureDetector gestureDetector;

    public ItemClickDecorator(RecyclerView recyclerView, SurveyItemClickListener listener) {
        this.recyclerView = recyclerView;
        this.itemClickListener = listener;
        gestureDetector = new GestureDetector(this.recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes the detector report the tap's up event as handled, which is
                // the signal onInterceptTouchEvent uses to fire onItemClick.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // The row is looked up again from the long-press coordinates, since the detector
                // fires this from its own timer and not from onInterceptTouchEvent.
                View childViewUnder = ItemClickDecorator.this.recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (childViewUnder != null && ItemClickDecorator.this.itemClickListener != null) {
                    int position = ItemClickDecorator.this.recyclerView.getChildLayoutPosition(childViewUnder);
                    ItemClickDecorator.this.itemClickListener.onItemLongClick(position, ItemClickDecorator.this.recyclerView, childViewUnder);
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent motionEvent) {
        View childViewUnder = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
        // The order of the checks matters. The detector only sees events over a child, and it sees
        // them before the listener check, so gesture tracking goes on even with no listener set.
        if (childViewUnder != null && gestureDetector.onTouchEvent(motionEvent) && itemClickListener != null) {
            int position = recyclerView.getChildLayoutPosition(childViewUnder);
            itemClickListener.onItemClick(position, rv, childViewUnder);
            // Returning true intercepts the gesture, so the row's own views do not also handle the
            // tap.
            return true;
        }
        return false;
    }
}
