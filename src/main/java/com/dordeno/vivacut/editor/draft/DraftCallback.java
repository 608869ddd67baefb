/*
 * Host hooks for the draft list: the top item's view, plus opening, renaming (which reports
 * success) or deleting a project by path.
 */
package com.dordeno.vivacut.editor.draft;

import android.view.View;

public interface DraftCallback {

    void onTopItemReady(View targetView);

    void openProject(String path);

    boolean renameProject(String path, String name);

    void deleteProject(String path);

}
