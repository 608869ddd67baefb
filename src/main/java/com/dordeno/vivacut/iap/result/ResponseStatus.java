/*
 * Mutable status holder pairing a success flag with an integer code.
 */
package com.dordeno.vivacut.iap.result;

/**
 * @desc 结果返回状态
 */
public class ResponseStatus {
    /**
     * 请求执行是否成功
     */
    public boolean success;

    public int code;
}
