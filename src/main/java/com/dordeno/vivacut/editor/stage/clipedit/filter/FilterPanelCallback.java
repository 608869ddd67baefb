/*
 * View-side contract a filter presenter drives: hover visibility, template selection and
 * switching, and pushing a value into the seekbar.
 */
package com.dordeno.vivacut.editor.stage.clipedit.filter;

import com.dordeno.mobile.component.utils.mvp.MvpView;

public interface FilterPanelCallback extends MvpView {
    void updateHoverState(String filePath);//更新hover显示状态

    void onTemplateSelected(String templateItem, boolean isDownloading);//选择模板

    void setSeekBarValue(int value);//设置进度通知seekbar

    void onTemplateChanged(int position, String filepath);//模板滤镜切换
}
