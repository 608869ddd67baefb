package com.dordeno.xiaoying.vivaiap.coffer;

/**
 * What a fetcher reports; without a server code the code is 0 on success and -1 on failure.
 */
public class FetchResult extends QueryResult {

    public FetchResult(boolean success, int code, String message) {
        super(success, code, message);
    }

    public FetchResult(boolean success, String message) {
        this(success, success ? 0 : -1, message);
    }
}
