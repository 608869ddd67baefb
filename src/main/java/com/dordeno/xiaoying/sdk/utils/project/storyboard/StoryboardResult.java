/*
 * Gathers the outcome of creating or loading a storyboard: client and engine error codes, the
 * storyboard, missing-content flags and error user data.
 */
package com.dordeno.xiaoying.sdk.utils.project.storyboard;

import xiaoying.engine.storyboard.QStoryboard;

/**
 *  工程创建结果信息
 */
public class StoryboardResult {
    public int clientErrorCode = 0;
    public int engineErrorCode = 0;
    public String projectPath; //工程文件
    /**
     * The client codes derive from this base: init 101, load 102, ERROR_URL 103, unknown 104.
     */
    private static int baseErrorCode = 100;
    static int initErrorCode = baseErrorCode + 1;
    static int loadErrorCode = baseErrorCode + 2;
    static int ERROR_URL = baseErrorCode + 3;
    static int unknownErrorCode = baseErrorCode + 4;

    //QEngine创建的工程实例
    public QStoryboard storyboard;

    //引用的素材是否存在
    public boolean missingResource;

    //模版是否丢失
    public boolean templateMissing;
    public String errorUserData = "";

    /**
     * Looks only at the two codes, so templateMissing or missingResource alone still counts as
     * success.
     */
    public boolean isSuccess() {
        return clientErrorCode == 0 && engineErrorCode == 0;
    }

    @Override
    public String toString() {
        return "QEStoryBoardResult{" +
                "clientErrorCode=" + clientErrorCode +
                ", engineErrorCode=" + engineErrorCode +
                ", qStoryBoard=" + storyboard +
                ", templateMissing=" + templateMissing +
                ", prjPath=" + projectPath +
                '}';
    }
}
