/*
 * Callback contract for a sticker board. It receives tab data and per-category template lists,
 * per-position download start, progress, success, failure and template-update events, and loaded
 * or empty signals. It also supplies the host activity and the grid's span count.
 */
package com.dordeno.vivacut.editor.stage.effect.sticker.board;

import android.app.Activity;

import com.dordeno.mobile.platform.template.entity.TemplateItem;
import com.dordeno.vivacut.editor.widget.template.TemplatePackageItem;

import java.util.ArrayList;

public interface StickerBoardListener {
    void setTabData(ArrayList<TemplatePackageItem> dataList);

    void setSpecificsCategoryData(ArrayList<TemplateItem> dataList);

    void onDownloadFailed(int position, String url);

    void onDownloadStart(int position, String url);

    void onDownloadSuccess(int position, TemplateItem item);

    void onTemplateUpdated(int position, TemplateItem item);

    void onDownloadProgress(int position, int progress, String url);

    void onDataLoaded();

    void onDataEmpty();

    Activity getHostActivity();

    int getAdapterSpanCount();
}
