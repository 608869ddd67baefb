package com.dordeno.vivacut.gallery;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.dordeno.vivacut.gallery.todo.GalleryTodoHelper;
import com.dordeno.vivacut.router.gallery.IGalleryService;

public class IGalleryServiceImpl implements IGalleryService {

    @Override
    public void init(Context context) {

    }

    @Override
    public void launchGallery(Activity activity, View anchorAnimView, int requestCode, String from) {
        GalleryLauncher.launchGallery(activity, anchorAnimView, requestCode, from);
    }

    @Override
    public void launchGallery(Activity activity, View anchorAnimView, int requestCode, String snsType, String snsText, String hashtag, Integer page, String categoryId) {
        // A null page becomes -1 before unboxing, so a missing page never throws a
        // NullPointerException and reaches the gallery intent as -1.
        GalleryLauncher.launchGallerySns(activity, anchorAnimView, requestCode, snsType, snsText, hashtag, null == page ? -1 : page, categoryId);
    }

    @Override
    public void setGalleryTodoContent(String todoCode) {
        GalleryTodoHelper.Companion.getInstance().setTodoContent(todoCode);
    }
}
