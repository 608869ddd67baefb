/*
 * Base for one category's music list. It adds the category, its rows and a source type to the page
 * contract, and it keeps the fragment on the default EventBus from onCreate to onDestroy, so
 * events can arrive while no view exists.
 */
package com.dordeno.vivacut.editor.music;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.dordeno.vivacut.editor.util.recyclerviewutil.RecyclerItem;
import com.dordeno.mobile.platform.template.api.model.TemplateAudioCategory;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * A music list of one category inside a music page; it receives the picker's events while alive.
 */
public abstract class MusicSubBaseFragment extends MusicBaseFragment {

    protected abstract TemplateAudioCategory getTemplateCategory();

    protected abstract String getCategoryId();

    protected abstract List<RecyclerItem> getDataList();

    protected abstract int getSourceType();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check means a repeated onCreate does not register the fragment a second time.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
