/*
 * Lets HomeDraftPresenter pass the loaded drafts, or null after a failed load, to the screen.
 */
package com.dordeno.vivacut.editor.home;

import com.dordeno.mobile.component.utils.mvp.MvpView;
import com.dordeno.vivacut.editor.draft.adapter.DraftModel;

import java.util.List;

public interface HomeDraftView extends MvpView {

    void showDrafts(List<DraftModel> drafts);
}
