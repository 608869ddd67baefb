/*
 * Same callbacks as callback.OssUploadListener, under this package; UploadRequest takes this type.
 */
package com.dordeno.mobile.component.oss.listener;

public interface OssUploadListener extends com.dordeno.mobile.component.oss.callback.OssUploadListener {
}
