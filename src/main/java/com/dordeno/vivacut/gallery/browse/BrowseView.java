package com.dordeno.vivacut.gallery.browse;

import com.dordeno.mobile.component.utils.mvp.MvpView;

/**
 * 页面View bridge
 */
public interface BrowseView extends MvpView {

    /**
     * Data is loaded
     */
    void onDataLoaded();

    /**
     * empty data
     * @param show false : 还原没数据的界面， true: 设定没有数据的界面
     */
    void showEmpty(boolean show);
}
