package com.dordeno.vivacut.editor.music;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * A page of the music picker: inflates its layout into rootView, then runs init and initView.
 */
public abstract class MusicBaseFragment extends Fragment {
    protected View rootView;

    protected abstract int getLayoutId();

    protected abstract void init();

    protected abstract void initView();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        init();
        initView();
        return rootView;
    }

    /** Called when the picker that holds this page is shown or hidden. */
    public void onParentHiddenChanged(boolean hidden) {
    }
}
