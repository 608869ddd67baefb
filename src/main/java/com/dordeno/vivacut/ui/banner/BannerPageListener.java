package com.dordeno.vivacut.ui.banner;

public interface BannerPageListener {

    /**
     * Unlike ViewPager's page listener, the scroll offset here is an int.
     */
    void onPageScrolled(int position, int offset) ;

    void onPageSelected(int position) ;

    void onPageScrollStateChanged(int state) ;
}
