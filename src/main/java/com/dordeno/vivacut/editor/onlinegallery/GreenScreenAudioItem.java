/*
 * Binds one downloadable green-screen audio template into a recycler row and turns a tap on its
 * cover into a ready media mission. On a full bind it fills the author label and used badge,
 * derives the file name with generateMd5FileName from the audio URL, reports exposure and loads
 * the cover through Glide with lazily built options. A tap either uses the file already in
 * GreenScreenHelper's directory or downloads it behind a cancellable progress dialog. Both paths
 * save a database record on an I/O thread and hand a MediaMissionModel to the
 * MediaMissionCallback. Binds with payloads refresh only the used badge.
 */
package com.dordeno.vivacut.editor.onlinegallery;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dordeno.mobile.component.lifecycle.ServiceLocator;
import com.dordeno.mobile.component.utils.AppContextUtils;
import com.dordeno.mobile.component.utils.FileUtils;
import com.dordeno.mobile.component.utils.NetworkUtils;
import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.mobile.platform.template.api.model.TemplateAudioInfo;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.effect.subtitle.font.FontDownloadUtils;
import com.dordeno.vivacut.editor.util.EditorUtils;
import com.dordeno.vivacut.editor.util.Utils;
import com.dordeno.vivacut.editor.util.recyclerviewutil.BaseHolder;
import com.dordeno.vivacut.editor.util.recyclerviewutil.RecyclerItemAdapter;
import com.dordeno.vivacut.editor.widget.ExportProgressDialog;
import com.dordeno.vivacut.explorer.utils.FileTypeUtils;
import com.dordeno.vivacut.gallery.analytics.GalleryEventTracker;
import com.dordeno.vivacut.gallery.model.GRange;
import com.dordeno.vivacut.gallery.model.MediaMissionModel;
import com.dordeno.vivacut.gallery.model.TodoModel;
import com.dordeno.vivacut.router.app.ub.IUserBehaviour;
import com.dordeno.vivacut.router.app.ub.UserBehaviorEvent;
import com.dordeno.xiaoying.common.LogUtilsV2;
import com.dordeno.xiaoying.sdk.utils.FloatUtils;
import com.dordeno.xiaoying.sdk.utils.engine.ResourceHelper;

import kotlin.Lazy;
import kotlin.LazyKt;

import java.util.List;

public final class GreenScreenAudioItem extends RecyclerItemAdapter<TemplateAudioInfo> {
    /**
     * File name of the bound item. It is set on each full bind and read inside the click handler
     * to build both the local path and the download target name.
     */
    private String subMd5Path;

    /**
     * Glide options are built by RequestOptionsProvider only on first use. A row that never loads
     * its cover never creates them.
     */
    private final Lazy requestOptions$delegate;

    private final RequestOptions getRequestOptions() {
        Lazy lazy = requestOptions$delegate;
        return (RequestOptions) lazy.getValue();
    }

    private final MediaMissionCallback missionCallback;
    private final String from;
    /**
     * Passed unchanged into every MediaMissionModel this item builds, while the adapter position
     * becomes the sub index.
     */
    private final int groupIndex;
    private final ExposureCallback<TemplateAudioInfo> exposureCallback;

    public GreenScreenAudioItem(Context context, MediaMissionCallback missionCallback,
                                TemplateAudioInfo audioInfo, String from, int groupIndex,
                                ExposureCallback<TemplateAudioInfo> exposureCallback) {
        super(context, audioInfo);
        this.missionCallback = missionCallback;
        this.from = from;
        this.groupIndex = groupIndex;
        this.exposureCallback = exposureCallback;
        this.requestOptions$delegate = LazyKt.lazy(new RequestOptionsProvider(context));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.editor_green_screen_item;
    }

    @Override
    protected void onBindView(final BaseHolder baseHolder, final int position) {
        // Returns early with no host activity, because both the progress dialog and Glide need
        // one.
        if (getActivity() == null) {
            return;
        }

        final TemplateAudioInfo audioInfo = getItemData();

        if (audioInfo != null) {
            final String author = audioInfo.author;
            final String listExtend = audioInfo.extend;
            // Views are looked up only when a holder exists, and each later use checks for null,
            // so a missing view is simply skipped.
            ImageView imgCover = null;
            if (null != baseHolder) {
                imgCover = baseHolder.findViewById(R.id.green_screen_cover);
            }
            TextView tvAuthor = null;
            if (null != baseHolder) {
                tvAuthor = baseHolder.findViewById(R.id.tv_author);
            }
            // An empty or null author hides the label with GONE, so it takes no space in the row.
            if (!TextUtils.isEmpty(audioInfo.author)) {
                if (null != tvAuthor) {
                    tvAuthor.setVisibility(View.VISIBLE);
                }
                if (null != tvAuthor) {
                    tvAuthor.setText(audioInfo.author);
                }
            } else {
                if (null != tvAuthor) {
                    tvAuthor.setVisibility(View.GONE);
                }
            }

            updateUsedState(audioInfo, baseHolder);
            subMd5Path = FontDownloadUtils.generateMd5FileName(audioInfo.audioUrl);
            // Without the cover view there is nothing to tap, so no listener is set, no exposure
            // is reported and no image is loaded.
            if (imgCover != null) {
                imgCover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        // Repeat taps that EditorUtils.isFastClick flags within its 500 ms window
                        // are dropped, so a burst of taps does not deliver several missions or
                        // start several downloads.
                        if (EditorUtils.isFastClick(500)) {
                            return;
                        }
                        GalleryEventTracker.trackGreenScreenClick(audioInfo.name, from);
                        String filePath = GreenScreenHelper.Companion.buildFilePath(subMd5Path);
                        // A file already on disk skips the network. The record is saved and the
                        // mission is delivered at once with state "downloaded".
                        if (FileUtils.isFileExisted(filePath)) {
                            reportDownloadedClick(audioInfo.index);
                            saveRecord(audioInfo, filePath);
                            if (null != missionCallback) {
                                missionCallback.onMissionReady(
                                        buildMissionModel(filePath, listExtend, groupIndex, position),
                                        audioInfo.name, "downloaded"
                                );
                            }

                        } else {
                            // Without a network a toast is shown and nothing else happens.
                            if (!NetworkUtils.isNetworkAvailable(false)) {
                                ToastUtils.show(AppContextUtils.getContext(), R.string.ve_network_inactive, Toast.LENGTH_SHORT);
                                return;
                            }
                            // The dialog needs a live activity window. A finishing or destroyed
                            // activity leaves the tap with no effect.
                            if (null != getActivity() && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
                                final ExportProgressDialog progressDialog = new ExportProgressDialog(getActivity());
                                progressDialog.setTitle(AppContextUtils.getContext().getString(R.string.ve_green_screen_downloading_tip));
                                // show can throw BadTokenException when the window token is no
                                // longer valid. Returning here means no download starts and no
                                // start event is tracked.
                                try {
                                    progressDialog.show();
                                } catch (WindowManager.BadTokenException e) {
                                    return;
                                }
                                GalleryEventTracker.trackGreenScreenDownloadStart(audioInfo.name, from);
                                reportDownload(audioInfo.index);

                                // The file is written into GreenScreenHelper's directory under
                                // subMd5Path, which is the same location filePath points to, so a
                                // later tap finds it on disk. The request is tagged with the
                                // adapter position.
                                final ANRequest request = AndroidNetworking.download(audioInfo.audioUrl,
                                        GreenScreenHelper.Companion.getDirPath(),
                                        subMd5Path)
                                        .setTag(String.valueOf(position))
                                        .setPriority(Priority.MEDIUM)
                                        .build();
                                // Cancelling the dialog cancels the request only while it is still
                                // running. The listener is attached before startDownload, so a
                                // cancel at any point after the dialog shows is handled.
                                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        if (request.isRunning()) {
                                            request.cancel(true);
                                        }
                                    }
                                });
                                request.setDownloadProgressListener(new DownloadProgressListener() {
                                    @Override
                                    public void onProgress(long currentBytes, long totalBytes) {
                                        // A zero total is skipped, which avoids dividing by zero.
                                        if (totalBytes != 0) {
                                            LogUtilsV2.d("GreenScreenItem====>download progress:" + (currentBytes / totalBytes));
                                            if (progressDialog != null) {
                                                // The percent uses float division. For example, 512
                                                // of 2048 bytes gives 0.25 * 100 = 25.
                                                progressDialog.setProgress((int) ((((float) currentBytes) / ((float) totalBytes)) * 100));
                                            }
                                        }
                                    }
                                }).startDownload(new DownloadListener() {
                                    // On success the dialog closes, then the same save-and-deliver
                                    // steps as the on-disk branch run. The state is
                                    // "undownloaded", so the callback can tell a fresh download
                                    // from an existing file.
                                    @Override
                                    public void onDownloadComplete() {
                                        if (progressDialog != null) {
                                            progressDialog.dismiss();
                                        }
                                        saveRecord(audioInfo, filePath);
                                        if (null != missionCallback) {
                                            missionCallback.onMissionReady(
                                                    buildMissionModel(filePath,
                                                            listExtend, groupIndex, position),
                                                    audioInfo.name, "undownloaded"
                                            );
                                        }
                                        LogUtilsV2.d("GreenScreenItem====>download onDownloadComplete");
                                        GalleryEventTracker.trackGreenScreenDownloadSuccess(audioInfo.name, from);
                                    }

                                    @Override
                                    public void onError(ANError anError) {
                                        // On failure only the dialog closes and the failure is
                                        // tracked. No record is saved and the callback is not
                                        // called, so a later tap tries again.
                                        if (progressDialog != null) {
                                            progressDialog.dismiss();
                                        }
                                        LogUtilsV2.d("GreenScreenItem====>download onError");
                                        GalleryEventTracker.trackGreenScreenDownloadFailed(audioInfo.name, from);
                                    }
                                });
                            }
                        }
                    }
                });
                // Exposure is reported on every full bind that has a cover view, so the same item
                // can be reported again each time its row is rebound.
                exposureCallback.onExposed(audioInfo);
                Glide.with(getActivity()).applyDefaultRequestOptions(getRequestOptions()).load(audioInfo.coverUrl).into(imgCover);
            }
        }
    }

    @Override
    protected void onBindView(BaseHolder baseHolder, int position, List<Object> payLoads) {
        // After the base class handles the payloads, only the used badge is refreshed here.
        super.onBindView(baseHolder, position, payLoads);
        if (getActivity() == null) {
            return;
        }
        final TemplateAudioInfo audioInfo = getItemData();
        if (audioInfo != null) {
            updateUsedState(audioInfo, baseHolder);
        }
    }

    private final void updateUsedState(final TemplateAudioInfo audioInfo, BaseHolder baseHolder) {
        // The chooser_status badge is shown for used items and hidden otherwise, so a recycled row
        // never keeps the previous item's badge.
        if (audioInfo.used) {
            if (null != baseHolder) {
                TextView chooserStatus = baseHolder.findViewById(R.id.chooser_status);
                if (null != chooserStatus) {
                    chooserStatus.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (null != baseHolder) {
                TextView chooserStatus = baseHolder.findViewById(R.id.chooser_status);
                if (null != chooserStatus) {
                    chooserStatus.setVisibility(View.GONE);
                }
            }
        }
    }

    private final MediaMissionModel buildMissionModel(String filePath,
                                                      String extend, int groupIndex, int subIndex) {
        // Video is decided from the file type of the path. Only videos get a duration read through
        // the engine and a range from 0 to that duration; other files get duration 0 and a null
        // range.
        final boolean isVideo = FileTypeUtils.isVideoFileType(FileTypeUtils.getFileType(filePath));
        final int duration = isVideo ? FloatUtils.getVideoDuration(
                ResourceHelper.getInstance().getEngine(),
                filePath) : 0;
        final GRange rangeInFile = isVideo ? new GRange(0, duration) : null;
        final TodoModel todoModel = Utils.parse(extend, TodoModel.class);
        return new MediaMissionModel.Builder()
                .duration(duration)
                .filePath(filePath)
                .isVideo(isVideo)
                .rangeInFile(rangeInFile)
                .todoModel(todoModel)
                .category(3)
                .groupIndex(groupIndex)
                .subIndex(subIndex)
                .build();
    }

    private final void saveRecord(final TemplateAudioInfo templateAudioInfo, final String filePath) {
        // The database write is scheduled on the RxJava I/O scheduler, so it never runs on the
        // thread that handled the tap or download callback.
        io.reactivex.schedulers.Schedulers.io().scheduleDirect(new SaveRecordTask(filePath, templateAudioInfo));
    }

    /**
     * Tracks an online download with the event name, shoot source and "projectType" extra from the
     * current user behaviour. Nothing is tracked when the service or the behaviour is missing.
     */
    private final void reportDownload(String templateId) {
        IUserBehaviour userBehaviour = ServiceLocator.getService(IUserBehaviour.class);
        if (null != userBehaviour) {
            final UserBehaviorEvent userBehavior = userBehaviour.getUserBehavior();
            if (null != userBehavior) {
                String eventName = userBehavior.eventName;
                String shootFrom = userBehavior.shootFrom;
                GalleryEventTracker.trackOverlayOnlineDownload(eventName, shootFrom, templateId, userBehavior.extras.getString("projectType"));
            }
        }
    }

    /**
     * Reports a template use using the same context as reportDownload. It is called only for files
     * already on disk.
     */
    private final void reportDownloadedClick(String templateId) {
        IUserBehaviour userBehaviour = ServiceLocator.getService(IUserBehaviour.class);
        if (null != userBehaviour) {
            final UserBehaviorEvent userBehavior = userBehaviour.getUserBehavior();
            if (null != userBehavior) {
                String eventName = userBehavior.eventName;
                String shootFrom = userBehavior.shootFrom;
                GalleryEventTracker.trackOverlayDownloadedClick(eventName, shootFrom, templateId, userBehavior.extras.getString("projectType"));
            }
        }
    }
}
