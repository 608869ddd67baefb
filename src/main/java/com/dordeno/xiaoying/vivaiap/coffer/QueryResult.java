package com.dordeno.xiaoying.vivaiap.coffer;

/**
 * Outcome of a query of goods or purchases: success flag, server code and message.
 */
public class QueryResult {

    private final boolean success;
    private final int code;
    private final String message;

    public QueryResult(boolean success, int code, String message) {
        this.success = success;
        this.code = code;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
