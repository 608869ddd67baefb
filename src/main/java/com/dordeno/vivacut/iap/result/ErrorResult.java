package com.dordeno.vivacut.iap.result;

/**
 * @desc 错误回调
 */
public class ErrorResult {
}
