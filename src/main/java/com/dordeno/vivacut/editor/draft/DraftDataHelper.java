/*
 * Turns editor project items into list models for the draft screen and filters out projects that
 * should not be listed. filterAvailableProjects first drops deleted projects. Then, when a
 * permission service reports no storage permission, it keeps only projects whose path lies outside
 * the SDK project folder. toDraftModels copies the chosen items into DraftModel rows in the same
 * order. The class holds no state, so its static methods can be called in any order.
 */
package com.dordeno.vivacut.editor.draft;

import android.text.TextUtils;

import com.dordeno.mobile.component.lifecycle.ServiceLocator;
import com.dordeno.vivacut.editor.draft.adapter.DraftModel;
import com.dordeno.vivacut.editor.util.EditorUtils;
import com.dordeno.vivacut.router.app.permission.IPermissionDialog;
import com.dordeno.xiaoying.sdk.VeSDKFileManager;
import com.dordeno.xiaoying.sdk.model.editor.DataItemProject;
import com.dordeno.xiaoying.sdk.model.editor.ProjectItem;

import java.util.ArrayList;
import java.util.List;

public final class DraftDataHelper {

    public static final DraftDataHelper INSTANCE = new DraftDataHelper();

    private DraftDataHelper() {

    }

    /**
     * Builds one DraftModel per item and keeps the order, so row i matches project i. The list
     * must not be null, and the create time is passed through EditorUtils.toDateOnly rather than
     * copied as is.
     */
    public static final ArrayList<DraftModel> toDraftModels(List<? extends ProjectItem> projectItemList) {
        ArrayList<DraftModel> targetItems = new ArrayList<>(projectItemList.size());
        for (ProjectItem projectItem : projectItemList) {
            DraftModel draftModel = new DraftModel();
            draftModel.strPrjURL = projectItem.mProjectDataItem.strPrjURL;
            draftModel.strCreateTime = EditorUtils.toDateOnly(projectItem.mProjectDataItem.strCreateTime);
            draftModel.strPrjThumbnail = projectItem.mProjectDataItem.strPrjThumbnail;
            draftModel.strPrjTitle = projectItem.mProjectDataItem.strPrjTitle;
            draftModel.duration = projectItem.mProjectDataItem.iPrjDuration;
            draftModel.clipCount = projectItem.mProjectDataItem.iPrjClipCount;
            draftModel.strPrjExportURL = projectItem.mProjectDataItem.strPrjExportURL;
            draftModel.iIsModified = projectItem.mProjectDataItem.iIsModified;
            targetItems.add(draftModel);
        }
        return targetItems;
    }

    /**
     * Returns a new list and leaves the input unchanged. Without a registered IPermissionDialog
     * the storage check is skipped, and only deleted projects are removed.
     */
    public static final List<ProjectItem> filterAvailableProjects(List<? extends ProjectItem> projectItemList) {
        List<ProjectItem> mAllProjectItems = new ArrayList<>();
        for (ProjectItem it : projectItemList) {
            DataItemProject mProjectDataItem = it.mProjectDataItem;
            if (!mProjectDataItem.isProjectDel()) {
                mAllProjectItems.add(it);
            }
        }

        IPermissionDialog permissionDialog = ServiceLocator.getService(IPermissionDialog.class);
        if (permissionDialog != null && !permissionDialog.hasSdcardPermission()) {
            // 用户没有授权
            List<ProjectItem> accessibleItems = new ArrayList<>();
            for (ProjectItem it : mAllProjectItems) {
                // projects without a path or inside the SDK project path are dropped
                if (!TextUtils.isEmpty(it.mProjectDataItem.strPrjURL)) {
                    String strPrjURL = it.mProjectDataItem.strPrjURL;
                    String projectPath = VeSDKFileManager.getProjectPath();
                    // The prefix match is case-sensitive. With a project path of /sdk/projects/, a
                    // URL of /sdk/projects/p1 is dropped while /other/p2 is kept.
                    if (!kotlin.text.StringsKt.startsWith(strPrjURL, projectPath, false)) {
                        accessibleItems.add(it);
                    }
                }
            }
            return accessibleItems;
        }
        return mAllProjectItems;
    }
}
