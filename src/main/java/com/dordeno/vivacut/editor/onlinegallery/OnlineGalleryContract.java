/*
 * View contract generic over item type T and data D. It covers a loading indicator, setting data,
 * building recycler items for categories and audio entries, updating an item by key, selecting by
 * index, download start and failure notices, and an isActive check.
 */
package com.dordeno.vivacut.editor.onlinegallery;

import com.dordeno.mobile.platform.template.api.model.TemplateAudioCategory;
import com.dordeno.mobile.platform.template.api.model.TemplateAudioInfo;
import com.dordeno.vivacut.editor.util.recyclerviewutil.RecyclerItem;

public interface OnlineGalleryContract<T, D> {
    void showLoading();

    void hideLoading();

    int getItemCount();

    void setData(D data);

    RecyclerItem createCategoryAdapter(TemplateAudioCategory templateAudioCategory);

    RecyclerItem createItemAdapter(TemplateAudioInfo templateAudioInfo);

    void updateItem(T item, String key);

    String getCategoryName(int index);

    void selectItem(int index);

    void onDownloadStarted(String key);

    void onDownloadFailed(String key);

    boolean isActive();
}
