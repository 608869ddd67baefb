/*
 * Callback for taps and long presses on a survey row, given the row's layout position, the list
 * and the row view.
 */
package com.dordeno.vivacut.iap.survey;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public interface SurveyItemClickListener {

    boolean onItemClick(int position, RecyclerView parent, View itemView);

    boolean onItemLongClick(int position, RecyclerView parent, View itemView);
}
