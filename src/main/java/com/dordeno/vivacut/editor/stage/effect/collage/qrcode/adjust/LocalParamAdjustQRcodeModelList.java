/*
 * Holds a list of parameter adjust models behind a getter and a setter. The list is null until
 * set, and the setter stores the given reference as is.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.qrcode.adjust;

import com.dordeno.xiaoying.sdk.editor.qrcode.ParamAdjustModel;

import java.util.List;

public class LocalParamAdjustQRcodeModelList {
    private List<ParamAdjustModel> paramAdjustModels;
    
    public LocalParamAdjustQRcodeModelList() {
        super();
    }
    
    public List<ParamAdjustModel> getParamAdjustModels() {
        return paramAdjustModels;
    }
    
    public void setParamAdjustModels(List<ParamAdjustModel> paramAdjustModels) {
        this.paramAdjustModels = paramAdjustModels;
    }
}
