/*
 * Holds one template group as plain data, with public fields and a getter and setter for each, and
 * no checks or derived values. Fields are set through the full constructor or one at a time;
 * nothing in the class keeps them consistent with each other.
 */
package com.dordeno.mobile.platform.template.db.entity;

/**
 * One template group of a category (its model), as the template API lists it.
 */
public class QETemplatePackage {
    /**
     * Boxed Long, so it can stay null until a value is given, unlike the primitive orderNo and
     * flagForGroup below.
     */
    public Long _id;
    public String groupCode;
    public String model;
    public String title;
    public String intro;
    public String icon;
    public String banner;
    /**
     * A primitive int, so a package built with the no-argument constructor reads 0 here, not null.
     */
    public int orderNo;
    /**
     * Also a primitive, so 0 when never set; nothing here restricts its range.
     */
    public int flagForGroup;
    public String lang;
    public String countryCode;
    /**
     * Kept as an uninterpreted string; nothing in the class parses it.
     */
    public String extend;

    /**
     * Leaves every reference field null and both int fields 0.
     */
    public QETemplatePackage() {
    }

    /**
     * Copies each argument into the field of the same name, in the order declared above, so
     * callers must pass the twelve values positionally in that order.
     */
    public QETemplatePackage(Long _id, String groupCode, String model, String title, String intro, String icon, String banner, int orderNo, int flagForGroup, String lang, String countryCode, String extend) {
        this._id = _id;
        this.groupCode = groupCode;
        this.model = model;
        this.title = title;
        this.intro = intro;
        this.icon = icon;
        this.banner = banner;
        this.orderNo = orderNo;
        this.flagForGroup = flagForGroup;
        this.lang = lang;
        this.countryCode = countryCode;
        this.extend = extend;
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public int getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(int orderNo) {
        this.orderNo = orderNo;
    }

    public int getFlagForGroup() {
        return flagForGroup;
    }

    public void setFlagForGroup(int flagForGroup) {
        this.flagForGroup = flagForGroup;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }
}
