package com.dordeno.mobile.platform.template.api.model;

import com.dordeno.mobile.platform.httpcore.BaseResponse;

/**
 * An answer of the project template API that carries one object.
 */
public class ProjectTemplateItem<T> extends BaseResponse {
    public T data;
}
