package com.dordeno.xiaoying.sdk;

import java.util.HashMap;

/**
 * 特效模板路径提供器
 * Provides template paths and ids to the sdk engine
 */
public interface TemplateFileProvider {

    String getTemplatePathById(Long ttidLong);

    Long getTemplateIdByName(String templateFileName);

    void setTemplateName(String templateName);

    void setTemplateParams(String templateName, HashMap<String, String> params);

    /**
     * Takes a primitive id plus the target width and height, unlike the boxed Long lookup above.
     */
    String getTemplateExternalFile(long templateID, int width, int height);

    void onErrorCode(int errorCode);
}
