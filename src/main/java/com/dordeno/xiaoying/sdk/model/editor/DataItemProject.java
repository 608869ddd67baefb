package com.dordeno.xiaoying.sdk.model.editor;

import com.dordeno.xiaoying.sdk.entity.ProjectEntity;

/** The data of one project: where its file is, its title, length, clip count and stream size. */
public class DataItemProject extends ProjectEntity {
    private static final int FLAG_MV = 1;

    public boolean isProjectDel() {
        return iIsDeleted != 0;
    }

    public void setPrjDelete(boolean deleted) {
        iIsDeleted = deleted ? 1 : 0;
    }

    public boolean isMVPrj() {
        return (iPrjFlag & FLAG_MV) != 0;
    }

    public void setMVPrjFlag(boolean mv) {
        iPrjFlag = mv ? iPrjFlag | FLAG_MV : iPrjFlag & ~FLAG_MV;
    }
}
