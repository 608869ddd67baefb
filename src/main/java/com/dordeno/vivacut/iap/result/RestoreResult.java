package com.dordeno.vivacut.iap.result;

/**
 * @desc 商品恢复结果
 */
public class RestoreResult {
}
