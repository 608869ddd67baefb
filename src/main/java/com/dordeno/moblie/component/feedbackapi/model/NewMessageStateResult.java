/*
 * Wraps a response whose payload is a single boolean flag. The payload object starts non-null and
 * its setter rejects null, while the flag itself stays false until setNew is called.
 */
package com.dordeno.moblie.component.feedbackapi.model;

import com.dordeno.mobile.platform.httpcore.BaseResponse;

import kotlin.jvm.internal.Intrinsics;

public final class NewMessageStateResult extends BaseResponse {

    private NewMessageStateInfo data = new NewMessageStateInfo();

    public final NewMessageStateInfo getData() {
        return this.data;
    }

    public final void setData(NewMessageStateInfo newMessageStateInfo) {
        Intrinsics.checkParameterIsNotNull(newMessageStateInfo, "<set-?>");
        this.data = newMessageStateInfo;
    }

    public static final class NewMessageStateInfo {
        private boolean isNew;

        public final boolean isNew() {
            return this.isNew;
        }

        /**
         * The setter name drops the is prefix but writes isNew.
         */
        public final void setNew(boolean isNew) {
            this.isNew = isNew;
        }
    }

}
