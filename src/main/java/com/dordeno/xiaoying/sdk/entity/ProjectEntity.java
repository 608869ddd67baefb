/*
 * A plain holder of one table row with public fields and no logic; _id starts at -1 until
 * assigned, and every other field keeps its Java default, null or 0.
 */
package com.dordeno.xiaoying.sdk.entity;

/** A project as the project table keeps it. */
public class ProjectEntity {
    public long _id = -1;
    public String strPrjURL;
    public String strPrjTitle;
    public String strPrjThumbnail;
    public String strPrjExportURL;
    public String strCreateTime;
    public String strModifyTime;
    public String strExtra;
    public int iPrjClipCount;
    public int iPrjDuration;
    public int streamWidth;
    public int streamHeight;
    public int originalStreamtWidth;
    public int originalStreamtHeight;
    public int fps;
    public int iIsDeleted;
    public int iIsModified;
    public int iPrjFlag;
}
