package com.dordeno.mobile.platform.oss;

import c.a.l_2;

import com.dordeno.mobile.platform.oss.model.OSSUploadResponse;

import g.c.o;

import okhttp3.ab;

public interface OssApi {
    /**
     * This path must stay equal to OSS_URL in OssApiProxy, which is also passed to HttpApiFactory
     * and RequestBuilder.
     */
    @o("api/rest/oss/base/upload")
    l_2<OSSUploadResponse> upload(@g.c.a_2 ab body);
}
