/*
 * A Runnable that initView posts with a delay; when it runs, it makes the activity's use button
 * visible.
 */
package com.dordeno.vivacut.app.introduce.page.func;

class ShowUseButtonTask implements Runnable {
    private final IntroFuncActivity activity;

    public ShowUseButtonTask(IntroFuncActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showUseButton();
    }
}
