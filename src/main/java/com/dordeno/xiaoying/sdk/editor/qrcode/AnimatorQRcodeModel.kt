/*
 * Shareable animator payload: an optional keyframe collection and motion tile data on top of the
 * fields of BaseQRcodeModel, with type defaulting to the animator type string.
 */
package com.dordeno.xiaoying.sdk.editor.qrcode;

import com.dordeno.xiaoying.sdk.editor.MotionTileDataModel;
import com.dordeno.xiaoying.sdk.editor.cache.keyframe.EffectKeyFrameCollection;

class AnimatorQRcodeModel(var keyframecollection: EffectKeyFrameCollection? = null,
                          var motiontile: MotionTileDataModel? = null,
                          description: String? = null,
                          userName: String? = null,
                          engineVersion: Int? = null,
                          timeLength: Int? = null,
                          manageId: Long = 0L,
                          type: String = QRcodeModelType.TYPE_ANIMATOR.getType())
    : BaseQRcodeModel(description, userName, engineVersion, timeLength, manageId, type) {

    /**
     * Empty instance: every nullable field null, manageId 0 and the animator type.
     */
    constructor(): this(null, null, null, null, null,null, 0, QRcodeModelType.TYPE_ANIMATOR.getType())
}
