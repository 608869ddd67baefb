package com.dordeno.vivacut.editor.onlinegallery;

import com.dordeno.vivacut.gallery.model.MediaMissionModel;

/**
 * Loads the category tabs and the items of a category page by page, keyed by category id: the
 * page loaded, whether a load runs, whether the next page is due, plus marking an item used and
 * release.
 */
public interface DownloadController {
    int getLoadedPage(String categoryId);

    void loadPage(String categoryId, int page);

    boolean isLoading(String categoryId);

    boolean isNextPageDue(String categoryId, int index);

    void markUsed(MediaMissionModel model);

    void showCategory(String categoryId);

    void release();

    void loadCategories();

    void reloadCategories();
}
