/*
 * Marker MvpView subtype that adds no methods of its own.
 */
package com.dordeno.vivacut.editor.stage.plugin.board.keyframe;

import com.dordeno.mobile.component.utils.mvp.MvpView;

public interface BoardCallback extends MvpView {
}
