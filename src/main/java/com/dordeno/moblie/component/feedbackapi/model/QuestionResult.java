/*
 * Wraps a response whose payload is a list of QuestionInfo entries, each holding an int id, a
 * title and an int type. The list and each title start non-null, and their setters reject null.
 * Ids and types default to 0.
 */
package com.dordeno.moblie.component.feedbackapi.model;

import com.dordeno.mobile.platform.httpcore.BaseResponse;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class QuestionResult extends BaseResponse {

    /**
     * getData returns this same list object, so a caller that adds or removes entries changes the
     * response itself.
     */
    private List<QuestionInfo> data = new ArrayList<>();

    public final List<QuestionInfo> getData() {
        return this.data;
    }

    public final void setData(List<QuestionInfo> data) {
        Intrinsics.checkParameterIsNotNull(data, "<set-?>");
        this.data = data;
    }

    public static final class QuestionInfo {
        private int id;
        private String title = "";
        private int type;

        public final int getId() {
            return this.id;
        }

        public final void setId(int id) {
            this.id = id;
        }

        public final String getTitle() {
            return this.title;
        }

        public final void setTitle(String title) {
            Intrinsics.checkParameterIsNotNull(title, "<set-?>");
            this.title = title;
        }

        public final int getType() {
            return this.type;
        }

        public final void setType(int type) {
            this.type = type;
        }
    }

}
