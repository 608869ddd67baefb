/*
 * Hosts the downloaded-music list. It reads the music type from its arguments and adds a
 * DownloadSubFragment for that type into its root layout.
 */
package com.dordeno.vivacut.editor.music.download;

import android.os.Bundle;

import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.music.MusicBaseFragment;

/**
 * Tab container that hosts the list of downloaded music.
 */
public class TabDownloadedMusicFragment extends MusicBaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.xiaoying_music_local_fragment;
    }

    @Override
    protected void init() {
    }

    @Override
    protected void initView() {
        // As in the child, a missing type defaults to 1.
        int musicType = getArguments() == null ? 1 : getArguments().getInt("extra_music_type", 1);
        // The child is added through the child fragment manager, so it lives and dies with this
        // tab.
        getChildFragmentManager().beginTransaction()
                .add(R.id.music_rootLayout, DownloadSubFragment.newInstance(musicType))
                .commit();
    }

    public static TabDownloadedMusicFragment newInstance(int musicType) {
        TabDownloadedMusicFragment fragment = new TabDownloadedMusicFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("extra_music_type", musicType);
        fragment.setArguments(bundle);
        return fragment;
    }
}
