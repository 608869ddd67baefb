/*
 * Collects the fields sent when opening a new issue. An identifier digest, a VIP flag and an issue
 * type are fixed by the constructor, and the device, app and locale fields are filled in
 * afterwards through setters. The constructor sets every String field to the empty string, so an
 * unset field reads as "" rather than null, and every String setter rejects null. auid is the one
 * exception: it is a nullable Long with no default and no null check, so it stays null until
 * setAuid is called.
 */
package com.dordeno.moblie.component.feedbackapi.model;

import kotlin.jvm.internal.Intrinsics;

public final class NewIssueRequest {

    private Long auid;
    private String duiddigest;
    private int issueTypeId;
    private int isVip;
    private String sysVer;
    private String deviceType;
    private String channel;
    private String appVersion;
    private String appKey;
    private String countryCode;
    private String lang;

    /**
     * The issueType argument is stored in issueTypeId. If duiddigest is null, the constructor
     * throws before any field is set.
     */
    public NewIssueRequest(String duiddigest, int isVip, int issueType) {
        Intrinsics.checkParameterIsNotNull(duiddigest, "duiddigest");
        this.duiddigest = duiddigest;
        this.isVip = isVip;
        this.issueTypeId = issueType;
        this.sysVer = "";
        this.deviceType = "";
        this.channel = "";
        this.appVersion = "";
        this.appKey = "";
        this.countryCode = "";
        this.lang = "";
    }

    public final String getDuiddigest() {
        return this.duiddigest;
    }

    public final int getIssueTypeId() {
        return this.issueTypeId;
    }

    /**
     * Returns the int flag as given, not a boolean. The setter for the same field is setVip.
     */
    public final int isVip() {
        return this.isVip;
    }

    public final void setDuiddigest(String duiddigest) {
        Intrinsics.checkParameterIsNotNull(duiddigest, "<set-?>");
        this.duiddigest = duiddigest;
    }

    public final void setIssueTypeId(int issueTypeId) {
        this.issueTypeId = issueTypeId;
    }

    public final void setVip(int isVip) {
        this.isVip = isVip;
    }

    public final String getSysVer() {
        return this.sysVer;
    }

    public final void setSysVer(String sysVer) {
        Intrinsics.checkParameterIsNotNull(sysVer, "<set-?>");
        this.sysVer = sysVer;
    }

    public final String getDeviceType() {
        return this.deviceType;
    }

    public final void setDeviceType(String deviceType) {
        Intrinsics.checkParameterIsNotNull(deviceType, "<set-?>");
        this.deviceType = deviceType;
    }

    public final String getChannel() {
        return this.channel;
    }

    public final void setChannel(String channel) {
        Intrinsics.checkParameterIsNotNull(channel, "<set-?>");
        this.channel = channel;
    }

    public final String getAppVersion() {
        return this.appVersion;
    }

    public final void setAppVersion(String appVersion) {
        Intrinsics.checkParameterIsNotNull(appVersion, "<set-?>");
        this.appVersion = appVersion;
    }

    public final Long getAuid() {
        return this.auid;
    }

    /**
     * Unlike the String setters, this one accepts null, which lets a caller clear the value again.
     */
    public final void setAuid(Long auid) {
        this.auid = auid;
    }

    public final String getAppKey() {
        return this.appKey;
    }

    public final void setAppKey(String appKey) {
        Intrinsics.checkParameterIsNotNull(appKey, "<set-?>");
        this.appKey = appKey;
    }

    public final String getCountryCode() {
        return this.countryCode;
    }

    public final void setCountryCode(String countryCode) {
        Intrinsics.checkParameterIsNotNull(countryCode, "<set-?>");
        this.countryCode = countryCode;
    }

    public final String getLang() {
        return this.lang;
    }

    public final void setLang(String lang) {
        Intrinsics.checkParameterIsNotNull(lang, "<set-?>");
        this.lang = lang;
    }
}
