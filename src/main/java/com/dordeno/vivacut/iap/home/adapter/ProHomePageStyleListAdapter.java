/*
 * A RecyclerView adapter that turns each HomeSection into one text row: an optional title plus a
 * body built from the section's items. setData copies the list and redraws everything.
 * onBindViewHolder checks the section's concrete type to decide how to build the text, and a
 * section of any other type shows an empty body with no title. All rows share one layout and one
 * view type.
 */
package com.dordeno.vivacut.iap.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.vivacut.iap.R;
import com.dordeno.vivacut.iap.home.ProHomeHelper;
import com.dordeno.vivacut.iap.home.section.CommentSection;
import com.dordeno.vivacut.iap.home.section.FeatureSection;
import com.dordeno.vivacut.iap.home.section.HomeHeaderSection;
import com.dordeno.vivacut.iap.home.section.HomeSection;
import com.dordeno.vivacut.iap.home.section.PrivilegeSection;

import java.util.ArrayList;
import java.util.List;

/**
 * The blocks of the page-style pro home, one row each: the header, the privileges, the users'
 * comments and the basic/premium comparison.
 */
public class ProHomePageStyleListAdapter extends RecyclerView.Adapter<ProHomePageStyleListAdapter.Holder> {

    private final Context context;
    /**
     * The adapter keeps its own copy, so changes to the list passed to setData are not seen until
     * setData is called again.
     */
    private final List<HomeSection<?>> sections = new ArrayList<>();

    public ProHomePageStyleListAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null argument clears the rows; each element of the raw-typed list is stored as
     * HomeSection<?>.
     */
    public void setData(List<HomeSection> data) {
        sections.clear();
        if (data != null) {
            for (HomeSection section : data) {
                sections.add(section);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.iap_pro_home_ps_section_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        HomeSection<?> section = sections.get(position);
        StringBuilder text = new StringBuilder();
        String title = null;
        // Only the header section sets a title; every other type leaves it null, which hides the
        // title view.
        if (section instanceof HomeHeaderSection) {
            HomeHeaderSection.HeaderItem item = ((HomeHeaderSection) section).getData();
            title = item.title;
            text.append(item.desc);
        } else if (section instanceof PrivilegeSection) {
            for (ProHomeHelper.PrivilegeItem item : ((PrivilegeSection) section).getData()) {
                appendLine(text, context.getString(item.titleRes));
            }
        } else if (section instanceof CommentSection) {
            for (CommentSection.CommentItem item : ((CommentSection) section).getData()) {
                // A comment takes two lines, its title then its text, so two comments give four
                // lines.
                appendLine(text, item.title + "\n" + item.desc);
            }
        } else if (section instanceof FeatureSection) {
            for (FeatureSection.FeatureItem item : ((FeatureSection) section).getData()) {
                // A feature with no basic value shows its name alone; otherwise name "Export",
                // basic "720p" and premium "4K" give "Export: 720p / 4K".
                appendLine(text, item.basic == null ? item.name : item.name + ": " + item.basic + " / " + item.premium);
            }
        }
        // Text and visibility are set on every bind because holders are reused: a recycled header
        // row would otherwise keep its title on a comment row.
        holder.title.setText(title);
        holder.title.setVisibility(title == null ? View.GONE : View.VISIBLE);
        holder.content.setText(text);
    }

    /**
     * Puts a newline only between lines, so the first call on an empty builder adds no separator
     * and the body never starts with a blank line.
     */
    private static void appendLine(StringBuilder text, String line) {
        if (text.length() > 0) {
            text.append('\n');
        }
        text.append(line);
    }

    @Override
    public int getItemCount() {
        return sections.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView content;

        Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.iap_section_title);
            content = itemView.findViewById(R.id.iap_section_content);
        }
    }
}
