/*
 * Acts as both title-view provider and title bar for H5 pages. Injected into the container, it
 * hands itself back as the title bar. When a page is attached it inflates a floating layout with a
 * back button and a menu button, and the back button forwards an "h5ToolbarBack" event to the page
 * instead of closing anything itself. Most title-bar setters are empty, so titles, colors, loading
 * and option changes requested by the page are ignored, and the left icon is the only one applied.
 */
package com.ixnoria.cut.biz.tutorial.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dordeno.mobile.component.utils.view.ViewClickHelper;
import com.dordeno.vivacut.router.app.H5Injector;
import com.ixnoria.cut.biz.tutorial.R;
import com.vivavideo.mobile.h5api.annotation.H5Actions;
import com.vivavideo.mobile.h5api.api.H5Page;
import com.vivavideo.mobile.h5api.provider.H5TitleViewProvider;
import com.vivavideo.mobile.h5api.view.H5TitleBar;

import java.util.List;

/**
 * An empty action list, so no page actions are routed to this class.
 */
@H5Actions(actions = {})
public class H5TitleView implements H5Injector<H5TitleViewProvider>, H5TitleViewProvider, H5TitleBar {

    private ImageView leftButton;

    private ImageView menuButton;

    // Null until setH5Page runs, so getContentView and getMenuView return null before a page is
    // attached.
    private View titleView;

    private H5Page h5Page;

    private void initTitleView(Context context) {
        // Inflated without a parent, so the container decides how and where it is attached.
        titleView = LayoutInflater.from(context).inflate(R.layout.h5title_float_layout, null);
        leftButton = titleView.findViewById(R.id.leftBtn);
        menuButton = titleView.findViewById(R.id.menu);
        ViewClickHelper.setOnClick(new ViewClickHelper.ClickCallback<View>() {
            @Override
            public void onClick(View v) {
                if (h5Page != null) {
                    // Forwards back to the page as an event; before any page is set, the click
                    // does nothing.
                    h5Page.sendEvent("h5ToolbarBack", null);
                }
            }
        }, new View[]{leftButton});

    }

    @Override
    public void setTitleBarLayout(LinearLayout linearLayout) {

    }

    @Override
    public View getContentView() {
        return this.titleView;
    }

    @Override
    public CharSequence getTitle() {
        return null;
    }

    @Override
    public void setTitle(String s) {

    }

    @Override
    public void setTitleColor(int i) {

    }

    @Override
    public View getMenuView() {
        return this.menuButton;
    }

    @Override
    public void setTitleImage(Bitmap bitmap) {

    }

    @Override
    public void setLeftButtonIcon(Bitmap bitmap) {
        // A null bitmap clears the icon; a recycled bitmap is skipped because drawing it would
        // throw.
        if (bitmap == null || !bitmap.isRecycled()) {
            leftButton.setImageBitmap(bitmap);
        }
    }

    @Override
    public void setSubTitle(String s) {

    }

    @Override
    public void setOptionText(String s) {

    }

    @Override
    public void setSubTitleColor(int i) {

    }

    @Override
    public void setOptionType(int i) {

    }

    @Override
    public void setBackgroundColor(int i) {

    }

    @Override
    public void setBackgroundAlpha(int i) {

    }

    @Override
    public void showBackButton(boolean b) {

    }

    @Override
    public void showTitleLoading(boolean b) {

    }

    @Override
    public void showCloseButton(boolean b) {

    }

    @Override
    public void setBackText(String s) {

    }

    @Override
    public void showOptionMenu(boolean b) {

    }

    @Override
    public void setH5Page(H5Page h5Page) {
        this.h5Page = h5Page;
        // Each call inflates a fresh layout from the page's context and replaces the earlier views
        // and their click handler.
        initTitleView(h5Page.getView().getContext());
    }

    @Override
    public void inject(List<H5TitleViewProvider> tools) {
        tools.add(this);
    }

    @Override
    public Class<H5TitleViewProvider> getTargetClass() {
        return H5TitleViewProvider.class;
    }

    @Override
    public void setScrollY(int i) {

    }

    @Override
    public H5TitleBar getTitleBar() {
        // Provider and bar are the same instance, so the views built in setH5Page are the ones the
        // container shows.
        return this;
    }
}
