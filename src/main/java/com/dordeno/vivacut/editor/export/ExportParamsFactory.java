/*
 * Builds a VideoExportParamsModel for a local export of the project at projectPath, choosing video
 * or GIF output and filling codec types and stream size from engine utilities.
 */
package com.dordeno.vivacut.editor.export;

import com.dordeno.xiaoying.sdk.model.GifExpModel;
import com.dordeno.xiaoying.sdk.model.editor.VideoExportParamsModel;
import com.dordeno.xiaoying.sdk.stream.StreamSizeUtils;
import com.dordeno.xiaoying.sdk.utils.EngineUtils;

public class ExportParamsFactory {

    public static VideoExportParamsModel createExportParams(String projectPath, boolean isMVProject, int exportType, GifExpModel gifExpModel) {
        VideoExportParamsModel params = new VideoExportParamsModel();
        params.assignedPath = "";
        params.isMvPrj = isMVProject;
        // HD is true for types 1, 2, 4 and 5, the values that formatResolution labels above 480;
        // it is still derived from exportType when a GIF model replaces expType.
        params.bHDExport = (exportType == 1 || 2 == exportType || 4 == exportType || 5 == exportType);
        params.expType = 0;

        // A GIF model forces expType 3 and turns off writing the export path back to the project,
        // which onFile checks.
        if (gifExpModel != null) {
            params.expType = 3;
            params.gifParam = gifExpModel;
            params.bNeedUpdatePathToPrj = false;
        } else {
            params.expType = exportType;
        }
        params.decodeType = EngineUtils.getDecodeType();
        params.encodeType = EngineUtils.getEncodeType();
        params.mStreamSizeVe = StreamSizeUtils.getStreamSize(projectPath);
        params.mPrjPath = projectPath;
        params.isExportLocal = true;
        return params;
    }
}
