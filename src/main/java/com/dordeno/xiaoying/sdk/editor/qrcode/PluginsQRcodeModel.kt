/*
 * Shareable list of ThePluginModel entries plus the fields of BaseQRcodeModel, with type
 * defaulting to the plugins type string; the no-argument constructor leaves plugins and the
 * nullable fields null and manageId 0.
 */
package com.dordeno.xiaoying.sdk.editor.qrcode;

import com.dordeno.xiaoying.sdk.editor.frame.ThePluginModel;

class PluginsQRcodeModel( var plugins: List<ThePluginModel>? = null,
                          description: String? = null,
                          userName: String? = null,
                          engineVersion: Int? = null,
                          timeLength: Int? = null,
                           manageId: Long = 0L,
                           type: String = QRcodeModelType.TYPE_PLUGINS.getType())
    : BaseQRcodeModel(description, userName, engineVersion, timeLength, manageId, type) {

    constructor():this(null, null, null, null, null,0,QRcodeModelType.TYPE_PLUGINS.getType()){}
}
