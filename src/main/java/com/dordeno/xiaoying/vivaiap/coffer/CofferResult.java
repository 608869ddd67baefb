package com.dordeno.xiaoying.vivaiap.coffer;

/**
 * What a loader reports; without a server code the code is 0 on success and -1 on failure.
 */
public class CofferResult extends QueryResult {

    public CofferResult(boolean success, int code, String message) {
        super(success, code, message);
    }

    public CofferResult(boolean success, String message) {
        this(success, success ? 0 : -1, message);
    }
}
