/*
 * Callbacks for a banner page indicator: scroll progress and state, selected and changed pages,
 * and the page count.
 */
package com.dordeno.vivacut.ui.banner;

public interface BannerPageListener {

    default void onPageScrolled(int position, int offset) {
    }

    void onPageSelected(int position) ;

    default void onPageScrollStateChanged(int state) {
    }

    /** The number of pages the indicator shows. */
    void setPageCount(int count);

    void onPageChanged(int position, int prePosition);
}
