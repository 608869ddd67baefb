package com.dordeno.xiaoying.sdk.template;

public class TemplateParamHelper {
}
