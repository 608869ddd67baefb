/*
 * Holds a server response whose payload is a list of FAQInfo records, each a flat set of
 * configuration, targeting and timing fields. The outer class adds only that list to whatever
 * BaseResponse carries, and FAQInfo has no behaviour beyond getters and setters. Every reference
 * field starts non-null, as an empty list or an empty string, and every String or list setter
 * rejects null through Kotlin's Intrinsics check. As long as values arrive through the setters,
 * readers can use them without null tests. Numeric fields start at zero and are stored without any
 * range check.
 */
package com.dordeno.moblie.component.feedbackapi.model;

import com.dordeno.mobile.platform.httpcore.BaseResponse;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class FAQResult extends BaseResponse {

    /**
     * Starts as an empty ArrayList, so getData never returns null on a fresh object. getData hands
     * back this same list, so changes a caller makes to it show up in the response.
     */
    private List<FAQInfo> data = new ArrayList<>();

    public final List<FAQInfo> getData() {
        return this.data;
    }

    public final void setData(List<FAQInfo> data) {
        // Throws on null before the assignment, which keeps data non-null. The literal is only the
        // name reported in the exception message.
        Intrinsics.checkParameterIsNotNull(data, "<set-?>");
        this.data = data;
    }

    /**
     * One FAQ entry whose fields do not depend on each other. No setter checks ranges or
     * cross-field rules, so, for example, controlMin may be set above controlMax without
     * complaint.
     */
    public static final class FAQInfo {
        private int appMinVerCode;
        /**
         * String fields default to the empty string rather than null, so a record with no value
         * for a field reads as "".
         */
        private String channel = "";
        private String configDetail = "";
        private int configType;
        private int controlMax;
        private int controlMin;
        /**
         * configId, expireTime and publishTime are long, while the other numeric fields are int.
         * Values above 2147483647 therefore fit only in these three.
         */
        private long configId;
        private String configTitle = "";
        private String configUrl = "";
        private int eventCode;
        private String eventContent = "";
        private String extendInfo = "";
        private String country = "";
        private int displayCount;
        private long expireTime;
        private int infoType;
        private int isAbTest;
        private String lang = "";
        private String modelCode = "";
        private long publishTime;
        private int vcmConfigId;
        private int viewType;

        public final int getAppMinVerCode() {
            return this.appMinVerCode;
        }

        public final void setAppMinVerCode(int appMinVerCode) {
            this.appMinVerCode = appMinVerCode;
        }

        public final String getChannel() {
            return this.channel;
        }

        public final void setChannel(String channel) {
            // The same null rule applies to every String setter in this class: a null argument
            // throws, and an empty string is accepted and stored as is.
            Intrinsics.checkParameterIsNotNull(channel, "<set-?>");
            this.channel = channel;
        }

        public final String getConfigDetail() {
            return this.configDetail;
        }

        public final void setConfigDetail(String configDetail) {
            Intrinsics.checkParameterIsNotNull(configDetail, "<set-?>");
            this.configDetail = configDetail;
        }

        public final int getConfigType() {
            return this.configType;
        }

        public final void setConfigType(int configType) {
            this.configType = configType;
        }

        public final int getControlMax() {
            return this.controlMax;
        }

        public final void setControlMax(int controlMax) {
            this.controlMax = controlMax;
        }

        public final int getControlMin() {
            return this.controlMin;
        }

        public final void setControlMin(int controlMin) {
            this.controlMin = controlMin;
        }

        public final long getConfigId() {
            return this.configId;
        }

        public final void setConfigId(long configId) {
            this.configId = configId;
        }

        public final String getConfigTitle() {
            return this.configTitle;
        }

        public final void setConfigTitle(String configTitle) {
            Intrinsics.checkParameterIsNotNull(configTitle, "<set-?>");
            this.configTitle = configTitle;
        }

        public final String getConfigUrl() {
            return this.configUrl;
        }

        public final void setConfigUrl(String configUrl) {
            Intrinsics.checkParameterIsNotNull(configUrl, "<set-?>");
            this.configUrl = configUrl;
        }

        public final int getEventCode() {
            return this.eventCode;
        }

        public final void setEventCode(int eventCode) {
            this.eventCode = eventCode;
        }

        public final String getEventContent() {
            return this.eventContent;
        }

        public final void setEventContent(String eventContent) {
            Intrinsics.checkParameterIsNotNull(eventContent, "<set-?>");
            this.eventContent = eventContent;
        }

        public final String getExtendInfo() {
            return this.extendInfo;
        }

        public final void setExtendInfo(String extendInfo) {
            Intrinsics.checkParameterIsNotNull(extendInfo, "<set-?>");
            this.extendInfo = extendInfo;
        }

        public final String getCountry() {
            return this.country;
        }

        public final void setCountry(String country) {
            Intrinsics.checkParameterIsNotNull(country, "<set-?>");
            this.country = country;
        }

        public final int getDisplayCount() {
            return this.displayCount;
        }

        public final void setDisplayCount(int displayCount) {
            this.displayCount = displayCount;
        }

        public final long getExpireTime() {
            return this.expireTime;
        }

        public final void setExpireTime(long expireTime) {
            this.expireTime = expireTime;
        }

        public final int getInfoType() {
            return this.infoType;
        }

        public final void setInfoType(int infoType) {
            this.infoType = infoType;
        }

        /**
         * The getter carries the field's name but returns an int, not a boolean, so callers
         * compare it to a number themselves.
         */
        public final int isAbTest() {
            return this.isAbTest;
        }

        /**
         * Pairs with isAbTest(). The setter drops the is prefix but writes the same field.
         */
        public final void setAbTest(int isAbTest) {
            this.isAbTest = isAbTest;
        }

        public final String getLang() {
            return this.lang;
        }

        public final void setLang(String lang) {
            Intrinsics.checkParameterIsNotNull(lang, "<set-?>");
            this.lang = lang;
        }

        public final String getModelCode() {
            return this.modelCode;
        }

        public final void setModelCode(String modelCode) {
            Intrinsics.checkParameterIsNotNull(modelCode, "<set-?>");
            this.modelCode = modelCode;
        }

        public final long getPublishTime() {
            return this.publishTime;
        }

        public final void setPublishTime(long publishTime) {
            this.publishTime = publishTime;
        }

        public final int getVcmConfigId() {
            return this.vcmConfigId;
        }

        public final void setVcmConfigId(int vcmConfigId) {
            this.vcmConfigId = vcmConfigId;
        }

        public final int getViewType() {
            return this.viewType;
        }

        public final void setViewType(int viewType) {
            this.viewType = viewType;
        }
    }
}
