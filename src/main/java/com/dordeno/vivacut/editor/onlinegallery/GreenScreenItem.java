/*
 * Binds one green-screen entry of a recycler list (author label, used marker and cover image) and
 * turns a tap on the cover into a MediaMissionModel for the callback. onBind derives subMd5Path
 * from the audio URL and stores it in a field that the click listener and the download callback
 * read later, so a tap can only work after a bind. A cached file is handed over at once. Otherwise
 * AndroidNetworking downloads it into GreenScreenFiles' gallery directory behind a progress
 * dialog. Payload binds only refresh the used marker.
 */
package com.dordeno.vivacut.editor.onlinegallery;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.mobile.component.utils.FileUtils;
import com.dordeno.mobile.component.utils.NetworkUtils;
import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.mobile.component.utils.device.DeviceUtils;
import com.dordeno.mobile.platform.template.api.model.TemplateAudioInfo;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.effect.subtitle.font.FontDownloadUtils;
import com.dordeno.vivacut.editor.util.EditorUtils;
import com.dordeno.vivacut.editor.util.Utils;
import com.dordeno.vivacut.editor.util.recyclerviewutil.BaseHolder;
import com.dordeno.vivacut.editor.util.recyclerviewutil.RecyclerItem;
import com.dordeno.vivacut.editor.widget.ExportProgressDialog;
import com.dordeno.vivacut.explorer.utils.FileTypeUtils;
import com.dordeno.vivacut.gallery.model.GRange;
import com.dordeno.vivacut.gallery.model.MediaMissionModel;
import com.dordeno.vivacut.gallery.model.TodoModel;
import com.dordeno.vivacut.gallery.stats.GalleryStats;
import com.dordeno.xiaoying.common.LogUtilsV2;
import com.dordeno.xiaoying.sdk.utils.MediaFileUtils;
import com.dordeno.xiaoying.sdk.utils.engine.EngineHolder;

import kotlin.Lazy;
import kotlin.LazyKt;

import java.util.List;

public final class GreenScreenItem extends RecyclerItem<TemplateAudioInfo> {
    /**
     * May be null and every use checks it; with a null callback a tap still downloads and reports
     * stats, but nothing receives the result.
     */
    private final MediaMissionCallback callback;
    /**
     * Passed to every GalleryStats report (click, download start, success, failure) as the source
     * label.
     */
    private final String from;
    /**
     * Copied into each built mission as groupIndex, while the adapter position becomes subIndex.
     */
    private final int groupIndex;
    /**
     * Overwritten on every full bind and read when the tap or download finishes, not captured at
     * bind time.
     */
    private String subMd5Path;
    /**
     * Holds a RequestOptionsFactory, so the Glide options are created only when the first cover
     * loads.
     */
    private final Lazy requestOption;

    // Builds the Glide request options on first use
    static final class RequestOptionsFactory extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
        private final Context context;

        @Override
        public Object invoke() {
            return createRequestOptions();
        }

        public final com.bumptech.glide.request.RequestOptions createRequestOptions() {
            com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions();
            // On low-end devices covers decode as RGB_565, which uses 2 bytes per pixel instead of
            // the 4 of ARGB_8888.
            if (DeviceUtils.isLowEndDevice(context)) {
                options.format(com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565);
            }
            // ALL keeps both the source and the decoded cover in Glide's disk cache, so a recycled
            // row can reload its cover from disk.
            return options.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
        }

        RequestOptionsFactory(Context context) {
            // Arity 0 matches Function0, whose invoke takes no arguments.
            super(0);
            this.context = context;
        }
    }

    public GreenScreenItem(Context context, MediaMissionCallback mediaMissionCallback, TemplateAudioInfo templateAudioInfo, String from, int groupIndex) {
        super(context, templateAudioInfo);
        this.callback = mediaMissionCallback;
        this.from = from;
        this.groupIndex = groupIndex;
        this.requestOption = LazyKt.lazy(new RequestOptionsFactory(context));
    }

    @Override
    protected void onBind(BaseHolder baseHolder, int position) {
        // Without a host activity nothing is bound, since Glide.with and the download dialog both
        // need it.
        if (getActivity() == null) {
            return;
        }
        TemplateAudioInfo templateAudioInfo = getData();
        if (templateAudioInfo != null) {
            String author = templateAudioInfo.author;
            String extend = templateAudioInfo.extend;
            ImageView itemCover;
            if (baseHolder != null) {
                itemCover = (ImageView) baseHolder.findViewById(R.id.green_screen_cover);
            } else {
                itemCover = null;
            }
            TextView textView;
            if (baseHolder != null) {
                textView = (TextView) baseHolder.findViewById(R.id.tv_author);
            } else {
                textView = null;
            }
            // Empty or null author hides the label. Views are recycled,
            // so both branches must set visibility.
            if (templateAudioInfo.author == null || templateAudioInfo.author.length() == 0) {
                if (textView != null) {
                    textView.setVisibility(View.GONE);
                }
            } else {
                if (textView != null) {
                    textView.setVisibility(View.VISIBLE);
                }
                if (textView != null) {
                    textView.setText(templateAudioInfo.author);
                }
            }
            updateUsedState(templateAudioInfo, baseHolder);
            // The name derived from audioUrl serves as both the download target name and the cache
            // lookup key.
            String md5FileName = FontDownloadUtils.generateMd5FileName(templateAudioInfo.audioUrl);
            this.subMd5Path = md5FileName;
            if (itemCover != null) {
                // Uses the cached file if present, otherwise downloads it first
                itemCover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // When isFastClick(500) holds, the tap is dropped before any stats
                        // report or download starts.
                        if (EditorUtils.isFastClick(500)) {
                            return;
                        }
                        GalleryStats.reportGreenScreenClick(templateAudioInfo.name, from);
                        // Checks the exact path the download writes to, so after one successful
                        // download later taps take this branch.
                        if (checkFileExists(subMd5Path)) {
                            MediaMissionCallback missionCallback = callback;
                            if (missionCallback != null) {
                                MediaMissionModel model = buildMission(subMd5Path, extend, groupIndex, position);
                                String name = templateAudioInfo.name;
                                // The third argument tells the receiver that the file was already
                                // cached; the download path passes undownloaded instead.
                                missionCallback.onMissionReady(model, name, "downloaded");
                            }
                        } else if (NetworkUtils.isNetworkAvailable(false)) {
                            // The dialog needs a live window, so with a missing, finishing or
                            // destroyed activity the tap does nothing, with no toast or stats.
                            if (getActivity() != null) {
                                Activity activity = getActivity();
                                if (!activity.isFinishing()) {
                                    Activity hostActivity = getActivity();
                                    if (!hostActivity.isDestroyed()) {
                                        final ExportProgressDialog progressDialog = new ExportProgressDialog(getActivity());
                                        progressDialog.setTitle(AppContextHolder.getAppContext().getString(R.string.ve_green_screen_downloading_tip));
                                        // show can throw BadTokenException when the activity
                                        // window is gone, and the tap is then abandoned before the
                                        // request is built.
                                        try {
                                            progressDialog.show();
                                        } catch (WindowManager.BadTokenException e) {
                                            return;
                                        }
                                        GalleryStats.reportGreenScreenDownloadStart(templateAudioInfo.name, from);
                                        // Writes into GreenScreenFiles' gallery directory under
                                        // subMd5Path and tags the request with the row position as
                                        // text.
                                        final com.androidnetworking.common.ANRequest request = com.androidnetworking.AndroidNetworking.download(templateAudioInfo.audioUrl, GreenScreenFiles.helper.getDirPath(), subMd5Path).setTag(String.valueOf(position)).setPriority(com.androidnetworking.common.Priority.MEDIUM).build();
                                        // Backing out of the dialog stops the request only while
                                        // it is still running.
                                        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                            @Override
                                            public void onCancel(DialogInterface dialogInterface) {
                                                if (request.isRunning()) {
                                                    request.cancel(true);
                                                }
                                            }
                                        });
                                        request.setDownloadProgressListener(new com.androidnetworking.interfaces.DownloadProgressListener() {
                                            @Override
                                            public void onProgress(long bytesDownloaded, long totalBytes) {
                                                // A total of 0 (length unknown) skips the update,
                                                // which avoids a division by zero in the long
                                                // arithmetic below.
                                                if (totalBytes != 0L) {
                                                    LogUtilsV2.d("GreenScreenItem====>download progress:" + bytesDownloaded / totalBytes);
                                                    if (progressDialog != null) {
                                                        // The float cast avoids integer division: 512 of
                                                        // 2048 bytes gives 0.25 * 100 = 25 percent.
                                                        progressDialog.setProgress((int) ((float) bytesDownloaded / totalBytes * 100));
                                                    }
                                                }
                                            }
                                        }).startDownload(new com.androidnetworking.interfaces.DownloadListener() {
                                            @Override
                                            public void onDownloadComplete() {
                                                if (progressDialog != null) {
                                                    progressDialog.dismiss();
                                                }
                                                // Same hand-off as the cached branch but tagged
                                                // undownloaded, followed by the success report.
                                                MediaMissionCallback missionCallback = GreenScreenItem.this.callback;
                                                if (missionCallback != null) {
                                                    MediaMissionModel model = GreenScreenItem.this.buildMission(GreenScreenItem.this.subMd5Path, extend, GreenScreenItem.this.groupIndex, position);
                                                    String name = templateAudioInfo.name;
                                                    missionCallback.onMissionReady(model, name, "undownloaded");
                                                }
                                                LogUtilsV2.d("GreenScreenItem====>download onDownloadComplete");
                                                GalleryStats.reportGreenScreenDownloadSuccess(templateAudioInfo.name, GreenScreenItem.this.from);
                                            }

                                            @Override
                                            public void onError(com.androidnetworking.error.ANError error) {
                                                // Failure only closes the dialog and reports; the
                                                // callback is not called and no message is shown.
                                                if (progressDialog != null) {
                                                    progressDialog.dismiss();
                                                }
                                                LogUtilsV2.d("GreenScreenItem====>download onError");
                                                GalleryStats.reportGreenScreenDownloadFailed(templateAudioInfo.name, GreenScreenItem.this.from);
                                            }
                                        });
                                    }
                                }
                            }
                        } else {
                            // Reached only when the file is not cached and the network is down.
                            ToastUtils.show(AppContextHolder.getAppContext(), R.string.ve_network_inactive, Toast.LENGTH_SHORT);
                        }
                    }
                });
                // The cover loads on every full bind, apart from the click path, and the first
                // load triggers the lazy options.
                com.bumptech.glide.Glide.with(getActivity()).applyDefaultRequestOptions(getRequestOption()).load(templateAudioInfo.coverUrl).into(itemCover);
            }
        }
    }

    @Override
    protected void onBindPayloads(BaseHolder baseHolder, int position, List<Object> list) {
        // This override only refreshes the used marker; it does not reset the author, cover or
        // click listener.
        super.onBindPayloads(baseHolder, position, list);
        if (getActivity() == null) {
            return;
        }
        TemplateAudioInfo templateAudioInfo = getData();
        if (templateAudioInfo != null) {
            updateUsedState(templateAudioInfo, baseHolder);
        }
    }

    /**
     * Shows chooser_status when the entry is marked used and hides it otherwise. Hiding is needed
     * because a recycled row may still show the marker from another entry. A missing holder or
     * view leaves the row unchanged.
     */
    private final void updateUsedState(TemplateAudioInfo templateAudioInfo, BaseHolder baseHolder) {
        if (templateAudioInfo.used) {
            if (baseHolder != null) {
                TextView textView = (TextView) baseHolder.findViewById(R.id.chooser_status);
                if (textView != null) {
                    textView.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            }
            return;
        }
        if (baseHolder != null) {
            TextView textView = (TextView) baseHolder.findViewById(R.id.chooser_status);
            if (textView != null) {
                textView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.editor_green_screen_item;
    }

    private final MediaMissionModel buildMission(String subMd5Path, String extend, int groupIndex, int subIndex) {
        int duration;
        String filePath = GreenScreenFiles.helper.getFilePath(subMd5Path);
        int fileType = FileTypeUtils.getFileType(filePath);
        boolean isVideo = FileTypeUtils.isVideoType(fileType);
        if (isVideo) {
            duration = MediaFileUtils.getVideoDuration(EngineHolder.getInstance().getEngine(), filePath);
        } else {
            duration = 0;
        }
        GRange gRange = isVideo ? new GRange(0, duration) : null;
        TodoModel model = Utils.parse(extend, TodoModel.class);
        return new MediaMissionModel.Builder().duration(duration).filePath(filePath).isVideo(isVideo).rangeInFile(gRange).todoModel(model).category(3).groupIndex(groupIndex).subIndex(subIndex).build();
    }

    /**
     * True when a file for this name exists in the gallery directory.
     */
    private final boolean checkFileExists(String subMd5Path) {
        return FileUtils.isFileExisted(GreenScreenFiles.helper.getFilePath(subMd5Path));
    }

    /**
     * The first call runs RequestOptionsFactory, and later calls reuse the same options object.
     */
    private final com.bumptech.glide.request.RequestOptions getRequestOption() {
        return (com.bumptech.glide.request.RequestOptions) this.requestOption.getValue();
    }
}
