// Stand-in for the in-house H5 container API (com.vivavideo.mobile.h5api), not served by any registry: only the members the app calls.
package com.vivavideo.mobile.h5api.view;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;

import com.vivavideo.mobile.h5api.api.H5Page;

/** A page's title bar as a title-view provider builds it. */
public interface H5TitleBar {
    void setTitleBarLayout(LinearLayout layout);

    View getContentView();

    CharSequence getTitle();

    void setTitle(String title);

    void setTitleColor(int color);

    View getMenuView();

    void setTitleImage(Bitmap bitmap);

    void setLeftButtonIcon(Bitmap bitmap);

    void setSubTitle(String subTitle);

    void setOptionText(String text);

    void setSubTitleColor(int color);

    void setOptionType(int type);

    void setBackgroundColor(int color);

    void setBackgroundAlpha(int alpha);

    void showBackButton(boolean show);

    void showTitleLoading(boolean show);

    void showCloseButton(boolean show);

    void setBackText(String text);

    void showOptionMenu(boolean show);

    void setH5Page(H5Page page);

    void setScrollY(int y);
}
