package com.dordeno.vivacut.editor.projecttemplate.center;

import android.content.Context;
import android.view.View;

import com.dordeno.mobile.platform.support.api.model.BannerConfig;
import com.dordeno.mobile.platform.template.api.model.ProjectTemplateCategoryResponse;
import com.dordeno.mobile.platform.template.api.model.SpecificProjectTemplateGroupResponse;

import java.util.List;

/**
 * View side of the template center. It receives categories, template groups and banners, and
 * reports the position of the category page shown.
 */
public interface ProjectTemplateCenterView {

    void setCategories(List<? extends ProjectTemplateCategoryResponse.DataBean.Data> categories);

    void setGroups(List<? extends SpecificProjectTemplateGroupResponse.DataBean.Data> groups);

    void setBanners(List<BannerConfig.Item> banners);

    int getCurrentPosition();

    Context getHostContext();

    boolean canShowAdvert(View advertView);

    void updateState(boolean isUnRead, int categoryId);

    void finishRefresh(int position);

    void finishLoadMore(int position);

    void onCategoryRefresh(int category);

    void showLoadError();

    void startLoadMore();
}
