/*
 * Holds a server response carrying one ChatLogResult, which holds the list of HistoryLogInfo chat
 * entries plus an issue state and a type code. Data flows one way: the outer getData returns the
 * ChatLogResult, and its getChatLogList returns the entries. Every reference field starts
 * non-null, and each reference setter rejects null. As a result, getData().getChatLogList() is
 * non-null as long as values arrive through the setters.
 */
package com.dordeno.moblie.component.feedbackapi.model;

import com.dordeno.mobile.platform.httpcore.BaseResponse;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class HistoryLogResult extends BaseResponse {

    /**
     * Starts with an empty ChatLogResult, so a response with no payload still gives an empty list
     * and an issueState of 2.
     */
    private ChatLogResult data = new ChatLogResult();

    public final ChatLogResult getData() {
        return this.data;
    }

    public final void setData(ChatLogResult chatLogResult) {
        Intrinsics.checkParameterIsNotNull(chatLogResult, "<set-?>");
        this.data = chatLogResult;
    }

    public static final class ChatLogResult {
        private List<HistoryLogInfo> chatLogList = new ArrayList<>();
        /**
         * Defaults to 2, the same number as HistoryLogConst.ISSUE_STATE_HANDLING. Nothing here
         * restricts it to the values listed there.
         */
        private int issueState = 2;
        private int type;

        public final List<HistoryLogInfo> getChatLogList() {
            return this.chatLogList;
        }

        public final void setChatLogList(List<HistoryLogInfo> chatLogList) {
            Intrinsics.checkParameterIsNotNull(chatLogList, "<set-?>");
            this.chatLogList = chatLogList;
        }

        public final int getIssueState() {
            return this.issueState;
        }

        public final void setIssueState(int issueState) {
            this.issueState = issueState;
        }

        public final int getType() {
            return this.type;
        }

        public final void setType(int type) {
            this.type = type;
        }
    }

    public static final class HistoryLogInfo {
        private int chatLogType;
        private String content = "";
        /**
         * gmtCreate and the two ids are long. No unit or ordering is enforced, so the list keeps
         * whatever order it was given.
         */
        private long gmtCreate;
        private long id;
        private long issueReportId;
        private int type;

        public final long getId() {
            return this.id;
        }

        public final void setId(long id) {
            this.id = id;
        }

        public final long getIssueReportId() {
            return this.issueReportId;
        }

        public final void setIssueReportId(long issueReportId) {
            this.issueReportId = issueReportId;
        }

        public final String getContent() {
            return this.content;
        }

        public final void setContent(String content) {
            Intrinsics.checkParameterIsNotNull(content, "<set-?>");
            this.content = content;
        }

        public final int getType() {
            return this.type;
        }

        public final void setType(int type) {
            this.type = type;
        }

        public final int getChatLogType() {
            return this.chatLogType;
        }

        public final void setChatLogType(int chatLogType) {
            this.chatLogType = chatLogType;
        }

        public final long getGmtCreate() {
            return this.gmtCreate;
        }

        public final void setGmtCreate(long gmtCreate) {
            this.gmtCreate = gmtCreate;
        }
    }
}
