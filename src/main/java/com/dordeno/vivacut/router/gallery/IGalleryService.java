package com.dordeno.vivacut.router.gallery;

import android.app.Activity;
import android.view.View;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * GalleryRouter calls these only when a provider is found. It resets the editor after either
 * launch.
 */
public interface IGalleryService extends IProvider {

    /**
     * 更新Todo内容
     */
    void setGalleryTodoContent(String todoContent);

    /**
     * 跳转相册
     */
    void launchGallery(Activity activity, View view, int mode, String from);

    /**
     * 跳转相册
     */
    void launchGallery(Activity activity, View view, int requestCode, String snsType, String snsText,
                       String hashTag, Integer todoType, String todoIds);
}
