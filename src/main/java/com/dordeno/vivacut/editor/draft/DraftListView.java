/*
 * MVP view contract for the draft screen: showDrafts receives the rows to display.
 */
package com.dordeno.vivacut.editor.draft;

import com.dordeno.mobile.component.utils.mvp.MvpView;
import com.dordeno.vivacut.editor.draft.adapter.DraftModel;

import java.util.List;

public interface DraftListView extends MvpView {

    void showDrafts(List<DraftModel> list);

}
