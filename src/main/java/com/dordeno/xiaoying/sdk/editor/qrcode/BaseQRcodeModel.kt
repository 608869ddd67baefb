/*
 * Shared fields of the shareable models; type has no default, so each subclass passes its own,
 * which getModelType returns.
 */
package com.dordeno.xiaoying.sdk.editor.qrcode;

open class BaseQRcodeModel(var description: String? = null,
                           var userName: String? = null,
                           var engineVersion: Int? = null,
                           var timeLength: Int? = null,
                           var manageId: Long = 0,
                           var type: String){

    open fun getModelType(): String {
        return type
    }
}
