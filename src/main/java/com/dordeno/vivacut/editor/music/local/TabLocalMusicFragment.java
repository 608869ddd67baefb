/*
 * Tab page for local music whose only job is to host one LocalSubFragment in its music_rootLayout
 * container.
 */
package com.dordeno.vivacut.editor.music.local;

import android.os.Bundle;

import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.music.MusicBaseFragment;

public class TabLocalMusicFragment extends MusicBaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.xiaoying_music_local_fragment;
    }

    @Override
    protected void init() {
    }

    @Override
    protected void initView() {
        // The lookup stops a second list from being stacked when the view is rebuilt and the child
        // fragment manager has already restored one.
        if (getChildFragmentManager().findFragmentById(R.id.music_rootLayout) == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.music_rootLayout, LocalSubFragment.newInstance())
                    .commit();
        }
    }

    public static TabLocalMusicFragment newInstance() {
        TabLocalMusicFragment fragment = new TabLocalMusicFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }
}
