/*
 * A plain data holder for one app popup entry, mapped from a server response, with local display
 * state and a popup-day string.
 */
package com.dordeno.vivacut.editor.api.model;

public class AppPopupInfoResult {
    public String title;
    public String desc;
    public String extend;
    public int type;
    public String videourl;
    public String iconurl;
    public String expiretime;
    public int orderno;
    public int modelcode;
    public int dialogid;
    public int eventtype;
    public String eventcontent;
    public int displayState = 0;
    public String popdaytime = "";// 弹出保存日期
}
