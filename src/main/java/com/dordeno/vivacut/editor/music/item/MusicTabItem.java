/*
 * Describes one tab of the music screen: its fragment and a string resource id for its title. The
 * title string and the tab view are both created on first request and reused afterwards. A title
 * id of 0 means no title: getTitle returns an empty string and the text view is hidden. The VIP
 * icon can only be toggled after the view exists.
 */
package com.dordeno.vivacut.editor.music.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.music.MusicBaseFragment;

import java.io.Serializable;

public class MusicTabItem implements Serializable {

    private Context context;
    private int title;
    private View tabView;
    private TextView textView;
    private MusicBaseFragment fragment;
    /**
     * Holds the resolved title; an empty result is looked up again on the next call.
     */
    private String cachedTitle;

    public MusicTabItem(Context context, int title, MusicBaseFragment fragment) {
        this.context = context;
        this.title = title;
        this.fragment = fragment;
    }

    public MusicBaseFragment getFragment() {
        return fragment;
    }

    public String getTitle() {
        if (title == 0) {
            return "";
        }

        if (TextUtils.isEmpty(cachedTitle)) {
            cachedTitle = context.getString(this.title);
        }
        return cachedTitle;
    }

    public View createView(ViewGroup parent) {
        // The view is inflated once, so later calls return it and ignore the parent argument.
        if (tabView == null) {
            tabView = LayoutInflater.from(context).inflate(R.layout.xiaoying_music_parent_tab_item_layout, parent, false);
            textView = (TextView) tabView.findViewById(R.id.music_parent_tab_title);

            if (title == 0) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setVisibility(View.VISIBLE);
                textView.setText(getTitle());
            }
        }
        return tabView;
    }

    public void setVipIconVisibility(int visibility) {
        // Does nothing before createView has run or when the layout has no VIP icon.
        if (tabView != null) {
            View vipIconView = tabView.findViewById(R.id.music_vip_icon);
            if (vipIconView != null) {
                vipIconView.setVisibility(visibility);
            }
        }
    }
}
