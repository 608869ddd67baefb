/*
 * Same callbacks as callback.OssUploadListener; UploadConfig takes this type.
 */
package com.dordeno.mobile.component.oss.listener;

public interface UploadListener extends com.dordeno.mobile.component.oss.callback.OssUploadListener {
}
