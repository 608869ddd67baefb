/*
 * Pairs a server audio category with the fragment that shows it, and builds that category's tab
 * view on first request. Id and title are read straight from the category and are null when it is
 * absent. The tab view is cached, so later calls return the same view with the title set when it
 * was first made.
 */
package com.dordeno.vivacut.editor.music.item;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.dordeno.mobile.platform.template.api.model.TemplateAudioCategory;

import java.io.Serializable;

public class MusicCategory implements Serializable {

    private Context context;

    private Fragment fragment;

    private TemplateAudioCategory category;

    private int musicType;

    private MusicChildTabView tabView;
    public MusicCategory(Context context, TemplateAudioCategory category, Fragment fragment,int musicType) {
        this.context = context;
        this.category = category;
        this.fragment = fragment;
        this.musicType = musicType;
    }
    public Fragment getFragment() {
        return fragment;
    }
    public String getId() {
        return category == null ? null : category.index;
    }
    public String getTitle() {
        return category == null ? null : category.name;
    }

    public TemplateAudioCategory getCategory() {
        return category;
    }

    public MusicChildTabView getTabView() {
        // Without a context no view can be made, so callers get null here and must handle it.
        if(context == null){
            return null;
        }
        if(tabView == null){
            tabView = new MusicChildTabView(context, musicType);
            tabView.setTitle(getTitle(), category.coverUrl);
        }
        return tabView;
    }
}
