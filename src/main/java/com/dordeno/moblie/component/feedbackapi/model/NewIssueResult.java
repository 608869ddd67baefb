/*
 * Wraps a new-issue response whose payload holds a single issueId string. The payload object and
 * the id both start non-null, as an empty NewIssueInfo and "", and both setters reject null.
 */
package com.dordeno.moblie.component.feedbackapi.model;

import com.dordeno.mobile.platform.httpcore.BaseResponse;

import kotlin.jvm.internal.Intrinsics;

public final class NewIssueResult extends BaseResponse {

    private NewIssueInfo data = new NewIssueInfo();

    public final NewIssueInfo getData() {
        return this.data;
    }

    public final void setData(NewIssueInfo newIssueInfo) {
        Intrinsics.checkParameterIsNotNull(newIssueInfo, "<set-?>");
        this.data = newIssueInfo;
    }

    public static final class NewIssueInfo {

        /**
         * Reads as the empty string until setIssueId is called.
         */
        private String issueId = "";

        public final String getIssueId() {
            return this.issueId;
        }

        public final void setIssueId(String issueId) {
            Intrinsics.checkParameterIsNotNull(issueId, "<set-?>");
            this.issueId = issueId;
        }
    }

}
