package com.dordeno.xiaoying.sdk.model.editor;

import com.dordeno.xiaoying.sdk.model.GifExpModel;
import com.dordeno.xiaoying.sdk.utils.VeMSize;

/** How a project is exported: type (0 normal, 1 HD ..., 3 gif), sizes, frame rate, coders, path. */
public class VideoExportParamsModel {
    public String assignedPath;
    public String mPrjPath;
    public boolean isMvPrj;
    public boolean bHDExport;
    public boolean bNeedUpdatePathToPrj = true;
    public boolean isExportLocal;
    public int expType;
    public int fps = -1;
    public int decodeType;
    public int encodeType;
    public float videoBitrateScales = 1f;
    public GifExpModel gifParam;
    public VeMSize mStreamSizeVe;
}
