/*
 * A tab label view that inflates one of two layouts into itself, chosen by the music type given at
 * construction, and keeps the title text view for later updates. Selection is shown by turning
 * fake bold on or off in the title's paint.
 */
package com.dordeno.vivacut.editor.music.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordeno.vivacut.editor.R;

public class MusicChildTabView extends RelativeLayout {
    private int musicType;
    TextView titleView;

    public MusicChildTabView(Context context, int musicType) {
        super(context);
        this.musicType = musicType;
        init();
    }

    private void init() {
        // Type 1 gets its own layout and any other value gets the default one. Both layouts need
        // the title id, or titleView stays null.
        if (musicType == 1) {
            LayoutInflater.from(getContext()).inflate(R.layout.xiaoying_music_child_tab_item_layout, this, true);
            titleView = findViewById(R.id.music_child_tab_title);
        } else {
            LayoutInflater.from(getContext()).inflate(R.layout.explorer_music_child_tab_item_layout_default, this, true);
            titleView = findViewById(R.id.music_child_tab_title);
        }
    }

    public void setTitle(String name, String icon) {
        if (!TextUtils.isEmpty(name)) {
            titleView.setText(name);
        }
    }

    public void setSelect(boolean select) {
        titleView.getPaint().setFakeBoldText(select);
    }
}
