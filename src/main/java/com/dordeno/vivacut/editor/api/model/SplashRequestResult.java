/*
 * A plain data holder for one splash screen entry. Every field is a String, including stay time,
 * publish time and expiry time, so callers must parse numbers and dates themselves.
 */
package com.dordeno.vivacut.editor.api.model;

public class SplashRequestResult {

    /**
     * 闪屏id
     */
    public String id;
    /**
     * 闪屏标题
     */
    public String title;
    /**
     * 图片路径
     */
    public String imgurl;
    /**
     * 事件码
     */
    public String eventcode;

    /**
     * 事件参数
     */
    public String eventparameter;

    /**
     * 停留时长
     */
    public String staytime;
    /**
     * 发布时间
     */
    public String publistime;
    /**
     * 过期时间
     */
    public String expiretime;
    /**
     * 语言编码
     */
    public String lang;
}
