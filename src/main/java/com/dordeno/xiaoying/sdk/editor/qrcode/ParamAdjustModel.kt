/*
 * Shareable parameter adjustment payload: an optional array of engine effect property values and a
 * keyframe color curve, plus the fields of BaseQRcodeModel, with type defaulting to the parameter
 * adjust type string.
 */
package com.dordeno.xiaoying.sdk.editor.qrcode;

import xiaoying.engine.base.QStyle;
import xiaoying.engine.clip.QKeyFrameColorCurveData;

class ParamAdjustModel( var dataArray: Array<QStyle.QEffectPropertyData>? = null,
                        var colorCurve: QKeyFrameColorCurveData? = null,
                        description: String? = null,
                        userName: String? = null,
                        engineVersion: Int? = null,
                        timeLength: Int? = null,
                            manageId: Long = 0L,
                            type: String = QRcodeModelType.TYPE_PARAM_ADJUST.getType())
    : BaseQRcodeModel(description, userName, engineVersion, timeLength, manageId, type) {

    /**
     * Empty instance with all nullable fields null, manageId 0 and the parameter adjust type.
     */
    constructor(): this(null, null, null, null, null,null, 0,QRcodeModelType.TYPE_PARAM_ADJUST.getType()){}
}
