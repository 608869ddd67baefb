/*
 * Holds the title and icon drawable resource ids for one intro page.
 */
package com.dordeno.vivacut.app.introduce.page.func;

public class IntroFuncItem {
    public IntroFuncItem(int title, int icon) {
        this.title = title;
        this.icon = icon;
    }

    int title;
    int icon;
}
