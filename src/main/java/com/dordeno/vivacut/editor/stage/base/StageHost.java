/*
 * Contract for views that expose their host activity and the editor services. AbstractStageView
 * implements it by forwarding to its EditorStageHost, and StagePresenter binds presenters to it.
 */
package com.dordeno.vivacut.editor.stage.base;

import androidx.fragment.app.FragmentActivity;

import com.dordeno.mobile.component.utils.mvp.MvpView;
import com.dordeno.vivacut.editor.controller.service.EngineHost;
import com.dordeno.vivacut.editor.controller.service.PlayerView;
import com.dordeno.vivacut.editor.controller.service.TimelineHost;
import com.dordeno.vivacut.editor.controller.service.ViewCallbacks;

public interface StageHost extends MvpView {

    FragmentActivity getHostActivity();

    ViewCallbacks getHoverService();

    EngineHost getEngineService();

    TimelineHost getBoardService();

    PlayerView getPlayerService();

    /**
     * Returns the service type that has the same simple name, so it is written fully qualified.
     */
    com.dordeno.vivacut.editor.controller.service.StageHost getStageService();

}
