/*
 * Implements every ExportCallback method with an empty body, so a caller can pass it where no
 * export events need handling, or subclass it and override only the events it needs.
 */
package com.dordeno.xiaoying.sdk.utils.export.model;

public class EmptyExportCallback implements ExportCallback {
    @Override
    public void onProgress(float progress) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onFile(String outputFile) {

    }

    @Override
    public void onError(int qErrCode, String qErrContent) {

    }
}
