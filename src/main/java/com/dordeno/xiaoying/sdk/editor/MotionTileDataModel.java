/*
 * Holds two on/off switches, one for motion tiling and one for mirroring, and can copy itself.
 */
package com.dordeno.xiaoying.sdk.editor;

public class MotionTileDataModel implements Cloneable {

    private boolean isMotionTileOpen;
    private boolean isMirrorOpen;

    public boolean isMotionTileOpen() {
        return isMotionTileOpen;
    }

    public void setMotionTileOpen(boolean motionTileOpen) {
        isMotionTileOpen = motionTileOpen;
    }

    public boolean isMirrorOpen() {
        return isMirrorOpen;
    }

    public void setMirrorOpen(boolean mirrorOpen) {
        isMirrorOpen = mirrorOpen;
    }


    @Override
    public MotionTileDataModel clone() {
        // super.clone copies both booleans. If it threw, the trace would be printed and null
        // returned, so callers get either a full copy or null.
        MotionTileDataModel dataModel = null;
        try {
            dataModel = (MotionTileDataModel) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return dataModel;
    }
}
