/*
 * Sends template uploads to the user-asset API in two stages: a pre-upload request that describes
 * the template and its one file, and a finish request that carries a template id and a download
 * URL. The pre-upload result reaches the caller only through UploadCallback, while the finish call
 * reports nothing back. The two static methods share no state, so any order between them is left
 * to the caller.
 */
package com.dordeno.vivacut.editor.userasset;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.dordeno.mobile.platform.httpcore.BaseResponse;
import com.dordeno.mobile.platform.userasset.api.UserAssetApiProxy;
import com.dordeno.mobile.platform.userasset.api.model.template.PreUploadTemplateRequest;
import com.dordeno.mobile.platform.userasset.api.model.template.PreUploadTemplateResponse;
import com.dordeno.mobile.platform.userasset.api.model.template.UploadFinishTemplateRequest;
import com.dordeno.vivacut.router.device.DeviceUserRouter;

public class TemplateUploader {
    public static void preUploadTemplate(String tName, int fileSize, String desc, String tags, String fileName,
                                         final UploadCallback callback) {
        // The device user id is read each time this runs, so every request carries whatever the
        // router reports at that moment.
        long duid = DeviceUserRouter.getDuid();

        PreUploadTemplateRequest request = new PreUploadTemplateRequest();
        request.duid = duid;
        request.templateName = tName;
        request.fileSize = fileSize;
        request.desc = desc;
        request.tags = tags;

        // Exactly one file entry is attached; the size goes on the request itself and not on this
        // entry.
        PreUploadTemplateRequest.FileUpload fileInfo = new PreUploadTemplateRequest.FileUpload();
        fileInfo.countryCode = DeviceUserRouter.getCountryCode();
        fileInfo.fileName = fileName;
        fileInfo.attachmentFileType = 1;

        request.mFileUploadList.add(fileInfo);

        // No scheduler is set here, so the callback runs on whatever thread the returned
        // Observable emits on.
        UserAssetApiProxy.preUploadTemplate(request)
                .subscribe(new Observer<PreUploadTemplateResponse>() {
                    @Override
                    public void onNext(PreUploadTemplateResponse t) {
                        // Every emitted response is forwarded, so a stream that emitted twice
                        // would call onPreUploaded twice.
                        callback.onPreUploaded(t);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The throwable is dropped, so the caller cannot tell one kind of failure
                        // from another.
                        callback.onFailure();
                    }

                    @Override
                    public void onComplete() {

                    }

                });
    }

    /**
     * All four observer methods are empty, so success and failure look the same to the caller.
     */
    public static void finishTemplateUpload(long tuid, String url) {
        UploadFinishTemplateRequest request = new UploadFinishTemplateRequest();
        request.tuid = tuid;
        request.downloadUrl = url;
        UserAssetApiProxy.uploadFinishTemplate(request)
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse t) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                });
    }

    /**
     * onFailure carries no detail about what went wrong.
     */
    public interface UploadCallback {
        void onFailure();

        void onPreUploaded(PreUploadTemplateResponse response);
    }
}
