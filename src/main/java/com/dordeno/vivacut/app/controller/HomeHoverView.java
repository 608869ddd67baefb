/*
 * View contract the hover controller calls to display the tutorial.
 */
package com.dordeno.vivacut.app.controller;

import com.dordeno.mobile.component.utils.mvp.MvpView;

public interface HomeHoverView extends MvpView {

    void showTutorial();
}
