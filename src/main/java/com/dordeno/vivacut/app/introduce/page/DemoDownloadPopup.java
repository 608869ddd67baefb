/*
 * Shows a full-screen popup that downloads a demo project file from a URL, reports its progress,
 * and then installs it into the editor. show() reuses a cached file named from the URL's MD5 hash,
 * or else starts a download whose progress listener updates the label and bar. Both routes end in
 * onDownloadComplete, which asks for storage permission, installs the file on an IO thread and
 * dismisses the popup on the main thread. The instance registers with EventBus when it is built
 * and unregisters in the dismiss listener, which also cancels the request and clears pending
 * install work. Analytics events and DownloadEvent posts mark start, cancel, failure and success.
 */
package com.dordeno.vivacut.app.introduce.page;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import com.dordeno.mobile.component.lifecycle.ServiceLocator;
import com.dordeno.mobile.component.utils.DensityUtils;
import com.dordeno.mobile.component.utils.FileUtils;
import com.dordeno.mobile.component.utils.NetworkUtils;
import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.mobile.platform.util.Md5Util;
import com.dordeno.vivacut.app.R;
import com.dordeno.vivacut.app.home.HomePageActivity;
import com.dordeno.vivacut.router.app.permission.IPermissionDialog;
import com.dordeno.vivacut.router.app.ub.UserBehaviourRouter;
import com.dordeno.vivacut.router.editor.EditorServiceFacade;
import com.dordeno.vivacut.router.editor.IEditorService;
import com.dordeno.vivacut.router.editor.download.DownloadEvent;
import com.dordeno.vivacut.router.gallery.GalleryRouter;
import com.dordeno.vivacut.router.todocode.TodoCodeUtils;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.HashMap;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Popup that downloads a demo project, shows the download progress and installs the project when done.
 */
public final class DemoDownloadPopup {
    public static final Companion Companion = new Companion();
    private final String url;
    private final String vcmId;
    /**
     * When equal to 290008 the install is flagged as promotional. It is also handed to the editor
     * service, with null sent as 0.
     */
    private final Integer todoCode;
    /**
     * Parsed in the constructor to choose fromType. When non-empty it is forwarded to the gallery
     * launcher before install.
     */
    private final String todoContent;
    private final Context context;
    private final PopupWindow popupWindow;
    private final TextView sizeTextView;
    private final ProgressBar progressBar;
    private final ImageView closeButton;
    private final View parentView;
    private final View contentView;
    private final io.reactivex.disposables.CompositeDisposable disposables;
    /**
     * Chooses which analytics family is sent: web-download Project_* events when true,
     * Media_buy_Demo_* events otherwise. It must be set before show() to affect the start event.
     */
    private boolean fromProject;
    /**
     * Total byte count of the download as a string, refreshed on every progress tick and attached
     * to each DownloadEvent; it stays empty when the file was already cached.
     */
    private String progressText;
    /**
     * Null until the first startDownload builds it; the dismiss listener cancels it.
     */
    private com.androidnetworking.common.ANRequest<?> downloadRequest;
    private DownloadCallback callback;
    /**
     * Media-buy analytics are sent only when this equals 1.
     */
    private int fromType;

    public interface DownloadCallback {
        void onSuccess();

        void fail();
    }

    public DemoDownloadPopup(Context context, View parentView, String url, String vcmId, Integer todoCode, String todoContent) {
        this.context = context;
        this.parentView = parentView;
        this.url = url;
        this.vcmId = vcmId;
        this.todoCode = todoCode;
        this.todoContent = todoContent;
        this.progressText = "";
        View content = LayoutInflater.from(context).inflate(R.layout.intro_download_pop, null);
        this.contentView = content;
        this.sizeTextView = (TextView) content.findViewById(R.id.tv_size);
        this.progressBar = (ProgressBar) this.contentView.findViewById(R.id.progressBar);
        this.closeButton = (ImageView) this.contentView.findViewById(R.id.iv_close);
        PopupWindow popup = new PopupWindow(this.context);
        this.popupWindow = popup;
        this.disposables = new io.reactivex.disposables.CompositeDisposable();
        // The matching unregister happens only in the dismiss listener, so an instance stays
        // registered until its popup is dismissed.
        EventBus.getDefault().register(this);
        popup.setContentView(this.contentView);
        this.fromType = TodoCodeUtils.parser.getDownloadPopType(this.todoContent);
        popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // The popup fills the screen and ignores outside touches, so it closes only through the
        // close button or the dismiss calls below.
        popup.setOutsideTouchable(false);
        popup.setTouchable(true);
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#aa000000"));
        popup.setBackgroundDrawable(colorDrawable);
        applyProgressDrawable();
        this.closeButton.setOnClickListener(view -> onCloseClicked());
        popup.setOnDismissListener(() -> onPopupDismissed());
    }

    /**
     * Empty holder with a private constructor; its only instance is the static Companion field.
     */
    public static final class Companion {
        private Companion() {
        }
    }

    public final Context getContext() {
        return this.context;
    }

    public final Integer getTodoCode() {
        return this.todoCode;
    }

    public final String getTodoContent() {
        return this.todoContent;
    }

    public final boolean isProjectDownload() {
        return this.fromProject;
    }

    public final void setProjectDownload(boolean projectDownload) {
        this.fromProject = projectDownload;
    }

    public final String getProgressText() {
        return this.progressText;
    }

    public final void setProgressText(String progressText) {
        this.progressText = progressText;
    }

    public final com.androidnetworking.common.ANRequest<?> getDownloadRequest() {
        return this.downloadRequest;
    }

    /**
     * Sends the cancel event for the current mode and posts DownloadEvent code 2 with the last
     * known total size. It then dismisses, which runs the dismiss listener.
     */
    private void onCloseClicked() {
        if (isProjectDownload()) {
            trackWebEvent("Project_Download_Cancel");
        } else {
            trackVcmEvent("Media_buy_Demo_Download_Cancel");
        }
        EventBus.getDefault().post(new DownloadEvent(2, getProgressText()));
        this.popupWindow.dismiss();
    }

    /**
     * Runs on every dismissal, whatever triggered it. It cancels an in-flight download, drops any
     * pending install subscription so its result no longer reaches this popup, and unregisters
     * from EventBus.
     */
    private void onPopupDismissed() {
        com.androidnetworking.common.ANRequest<?> request = getDownloadRequest();
        if (request != null) {
            request.cancel(true);
        }
        this.disposables.clear();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Builds a rounded two-layer drawable with a 2dp corner radius: a faint track, and a white
     * fill wrapped in a ClipDrawable that reveals from the start edge.
     */
    private final void applyProgressDrawable() {
        float cornerRadius = DensityUtils.dpToPx(this.context, 2);
        GradientDrawable bgGradientDrawable = new GradientDrawable();
        bgGradientDrawable.setCornerRadius(cornerRadius);
        bgGradientDrawable.setColor(this.context.getResources().getColor(R.color.opacity_1_white));
        GradientDrawable progressGradientDrawable = new GradientDrawable();
        progressGradientDrawable.setCornerRadius(cornerRadius);
        progressGradientDrawable.setColor(this.context.getResources().getColor(R.color.white));
        ClipDrawable clipDrawable = new ClipDrawable(progressGradientDrawable, Gravity.START, ClipDrawable.HORIZONTAL);
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{bgGradientDrawable, clipDrawable});
        // ProgressBar locates the track and the clipped fill layers by these standard ids.
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.progress);
        ProgressBar progressBar = this.progressBar;
        progressBar.setProgressDrawable(layerDrawable);
    }

    /**
     * Closes the popup only if it is showing; the return value tells whether a dismissal happened.
     */
    public final boolean dismissIfShowing() {
        if (this.popupWindow.isShowing()) {
            this.popupWindow.dismiss();
            return true;
        }
        return false;
    }

    public final void setCallback(DownloadCallback downloadCallback) {
        this.callback = downloadCallback;
    }

    /**
     * Skips the update once a hosting Activity is finishing or destroyed; a non-Activity context
     * always updates. The string resource is formatted with the percentage, for example 25 for a
     * quarter downloaded, and the window is refreshed only while it is showing.
     */
    private final void updateSizeText(int progress) {
        Context context = this.context;
        boolean activityClosing = true;
        if (!(context instanceof Activity) || (!((Activity) context).isDestroyed() && !((Activity) this.context).isFinishing())) {
            activityClosing = false;
        }
        if (activityClosing) {
            return;
        }
        String downloading_progress = this.context.getResources().getString(R.string.ve_editor_downloading_progress);
        TextView sizeTextView = this.sizeTextView;
        Object[] objArr = {Integer.valueOf(progress)};
        String format = String.format(downloading_progress, Arrays.copyOf(objArr, objArr.length));
        sizeTextView.setText(format);
        if (this.popupWindow.isShowing()) {
            this.popupWindow.update();
        }
    }

    private final void setProgress(int progress) {
        Context context = this.context;
        // Returns early only when the Activity is both finishing and destroyed.
        if ((context instanceof Activity) && ((Activity) context).isFinishing() && ((Activity) this.context).isDestroyed()) {
            return;
        }
        ProgressBar progressBar = this.progressBar;
        progressBar.setProgress(progress);
        this.popupWindow.update();
    }

    /**
     * Dismisses the popup, which runs the cleanup listener. When asked, and only if the context is
     * an Activity, it finishes that Activity too; nothing happens if the Activity is already
     * finishing and destroyed.
     */
    private final void dismissAndFinishIfNeeded(boolean finishActivity) {
        Context context = this.context;
        if ((context instanceof Activity) && ((Activity) context).isFinishing() && ((Activity) this.context).isDestroyed()) {
            return;
        }
        this.popupWindow.dismiss();
        if (!finishActivity || !(this.context instanceof Activity)) {
            return;
        }
        ((Activity) this.context).finish();
    }

    public final void show() {
        Context context = this.context;
        if ((context instanceof Activity) && ((Activity) context).isFinishing() && ((Activity) this.context).isDestroyed()) {
            return;
        }
        // Resets the label to 0 before the popup appears.
        updateSizeText(0);
        this.popupWindow.showAtLocation(this.parentView, Gravity.CENTER, 0, 0);
        final String projectDemosPath = EditorServiceFacade.getProjectDemosPath();
        // Without a demo directory there is nowhere to store or find the file, so the popup is
        // closed straight away.
        if (projectDemosPath == null || projectDemosPath.length() == 0) {
            this.popupWindow.dismiss();
            return;
        }
        // The same URL always maps to the same file name, so a second show() for that URL skips
        // the download. The directory is joined to the name with no separator added.
        final String fileName = Md5Util.md5(this.url) + ".vvc";
        String filePath = projectDemosPath + fileName;
        if (!FileUtils.isFileExisted(filePath)) {
            // With no network nothing is started and the popup stays open. The start event is
            // tracked only after a download is requested.
            if (NetworkUtils.isNetworkAvailable(true)) {
                startDownload(projectDemosPath, fileName);
                if (this.fromProject) {
                    trackWebEvent("Project_Download_Start");
                } else {
                    trackVcmEvent("Media_buy_Demo_Download_Start");
                }
            }
        } else {
            // A cached file goes straight to install, and no start event is tracked.
            onDownloadComplete(filePath);
        }
    }

    /**
     * Sends only when fromType is 1, and includes VCMID when a vcm id exists.
     */
    private final void trackVcmEvent(String eventName) {
        if (this.fromType != 1) {
            return;
        }
        HashMap<String, String> hashMap = new HashMap<>();
        String vcmId = this.vcmId;
        if (vcmId != null) {
            hashMap.put("VCMID", vcmId);
        }
        UserBehaviourRouter.onKVEvent(eventName, hashMap);
    }

    /**
     * Project events always carry from=webdownload.
     */
    private final void trackWebEvent(String eventName) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("from", "webdownload");
        UserBehaviourRouter.onKVEvent(eventName, hashMap);
    }

    /**
     * When the sdcard permission is already held, true is delivered to the consumer synchronously.
     * Otherwise it asks through the permission dialog, which needs the context to be an Activity,
     * and the consumer is called only if the permission is granted.
     */
    private final void checkStoragePermission(io.reactivex.functions.Consumer<Boolean> consumer) {
        IPermissionDialog permissionDialog = ServiceLocator.getService(IPermissionDialog.class);
        if (permissionDialog.hasSdcardPermission()) {
            Observable.create(SdcardGrantEmitter.INSTANCE).subscribe(consumer);
        } else {
            permissionDialog.checkPermission((Activity) this.context, new StoragePermissionCallback(consumer));
        }
    }

    private final void startDownload(final String dirPath, final String fileName) {
        // The request is built once and reused, so another startDownload call attaches new
        // listeners to the same request.
        if (this.downloadRequest == null) {
            this.downloadRequest = com.androidnetworking.AndroidNetworking.download(this.url, dirPath, fileName).setTag("downloadDemo").setPriority(com.androidnetworking.common.Priority.MEDIUM).build();
        }
        com.androidnetworking.common.ANRequest<?> request = this.downloadRequest;
        if (request != null) {
            com.androidnetworking.common.ANRequest progressRequest = request.setDownloadProgressListener(new com.androidnetworking.interfaces.DownloadProgressListener() {
                @Override
                public final void onProgress(long bytesDownloaded, long totalBytes) {
                    int progress;
                    DemoDownloadPopup.this.setProgressText(String.valueOf(totalBytes));
                    // Guards against an unknown or zero total. For example, 512 of 2048 bytes
                    // gives 100*512/2048 = 25; the multiply happens in long before the divide, so
                    // small fractions are not cut to 0 early.
                    if (totalBytes > 0) {
                        progress = (int) ((100 * bytesDownloaded) / totalBytes);
                    } else {
                        progress = 0;
                    }
                    DemoDownloadPopup.this.updateSizeText(progress);
                    DemoDownloadPopup.this.setProgress(progress);
                }
            });
            if (progressRequest != null) {
                progressRequest.startDownload(new com.androidnetworking.interfaces.DownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        // Uses the same directory-plus-name join as show(), so the install reads
                        // the file that was just written.
                        DemoDownloadPopup.this.onDownloadComplete(dirPath + fileName);
                    }

                    @Override
                    public void onError(com.androidnetworking.error.ANError error) {
                        if (DemoDownloadPopup.this.isProjectDownload()) {
                            DemoDownloadPopup.this.trackWebEvent("Project_Download_Failed");
                        } else {
                            DemoDownloadPopup.this.trackVcmEvent("Media_buy_Demo_Download_Failed");
                        }
                        // A cancelled request only shows a cancel toast. Any other error also
                        // posts DownloadEvent code 1 with the last total size. The failure
                        // analytics and the fail callback fire in both cases.
                        boolean cancelled = "requestCancelledError".equals(error != null ? error.getErrorDetail() : null);
                        if (cancelled) {
                            ToastUtils.show(DemoDownloadPopup.this.getContext(), R.string.ve_download_cancel);
                        } else {
                            EventBus.getDefault().post(new DownloadEvent(1, DemoDownloadPopup.this.getProgressText()));
                            ToastUtils.show(DemoDownloadPopup.this.getContext(), R.string.ve_freeze_reason_title);
                        }
                        DemoDownloadPopup.DownloadCallback downloadCallback = DemoDownloadPopup.this.callback;
                        if (downloadCallback != null) {
                            downloadCallback.fail();
                        }
                    }
                });
            }
        }
    }

    /**
     * Both the cached path and the downloaded path end here. The install is asynchronous, while
     * the analytics, DownloadEvent code 0 and onSuccess below run at once, before the install
     * finishes and whatever the permission outcome. With a non-Activity context no install is
     * attempted.
     */
    private final void onDownloadComplete(final String filePath) {
        TextView sizeTextView = this.sizeTextView;
        sizeTextView.setVisibility(View.GONE);
        // Holds whether the activity was finishing, read from the permission callback
        final boolean[] activityFinishing = {false};
        Context context = this.context;
        if (context instanceof Activity) {
            // Captured once here; an Activity that starts finishing later is not seen by the
            // permission callback.
            activityFinishing[0] = ((Activity) context).isFinishing();
            checkStoragePermission(new io.reactivex.functions.Consumer<Boolean>() {
                @Override
                public void accept(Boolean granted) {
                    if ((granted instanceof Boolean) && granted.booleanValue() && !activityFinishing[0]) {
                        if (!TextUtils.isEmpty(DemoDownloadPopup.this.getTodoContent())) {
                            GalleryRouter.GalleryLauncher galleryLauncher = GalleryRouter.LAUNCHER;
                            String todoContent = DemoDownloadPopup.this.getTodoContent();
                            galleryLauncher.setGalleryTodoContent(todoContent);
                        }
                        io.reactivex.disposables.Disposable disposable = Observable.create(new ObservableOnSubscribe<Boolean>() {
                            @Override
                            public final void subscribe(ObservableEmitter<Boolean> emitter) throws IOException, IllegalAccessException,
                                    InvocationTargetException {
                                boolean fromPromotion;
                                Activity activity = (Activity) DemoDownloadPopup.this.getContext();
                                boolean isProjectDownload = DemoDownloadPopup.this.isProjectDownload();
                                Integer code = DemoDownloadPopup.this.getTodoCode();
                                if (code != null && code.intValue() == 290008) {
                                    fromPromotion = true;
                                } else {
                                    fromPromotion = false;
                                }
                                // Runs on the IO scheduler and passes the project-download flag
                                // and the "pop" source tag along with the path.
                                EditorServiceFacade.installSharePrjZip(activity, filePath, isProjectDownload, "pop", fromPromotion);
                                // Only onNext is emitted. A thrown exception goes to the error
                                // handler instead, which dismisses without finishing.
                                emitter.onNext(true);
                            }
                        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<Boolean>() {
                            @Override
                            public final void accept(Boolean installed) {
                                // Back on the main thread, the host is finished only when it is an
                                // IntroduceActivity; other hosts just lose the popup.
                                if (DemoDownloadPopup.this.getContext() instanceof IntroduceActivity) {
                                    DemoDownloadPopup.this.dismissAndFinishIfNeeded(true);
                                } else {
                                    DemoDownloadPopup.this.dismissAndFinishIfNeeded(false);
                                }
                            }
                        }, throwable -> DemoDownloadPopup.this.dismissAndFinishIfNeeded(false));
                        // Kept so that dismissing the popup clears the subscription, and a late
                        // install result then does nothing.
                        DemoDownloadPopup.this.disposables.add(disposable);
                    }
                }
            });
        }
        if (this.fromProject) {
            trackWebEvent("Project_Download_Success");
        } else {
            IEditorService editorService = ServiceLocator.getService(IEditorService.class);
            // Skipped when the Activity was already finishing. A non-Activity context leaves the
            // flag false, so the info is still set.
            if (editorService != null && !activityFinishing[0]) {
                Integer code = this.todoCode;
                editorService.setEditorPromotionTodoInfo(code != null ? code.intValue() : 0, this.todoContent);
            }
            trackVcmEvent("Media_buy_Demo_Download_Success");
        }
        // progressText here is the download's total size, or empty for a cached file.
        EventBus.getDefault().post(new DownloadEvent(0, this.progressText));
        DownloadCallback downloadCallback = this.callback;
        if (downloadCallback != null) {
            downloadCallback.onSuccess();
        }
    }

    /**
     * Handles the plain string "pop" posted on EventBus, delivered on the main thread. The bar and
     * label jump to 100 and the popup closes, finishing the host unless it is a HomePageActivity.
     * Any other string is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onReceive(String string) {
        if ("pop".equals(string)) {
            setProgress(100);
            updateSizeText(100);
            dismissAndFinishIfNeeded(!(this.context instanceof HomePageActivity));
        }
    }
}
