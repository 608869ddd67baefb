package com.dordeno.vivacut.editor.stage.effect.sticker.board;

import android.app.Activity;

import com.dordeno.mobile.platform.template.entity.TemplateItem;
import com.dordeno.vivacut.editor.widget.template.TemplatePackageItem;

import java.util.ArrayList;

public interface StickerBoardListener {
    void setTabData(ArrayList<TemplatePackageItem> dataList);

    void setSpecificsCategoryData(ArrayList<TemplateItem> dataList);

    void onTabChanged(int tabCode, String groupCode);

    void onTabError(int tabCode, String groupCode);

    void onTemplateSucceeded(int tabCode, TemplateItem item);

    void onTemplateUpdated(int tabCode, TemplateItem item);

    /**
     * The third argument is a String despite its name, unlike the TemplateItem passed to the
     * success and update callbacks.
     */
    void onTemplateFailed(int tabCode, int position, String item);

    void onDataLoading();

    void onDataLoaded();

    Activity getHostActivity();

    /**
     * Expected to return the column count of the grid that shows the templates.
     */
    int getAdapterSpanCount();
}
