/*
 * Holds the fields of one draft row, filled by DraftDataHelper.toDraftModels. strCreateTime
 * already holds the output of EditorUtils.toDateOnly, and DraftAdapter.renameItem changes
 * strPrjTitle in place.
 */
package com.dordeno.vivacut.editor.draft.adapter;

public class DraftModel {

    public String strPrjURL;
    public String strCreateTime;
    public String strPrjThumbnail;
    public String strPrjTitle;
    public int duration;
    public int clipCount;
    /**
     * These two keep null and 0 unless the copy from the project sets them.
     */
    public String strPrjExportURL = null;
    public int iIsModified = 0;

    @Override
    public String toString() {
        return "DraftModel{" +
                "strPrjURL='" + strPrjURL + '\'' +
                ", strCreateTime='" + strCreateTime + '\'' +
                ", strPrjThumbnail='" + strPrjThumbnail + '\'' +
                ", strPrjTitle='" + strPrjTitle + '\'' +
                ", duration=" + duration +
                ", clipCount=" + clipCount +
                ", strPrjExportURL='" + strPrjExportURL + '\'' +
                ", iIsModified=" + iIsModified +
                '}';
    }
}
