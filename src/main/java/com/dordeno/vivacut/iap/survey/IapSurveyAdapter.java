/*
 * Shows each survey option as a row with a checked or unchecked icon and its text, reading from
 * the list passed to the constructor. The adapter keeps that list by reference. setItemSelected
 * therefore writes into the same SurveyOption objects the caller holds, and the next bind draws
 * the new state. Both RecyclerView callbacks delegate to inflateViewHolder and bindItem.
 */
package com.dordeno.vivacut.iap.survey;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.vivacut.iap.R;

import java.util.List;

class IapSurveyAdapter extends RecyclerView.Adapter<IapSurveyAdapter.ViewHolder> {
    List<SurveyModel.SurveyOption> mData;

    public IapSurveyAdapter(List<SurveyModel.SurveyOption> data) {
        mData = data;
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the row gets layout params from the parent, while RecyclerView
        // attaches the row itself.
        View itemView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.app_iap_survey_item_view, parent, false);
        return new ViewHolder(itemView);
    }

    public void bindItem(ViewHolder holder, int position) {
        SurveyModel.SurveyOption item = mData.get(position);
        // The icon is chosen from the option's selected flag alone, so bind and toggle stay
        // consistent without any per-holder state.
        holder.selectedStatusIcon.setImageResource(item.selected ? R.drawable.iap_survey_choose : R.drawable.iap_survey_choose_un);
        holder.contentText.setText(item.content);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        // A null list counts as an empty list, so the RecyclerView shows nothing instead of
        // failing.
        return mData == null ? 0 : mData.size();
    }

    public void setItemSelected(int position, boolean selected) {
        // An out-of-range position throws from the list. A null entry is skipped without a notify.
        SurveyModel.SurveyOption item = mData.get(position);
        if (item != null) {
            item.selected = selected;
            // The non-null payload marks this as a partial change of one row. The default
            // onBindViewHolder still rebinds it through bindItem.
            notifyItemChanged(position, this);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView selectedStatusIcon;
        TextView contentText;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            selectedStatusIcon = itemView.findViewById(R.id.nps_item_selected_status);
            contentText = itemView.findViewById(R.id.nps_item_content);
        }
    }
}
