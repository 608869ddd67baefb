package com.dordeno.vivacut.iap.result;

/**
 * @desc 商品查询结果
 */
public class QueryResult {
}
