/*
 * Contract a host screen implements so editor controllers can reach the editor's engine, player,
 * stage, mode, board and hover services, the hosting FragmentActivity and the root RelativeLayout.
 * BaseEditorController reads getHostActivity() on pause to test whether the activity is finishing,
 * and the pro-banner runnables remove views from getRootContentLayout().
 */
package com.dordeno.vivacut.editor.controller.base;

import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.dordeno.mobile.component.utils.mvp.MvpView;
import com.dordeno.vivacut.editor.controller.service.EngineHost;
import com.dordeno.vivacut.editor.controller.service.PlayerView;
import com.dordeno.vivacut.editor.controller.service.StageHost;
import com.dordeno.vivacut.editor.controller.service.TemplateHost;
import com.dordeno.vivacut.editor.controller.service.TimelineHost;
import com.dordeno.vivacut.editor.controller.service.ViewCallbacks;

public interface EditorHost extends MvpView {
    EngineHost getEngineService();

    PlayerView getPlayerService();

    FragmentActivity getHostActivity();

    RelativeLayout getRootContentLayout();

    StageHost getStageService();

    TemplateHost getModeService();

    TimelineHost getBoardService();

    ViewCallbacks getHoverService();

    void closePanel();
}
