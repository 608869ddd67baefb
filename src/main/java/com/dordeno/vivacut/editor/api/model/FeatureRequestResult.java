/*
 * Models a paged feature list: the total count plus one page of items, each carrying its ordering,
 * parent module code and a raw display payload.
 */
package com.dordeno.vivacut.editor.api.model;

import com.google.gson.JsonObject;

import java.util.List;

public class FeatureRequestResult {
    /**
     * 结果列表
     */
    public List<FeatureItem> list;

    /**
     * 总数
     */
    public int total;

    /**
     * Each entry keeps its display payload as an untyped Gson JsonObject, so whoever renders the
     * item reads its fields; none are bound here.
     */
    public static class FeatureItem {
        /**
         * 数据id
         */
        public int id;

        /**
         * 标题
         */
        public String title;

        /**
         * 数据类型
         */
        public int type;

        /**
         * 排列序号
         */
        public int orderno;

        /**
         * 父模块编号
         */
        public String parentmodelcode;

        /**
         * 显示信息
         */
        public JsonObject obj;

        /**
         * 显示样式类型
         */
        public int viewtype;
    }
}
