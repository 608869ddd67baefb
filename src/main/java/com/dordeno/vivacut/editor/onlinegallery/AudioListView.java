/*
 * Contract for a screen that shows audio in categories. It covers loading state, data of type D,
 * recycler adapters for a category or an audio item, payload updates for one item, item names,
 * selection, error and message display, and whether the screen is active.
 */
package com.dordeno.vivacut.editor.onlinegallery;

import com.dordeno.mobile.platform.template.api.model.TemplateAudioCategory;
import com.dordeno.mobile.platform.template.api.model.TemplateAudioInfo;
import com.dordeno.vivacut.editor.util.recyclerviewutil.RecyclerItemAdapter;

public interface AudioListView<T, D> {

    void showLoading();

    void hideLoading();

    int getCategoryCount();

    void setData(D data);

    RecyclerItemAdapter createCategoryAdapter(TemplateAudioCategory category);

    RecyclerItemAdapter createInfoAdapter(TemplateAudioInfo infoEntity);

    void applyItemUpdate(T model, String itemUpdatePayLoad);

    String getItemName(int audioDownloadPosition);

    void selectPosition(int position);

    void showError(String message);

    void showMessage(String message);

    boolean isActive();

}
