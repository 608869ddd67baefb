/*
 * Binds one audio record to a row of a music list and drives a numeric row state: 1 idle, 2
 * loading, 3 playing, 4 paused. A row tap runs onPlayClick, then syncFileState, then advanceState,
 * then setPlayState. That last step posts player events through MusicListHelper, then redraws
 * through setState, updateViewsForState and the TrimController. The download button asks for
 * permission and starts a DownloadManager task; observeDownload then feeds task events into a
 * listener that updates the progress wheel, the isDownloading flag and, on success, the stored
 * record. View fields are reassigned on every onBind, so later calls act on the holder bound last;
 * the layout tag tells whether that holder still shows this record.
 */
package com.dordeno.vivacut.editor.music.item;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.dordeno.mobile.component.lifecycle.ServiceLocator;
import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.mobile.component.utils.NetworkUtils;
import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.mobile.component.utils.click.ViewClickHelper;
import com.dordeno.mobile.component.utils.image.ImageLoader;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.music.MusicPaths;
import com.dordeno.vivacut.editor.music.analytics.MusicLauncher;
import com.dordeno.vivacut.editor.music.db.MusicDatabase2;
import com.dordeno.vivacut.editor.music.db.dao.TemplateAudioDao;
import com.dordeno.vivacut.editor.music.db.model.DBTemplateAudioInfo;
import com.dordeno.vivacut.editor.music.download.DownloadSubFragment;
import com.dordeno.vivacut.editor.music.model.MusicDataWrapper;
import com.dordeno.vivacut.editor.music.helper.MusicListHelper;
import com.dordeno.vivacut.editor.music.helper.MusicUtils;
import com.dordeno.vivacut.editor.music.keyboard.KeyboardUtils;
import com.dordeno.vivacut.editor.music.local.LocalSubFragment;
import com.dordeno.vivacut.editor.music.online.OnlineSubFragment;
import com.dordeno.vivacut.editor.music.ui.ProgressWheel;
import com.dordeno.vivacut.editor.util.recyclerviewutil.BaseHolder;
import com.dordeno.vivacut.editor.util.recyclerviewutil.RecyclerItem;
import com.dordeno.vivacut.explorer.model.MusicDataItem;
import com.dordeno.vivacut.router.app.permission.IPermissionDialog;
import com.dordeno.vivacut.router.app.permission.PermissionCallback;
import com.dordeno.xiaoying.common.LogUtilsV2;
import com.dordeno.xiaoying.plugin.downloader.DownloadManager;
import com.dordeno.xiaoying.plugin.downloader.entity.DownloadInfo;
import com.dordeno.xiaoying.plugin.downloader.entity.DownloadStatus;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * 音乐列表 item，与所在的 fragment 进行着逻辑绑定
 * 只需要关心如果展示好 holder
 */
public class MusicItemAdapter extends RecyclerItem<DBTemplateAudioInfo> {

    /**
     * Read by advanceState to pick the next state and passed to the TrimController on every
     * setState call.
     */
    public int state = 1;

    private Fragment fragment;
    /**
     * Created only for musicType 0; its minValue and maxValue give the trim range used for
     * previews and for adding to the track. When null, previews use the whole duration.
     */
    private TrimController player;
    private TemplateAudioDao audioDao;
    private TextView useView;
    private ImageView downloadView, moveView, checkBox, waveformView;
    private ProgressWheel progressWheel;
    private TextView timeView;
    private RelativeLayout aboveLayout;
    private View dividerView;
    /**
     * The current observeTask subscription; it is also stored in OnlineSubFragment's per-URL map
     * so a later row can dispose it.
     */
    private Disposable downloadDisposable;

    /**
     * 1 online list, 2 download list, 3 local list; it stays 0 for any other fragment. Sent with
     * player events and analytics.
     */
    private int source;
    /**
     * True from the listener's 9991 event until flag 9993, 9994 or 9995 arrives; while it is set,
     * isDownloaded returns false and syncFileState does nothing.
     */
    public boolean isDownloading;
    private boolean selectMode, selected;

    public MusicItemAdapter(Fragment fragment, DBTemplateAudioInfo item) {
        super(fragment.getActivity(), item);
        this.fragment = fragment;

        if (item.musicType == 0) {
            player = new TrimController(MusicItemAdapter.this);
        }
        audioDao = MusicDatabase2.getInstance().getAudioDao();

        // 1. 音乐库在线列表
        // 2. 音乐库收藏列表
        // 3. 音乐库本地列表
        if (fragment instanceof OnlineSubFragment) {
            source = 1;
        } else if (fragment instanceof DownloadSubFragment) {
            // Only the download list supports selection; the initial mode comes from that
            // fragment, and setSelectMode can change it later.
            selectMode = ((DownloadSubFragment) fragment).mode == 1;
            source = 2;
        } else if (fragment instanceof LocalSubFragment) {
            source = 3;
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.list_item_music;
    }

    @Override
    public void onBind(BaseHolder holder, final int pos) {
        final DBTemplateAudioInfo dbInfo = getData();
        if (dbInfo == null) {
            return;
        }

        aboveLayout = (RelativeLayout) holder.findViewById(R.id.music_item_above_layout);
        if (aboveLayout == null) {
            return;
        }

        // The record stored as a tag lets isCurrentItemPlaying and setSelectMode check whether a
        // recycled holder still shows this item.
        aboveLayout.setTag(dbInfo);

        TextView nameView = holder.findViewById(R.id.music_item_name);
        TextView authorView = holder.findViewById(R.id.music_item_author);
        timeView = holder.findViewById(R.id.music_item_time);
        waveformView = holder.findViewById(R.id.music_item_waveform);
        progressWheel = holder.findViewById(R.id.music_item_progress);
        downloadView = holder.findViewById(R.id.music_item_download);
        checkBox = holder.findViewById(R.id.music_item_check_box);
        moveView = holder.findViewById(R.id.music_item_move);
        dividerView = holder.findViewById(R.id.list_item_music_divider);

        ViewStub stub = holder.findViewById(R.id.music_item_player);
        View playLayout = holder.findViewById(R.id.music_item_play_layout);
        if (player != null) {
            // The trim controls live in a ViewStub, so the controller gets both the stub and the
            // play layout to inflate or toggle later.
            player.setViews(stub, playLayout);
        }

        useView = holder.findViewById(R.id.music_item_use);
        // This only shows the button; hiding it for rows that are not downloaded is left to
        // updateViewsForState.
        if (isDownloaded()) {
            useView.setVisibility(View.VISIBLE);
        }

        // Name
        if (TextUtils.isEmpty(KeyboardUtils.currentKeyword)) {
            nameView.setText(dbInfo.getName());
        } else {
            // During a search, the matched parts of the name are wrapped in font tags by
            // highlightKeyword and rendered as HTML.
            nameView.setText(Html.fromHtml(highlightKeyword(dbInfo.getName(), KeyboardUtils.currentKeyword)));
        }

        // Author
        if (TextUtils.isEmpty(dbInfo.getAuthor())) {
            authorView.setVisibility(View.GONE);
        } else {
            authorView.setVisibility(View.VISIBLE);
            authorView.setText(dbInfo.getAuthor());
        }

        // Time
        if (!TextUtils.isEmpty(dbInfo.timeStr)) {
            timeView.setText(dbInfo.timeStr);
        } else {
            // The duration is divided by 1000 before formatting, so 185000 becomes 185. The result
            // is cached in timeStr, so later binds skip formatting.
            dbInfo.timeStr = MusicUtils.formatDuration(dbInfo.duration / 1000);
            timeView.setText(dbInfo.timeStr);
        }

        // Order matters: action views are set first, then setState may hide the move handle and
        // checkbox for states 2 and 3, then the download button and wheel are set from the stored
        // flag.
        updateActionViews();

        setState(state);

        updateDownloadViews();

        // The listener compares each event's URL with this tag and drops events meant for another
        // record once the holder is rebound.
        progressWheel.setTag(dbInfo.audioUrl);

        ViewClickHelper.bind(new ViewClickHelper.ClickCallback() {
            @Override
            public void onClick(Object view) {
                onAddClick((View) view);
            }
        }, useView);


        ViewClickHelper.bind(new ViewClickHelper.ClickCallback() {
            @Override
            public void onClick(Object view) {
                onDownloadClick(dbInfo, (View) view);
            }
        }, downloadView);

        // 监听下载
        if (!isDownloaded()) {
            // Rebinding re-subscribes, so a download already running shows its progress again on
            // this holder; it only takes effect in the online list.
            observeDownload(dbInfo.audioUrl, progressWheel, downloadView, useView);
        }

        // 点击 item 进行试听解析
        ViewClickHelper.bind(new ViewClickHelper.ClickCallback() {
            @Override
            public void onClick(Object view) {
                onPlayClick((View) view);
            }
        }, aboveLayout);
    }


    @Override
    protected void onBindPayloads(BaseHolder holder, int position, List<Object> payloads) {

    }

    /***
     * click for add to track
     */
    final void onAddClick(View view) {
        // Rejects a trim range shorter than 500; for example, min 1000 and max 1400 give 400, so a
        // toast is shown and nothing is added.
        if (player != null && (player.maxValue - player.minValue) < 500) {
            ToastUtils.showToast(getActivity(), R.string.ve_msg_music_len_invalid, Toast.LENGTH_SHORT);
            return;
        }

        // add to track
        DBTemplateAudioInfo info = getData();

        MusicDataItem item = new MusicDataItem();
        item.title = info.getName();
        item.filePath = info.musicFilePath;
        // musicType 1 adds the whole track; otherwise the trimmed range from the player is used,
        // and only this branch reports the add to analytics.
        if (getData().musicType == 1) {
            item.startTimeStamp = 0;
            item.currentTimeStamp = 0;
            item.stopTimeStamp = info.getDuration();
            item.totalLength = info.getDuration();
        } else {
            item.startTimeStamp = player.minValue;
            item.currentTimeStamp = player.minValue;
            item.stopTimeStamp = player.maxValue;
            item.totalLength = info.getDuration();
            MusicLauncher.trackAddMusic(getContext(), source, info.name, info.categoryName);
        }

        LogUtilsV2.d("Alex click add = " + new Gson().toJson(item));
        // The search keyword is cleared and the keyboard hidden before the selection is posted, so
        // the next list bind shows names without highlights.
        KeyboardUtils.currentKeyword = "";
        KeyboardUtils.hideSoftInput(getActivity());
        // Subscribers to MusicDataWrapper receive the chosen file path and time range.
        EventBus.getDefault().post(new MusicDataWrapper(item));
    }

    private void onDownloadClick(DBTemplateAudioInfo info, View view) {
        // click for download
        checkPermissionAndDownload(info);
    }

    final void onPlayClick(View view) {
        // A network check is only needed when the file is not local yet, because playback would
        // have to stream or download it.
        if (!isDownloaded()) {
            if (!NetworkUtils.checkNetwork(true)) {
                return;
            }
        }

        // In selection mode on the download list, a tap only toggles the checkbox and never plays.
        if (getSource() == 2 && selectMode) {
            selected = !selected;
            checkBox.setImageResource(selected ? R.drawable.xy_music_item_check_selected : R.drawable.xy_music_item_check_normal);
            return;
        }

        // give priority to download or play
        // statistical analysis search

        if (!TextUtils.isEmpty(KeyboardUtils.currentKeyword)) {
            MusicLauncher.trackSearch(AppContextHolder.getAppContext());
        }

        // Reconciling the file first means advanceState's default branch sees an accurate
        // isDownloaded value.
        syncFileState();

        advanceState();
    }

    private void checkPermissionAndDownload(DBTemplateAudioInfo info) {
        // If no permission dialog service is registered, the click does nothing; a denied
        // permission is also ignored.
        IPermissionDialog permissionDialog = ServiceLocator.getService(IPermissionDialog.class);
        if (permissionDialog != null) {
            permissionDialog.checkPermission(getActivity(), new PermissionCallback() {
                @Override
                public void onGrant() {
                    startDownload(info);
                }

                @Override
                public void onDenied() {

                }
            });
        }
    }

    private void startDownload(DBTemplateAudioInfo info) {
        if (info == null) {
            return;
        }
        // If the file is already on disk, the reconcile step marks the record as downloaded, and
        // only the use button is shown.
        syncFileState();
        if (isDownloaded()) {
            useView.setVisibility(View.VISIBLE);
            return;
        }
        downloadView.setVisibility(View.GONE);

        String dir = MusicPaths.audioDirPath;
        String newFilePath = MusicUtils.buildCacheFileName(info.audioUrl);
        MusicLauncher.trackDownloadStart(info.getName(), info.getCategoryName());
        LogUtilsV2.d("====start_download , " + info.audioUrl + ", dir = " + dir + ", newFilePath = " + newFilePath);
        // Limits the manager to one task and names the file from the URL inside the audio
        // directory, matching the path that syncFileState checks.
        DownloadManager.getInstance(getActivity().getApplicationContext()).setTaskLimit(1).createTask(info.audioUrl, newFilePath, dir).start();
        observeDownload(info.audioUrl, progressWheel, downloadView, useView);
    }


    /**
     * 更新 swipeView 右边的几个按钮状态
     */
    private void updateActionViews() {
        // On the download list, outside states 3 and 4, the row shows the checkbox in selection
        // mode and the move handle otherwise. Every other case hides both.
        if (getSource() == 2 && getState() != 3
                && getState() != 4) {
            downloadView.setVisibility(View.GONE);
            if (selectMode) {
                checkBox.setVisibility(View.VISIBLE);
                moveView.setVisibility(View.GONE);
                if (isSelected()) {
                    checkBox.setImageResource(R.drawable.xy_music_item_check_selected);
                } else {
                    checkBox.setImageResource(R.drawable.xy_music_item_check_normal);
                }
            } else {
                checkBox.setVisibility(View.GONE);
                moveView.setVisibility(View.VISIBLE);
            }
        } else {
            checkBox.setVisibility(View.GONE);
            moveView.setVisibility(View.GONE);
        }
    }

    /**
     * 校正本地文件与数据库记录的下载状态
     */
    private void syncFileState() {
        // local music
        if (source == 3) {
            // Local items have no download record to reconcile.
            return;
        }

        // is downloading
        if (isDownloading) {
            // While a download runs, the record is left alone; the listener's 9994 event updates
            // it instead.
            return;
        }

        DBTemplateAudioInfo dbInfo = getData();
        if (dbInfo == null) {
            return;
        }

        // detect the correctness of music path
        String filePath = MusicPaths.audioDirPath + MusicUtils.buildCacheFileName(dbInfo.audioUrl);
        // Two repairs: a file on disk whose record is not marked gets marked, saved and announced;
        // a marked record whose stored file is gone is deleted by index and unmarked.
        if (MusicListHelper.fileExists(filePath) && !isDownloaded()) {
            // download success but fail to notify view
            getData().isDownloaded = true;
            getData().musicFilePath = filePath;
            audioDao.saveAudioInfo(getData());
            // post select event
            MusicListHelper.postMusicSelectEvent(getData().categoryId, getData().index, 1);
        } else if (!MusicListHelper.fileExists(dbInfo.musicFilePath) && isDownloaded()) {
            // file is missing, drop the record
            audioDao.deleteByKey(dbInfo.index);
            dbInfo.isDownloaded = false;
        }

        // Redraws the download button and wheel from the possibly changed flag.
        updateDownloadViews();
    }

    /**
     * 执行点击事件后的状态更新操作
     */
    public void advanceState() {
        // advance play status
        switch (state) {
            // Transitions: 2 goes to 1, 3 to 4, and 4 to 3; any other state goes to 3 when
            // downloaded and to 2 otherwise. So tapping an idle row that is not downloaded moves
            // it to 2, and tapping again returns it to 1.
            case 2:
                setPlayState(1);
                break;
            case 3:
                setPlayState(4);
                break;
            case 4:
                setPlayState(3);
                break;
            default:
                if (isDownloaded()) {
                    setPlayState(3);
                } else {
                    setPlayState(2);
                }
                break;
        }
    }

    /**
     * 更新 UI 状态并且执行试听操作
     */
    public void setPlayState(int newState) {

        // The state is stored before the early return below, so it changes even when there is no
        // data to post.
        this.state = newState;

        // PLAYING or LOADING
        if (newState == 2 || newState == 3) {
            if (getData() == null) {
                return;
            }

            // Without a trim controller the whole range, 0 to duration, is requested; otherwise
            // only the trimmed window is requested.
            if (player == null) {
                MusicListHelper.postPlayerEventWithRange(getSource(),
                        getData(), 1, 0, getData().duration);
            } else {
                // 音乐库试听
                MusicListHelper.postPlayerEventWithRange(getSource(),
                        getData(), 1, player.minValue, player.maxValue);
            }

        } else if (newState == 4) {
            // Pausing posts code 2; returning to idle posts 2 for downloaded items and 3 for the
            // rest.
            MusicListHelper.postPlayerEvent(getSource(), getData(), 2);
        } else {
            if (isDownloaded()) {
                MusicListHelper.postPlayerEvent(getSource(), getData(), 2);
            } else {
                MusicListHelper.postPlayerEvent(getSource(), getData(), 3);
            }
        }

        // update UI
        setState(state);

        updateActionViews();
    }

    /**
     * 更新 UI 展示状态为闲置
     */
    public void stopPlayback() {
        // The state resets even if the holder now shows another record, but views are only touched
        // when the holder still belongs to this item.
        state = 1;
        if (!isCurrentItemPlaying()) {
            return;
        }

        setState(state);

        updateActionViews();

        LogUtilsV2.d("Alex closeViewAndStopPlayMusic close name = " + getData().getName());
    }

    /**
     * 更新 UI 展示状态为某状态
     */
    public void updateViewsForState(int newState) {
        // Only views are changed here; no player events are posted.
        switch (newState) {
            case 2:
            case 3:
                timeView.setVisibility(View.INVISIBLE);

                // State 2 shows a spinning loading icon and state 3 shows a static waveform image
                // in the same view.
                if (2 == newState) {
                    startLoadingAnimation(waveformView);
                } else {
                    waveformView.setVisibility(View.VISIBLE);
                    waveformView.clearAnimation();
                    ImageLoader.loadResource(R.drawable.xy_music_item_wave, waveformView);
                }

                // The divider is hidden only when the use button appears beside it.
                if (isDownloaded()) {
                    dividerView.setVisibility(View.GONE);
                    useView.setVisibility(View.VISIBLE);
                } else {
                    useView.setVisibility(View.GONE);
                }

                moveView.setVisibility(View.GONE);
                checkBox.setVisibility(View.GONE);
                break;
            case 4:
                timeView.setVisibility(View.VISIBLE);
                waveformView.setVisibility(View.GONE);

                if (isDownloaded()) {
                    useView.setVisibility(View.VISIBLE);
                } else {
                    useView.setVisibility(View.GONE);
                }
                break;
            default:
                timeView.setVisibility(View.VISIBLE);

                // The idle and unknown states show the time again and restore the divider.
                if (waveformView.getVisibility() != View.GONE) {
                    waveformView.setVisibility(View.GONE);
                }

                dividerView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 更新按钮状态
     */
    private void updateDownloadViews() {
        if (getData() == null) {
            return;
        }
        // This reads the raw stored flag rather than isDownloaded(), so an active download does
        // not change the result; the wheel is hidden in both cases.
        if (getData().isDownloaded) {
            progressWheel.setVisibility(View.GONE);
            downloadView.setVisibility(View.GONE);
        } else {
            progressWheel.setProgress(0);
            progressWheel.setVisibility(View.GONE);
            downloadView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置展示 UI 状态与 player 状态保持一致
     */
    public void setState(int newState) {
        // Unlike setPlayState, this posts no player events; it only keeps the views and trim
        // controller in step with the state.
        this.state = newState;

        updateViewsForState(newState);

        if (player != null) {
            player.updatePlayState(newState);
        }
    }

    /**
     * 获取当前状态
     */
    public int getState() {
        return state;
    }

    /**
     * 判断当前 holder 是否下载好了
     */
    public boolean isDownloaded() {
        // A record counts as downloaded only when it is flagged and no download is running for
        // this row.
        return getData() != null && getData().isDownloaded && !isDownloading;
    }

    /**
     * 获取音乐文件来源
     */
    public int getSource() {
        return source;
    }

    /**
     * 判断是否选中
     */
    public boolean isSelected() {
        return selected;
    }

    private void disposeDownload() {
        if (downloadDisposable == null) {
            return;
        }
        if (!downloadDisposable.isDisposed()) {
            downloadDisposable.dispose();
        }
    }

    /**
     * 监听下载
     */
    private void observeDownload(String url, ProgressWheel progressBar, View showView, TextView useView) {
        // Only the online list observes downloads; other lists return before subscribing.
        if (!(fragment instanceof OnlineSubFragment)) {
            return;
        }

        OnlineSubFragment subFragment = ((OnlineSubFragment) fragment);
        if (subFragment.downloadDisposables != null) {
            // remove the exist subscription before subscribing new task
            Disposable d = subFragment.downloadDisposables.get(url);
            if (d != null && !d.isDisposed()) {
                d.dispose();
            }
        }

        try {
            if (getActivity() != null) {
                // start observing new task
                downloadDisposable = DownloadManager.getInstance(getActivity().getApplicationContext()).observeTask(url).subscribe(createDownloadListener(progressBar, showView, useView));
            }
            // The map keeps one subscription per URL for the fragment to dispose later; a
            // NoSuchMethodError from the manager is swallowed.
            subFragment.downloadDisposables.put(url, downloadDisposable);
        } catch (NoSuchMethodError ignored) {
        }

    }

    // reacts to download events of the url bound to the progress view
    private Consumer<DownloadInfo> createDownloadListener(ProgressWheel progressBar, View showView, TextView useView) {
        return new Consumer<DownloadInfo>() {

            @Override
            public void accept(DownloadInfo downloadInfo) throws Exception {
                onDownloadEvent(downloadInfo);
            }

            public void onDownloadEvent(DownloadInfo downloadInfo) {
                // The URL check stops events from a task started on an earlier binding from
                // changing a row that now shows a different record.
                if (!String.valueOf(progressBar.getTag()).equals(downloadInfo.getUrl())) {
                    return;
                }

                switch (downloadInfo.getFlag()) {
                    // Flag 9991 marks the row as downloading and shows an empty wheel in place of
                    // the button.
                    case 9991:
                        isDownloading = true;
                        showView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(0);
                        break;

                    // Flag 9992 updates the wheel with the status progress, cast to int.
                    case 9992:
                        showView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);

                        DownloadStatus status = downloadInfo.getStatus();
                        progressBar.setProgress((int) status.getProgress());

                        LogUtilsV2.d("====downloading " + downloadInfo.getUrl());
                        break;

                    // Flag 9995 records failure analytics, then falls through without a break into
                    // the 9993 reset, which restores the download button.
                    case 9995:
                        DBTemplateAudioInfo musicInfo = getData();
                        if (musicInfo != null) {
                            String err = downloadInfo.getError().toString();
                            String msg = downloadInfo.getStatus().getErrorMessage();
                            MusicLauncher.trackDownloadResult(musicInfo.musicType, fragment.getActivity(), musicInfo.getName(), musicInfo.getCategoryName(), "failed");
                            MusicLauncher.trackDownloadFailure(fragment.getActivity(), musicInfo.musicType, musicInfo.getName(), musicInfo.getCategoryName(), err, msg);
                        }
                    case 9993:
                        disposeDownload();
                        isDownloading = false;
                        progressBar.setProgress(0);
                        progressBar.setVisibility(View.GONE);
                        showView.setVisibility(View.VISIBLE);

                        break;
                    // Flag 9994 stores the path as directory plus file name, saves the record and
                    // posts a select event.
                    case 9994:
                        disposeDownload();
                        isDownloading = false;
                        progressBar.setVisibility(View.GONE);
                        showView.setVisibility(View.GONE);
                        useView.setVisibility(View.VISIBLE);
                        DBTemplateAudioInfo music = getData();
                        if (music != null) {
                            MusicLauncher.trackDownloadResult(music.musicType, fragment.getActivity(), music.getName(), music.getCategoryName(), "success");
                            MusicLauncher.trackDownloadSuccess(fragment.getActivity(), music.musicType, music.getName(), music.getCategoryName());

                            music.isDownloaded = true;
                            music.musicFilePath = downloadInfo.getPath() + downloadInfo.getName();
                            // createTime and order get the same timestamp.
                            music.createTime = music.order = System.currentTimeMillis();
                        }
                        if (audioDao != null) {
                            audioDao.saveAudioInfo(music);
                            MusicListHelper.postMusicSelectEvent(getData().categoryId, getData().index, 1);
                        }
                        // Reapplying state 3 redraws the playing row now that it counts as
                        // downloaded, which shows the use button.
                        if (state == 3) {
                            setState(3);
                        }
                        break;
                    // Flag 9990 only ends the subscription and leaves the views unchanged.
                    case 9990:
                        disposeDownload();
                        break;
                }
            }
        };
    }

    /**
     * 更新试听时间值
     */
    public void updatePlayProgress(int progress) {
        // Progress values of 0 or below, and items without a trim controller, are ignored.
        if (player == null || progress <= 0) {
            return;
        }
        LogUtilsV2.d("Alex updateProgress = " + progress);
        player.updateProgress(progress);
    }

    /**
     * 同步视听状态的时间
     */
    public void startPlaying(int duration) {
        // The state becomes 3 before the holder check, so the record counts as playing even if its
        // row was recycled; only the waveform redraw is skipped.
        this.state = 3;

        // 同步播放器总时间
        if (player != null && duration >= 0) {
            LogUtilsV2.d("Alex  duration = " + duration);
            player.resetDuration(duration);
        }

        if (waveformView == null || !isCurrentItemPlaying()) {
            return;
        }

        waveformView.clearAnimation();
        ImageLoader.loadResource(R.drawable.xy_music_item_wave, waveformView);
        waveformView.setVisibility(View.VISIBLE);
    }

    /**
     * 进入或退出选取模式
     */
    public void setSelectMode(boolean mode) {
        // Entering selection mode stops playback; the selection is cleared both on entering and on
        // leaving.
        this.selectMode = mode;
        if (this.selectMode) {
            stopPlayback();
        }
        this.selected = false;

        // The checkbox is only changed while the holder still shows this record.
        if (aboveLayout != null && aboveLayout.getTag().equals(getData())) {
            checkBox.setVisibility(mode ? View.VISIBLE : View.GONE);
            checkBox.setImageResource(R.drawable.xy_music_item_check_normal);
        }
    }

    /**
     * 暂停
     */
    public void pause() {
        // Only the views and trim controller change; no pause event is posted from here.
        setState(4);
    }

    /**
     * 播放加载动画
     */
    public void startLoadingAnimation(ImageView view) {
        view.setImageResource(R.drawable.xy_music_item_loading);
        Animation rotateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.xiaoying_anim_rotate_loading);
        view.startAnimation(rotateAnimation);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * convert selected text
     *
     * @return html string
     */
    private String highlightKeyword(String originalname, String keyword) {
        // Matching is case-insensitive on upper-cased copies, while the text comes from the
        // original. For example, "Summer Sun" with keyword "sun" finds only index 7 and yields
        // "Summer " followed by "Sun" inside a font tag.
        if (TextUtils.isEmpty(originalname)) {
            return "";
        }

        String upperOriginal = originalname.toUpperCase();
        String upperKeyword = keyword.toUpperCase();

        int startPos = 0;
        StringBuilder endBuffer = new StringBuilder();
        int keywordIndex = upperOriginal.indexOf(upperKeyword);

        // With no match the plain name is returned, without any HTML.
        if (keywordIndex == -1) {
            return originalname;
        }

        // If any substring call throws, the name becomes an empty string.
        try {
            while (keywordIndex != -1) {
                //keyword not to be highlighted
                endBuffer.append(originalname.substring(startPos, keywordIndex));
                //keyword to be highlighted
                endBuffer.append("<font color =#FF5E13>" + originalname.substring(keywordIndex, keywordIndex + keyword.length()) + "</font>");
                startPos = keywordIndex + keyword.length();
                //to find out whether there are other keywords
                keywordIndex = upperOriginal.indexOf(upperKeyword, keywordIndex + keyword.length());
            }
            //the origin or the rest of name
            endBuffer.append(originalname.substring(startPos, originalname.length()));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return endBuffer.toString();

    }


    /**
     * 当前 holder 展示的是否仍是本 item 的数据
     */
    private boolean isCurrentItemPlaying() {
        // True when the holder's layout tag still equals this item's record, meaning the holder
        // has not been rebound.
        return aboveLayout != null && aboveLayout.getTag().equals(getData());
    }

}
