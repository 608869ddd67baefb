/*
 * Drives the clip-edit stage for the one clip at clipIndex. It reads that clip's cache entry and
 * storyboard clip to decide which controls the view enables, and turns button taps into
 * editor-engine operations: mute, split, copy, delete, reverse, freeze frame, replace, volume and
 * speed. The constructor registers engineListener with the clip manager so that undo, redo and
 * refresh events keep the view in step, and removeEngineListener detaches it again. Reverse either
 * asks the engine directly or runs a ReverseTask transcode whose reverseCallback applies the
 * produced file. Speed previews and the final apply share originalSpeed, so undo can return to the
 * speed from before the first preview.
 */
package com.dordeno.vivacut.editor.stage.clipedit;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.base.operate.core.CommandEvent.UndoType;
import com.dordeno.xiaoying.base.operate.observer.EngineEventListener;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;

import com.dordeno.mobile.component.lifecycle.ServiceLocator;
import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.common.EditorStage;
import com.dordeno.vivacut.editor.controller.service.EngineHost;
import com.dordeno.vivacut.editor.stage.MediaTypeResolver;
import com.dordeno.vivacut.editor.stage.base.AbstractStageView;
import com.dordeno.vivacut.editor.stage.clipedit.base.BaseClipEditor;
import com.dordeno.vivacut.editor.stage.clipedit.reverse.ReverseTask;
import com.dordeno.vivacut.editor.stage.params.ClipStageParams;
import com.dordeno.vivacut.editor.util.EditorUtils;
import com.dordeno.vivacut.gallery.model.GRange;
import com.dordeno.vivacut.gallery.model.MediaMissionModel;
import com.dordeno.vivacut.router.app.permission.IPermissionDialog;
import com.dordeno.vivacut.router.app.permission.PermissionCallback;
import com.dordeno.vivacut.router.app.ub.UserBehaviourRouter;
import com.dordeno.vivacut.router.editor.mode.VideoSpec;
import com.dordeno.vivacut.ui.DialogUtils;
import com.dordeno.xiaoying.sdk.editor.cache.ClipCacheEntry;
import com.dordeno.xiaoying.sdk.editor.clip.EditorClipUtils;
import com.dordeno.xiaoying.sdk.editor.clip.EditorOperationListener;
import com.dordeno.xiaoying.sdk.editor.clip.ClipSource;
import com.dordeno.xiaoying.sdk.editor.action.ClipAction;
import com.dordeno.xiaoying.sdk.editor.clip.action.ClipRefreshAction;
import com.dordeno.xiaoying.sdk.editor.action.CombinedCacheAction;
import com.dordeno.xiaoying.sdk.editor.action.ReverseClipAction;
import com.dordeno.xiaoying.sdk.editor.action.VolumeOperation;
import com.dordeno.xiaoying.sdk.utils.FileUtils;
import com.dordeno.xiaoying.sdk.utils.LogUtils2;
import com.dordeno.xiaoying.sdk.utils.VeMSize;
import com.dordeno.xiaoying.sdk.utils.keyframe.ClipUtils;
import com.dordeno.xiaoying.sdk.utils.keyframe.EffectUtils;
import com.dordeno.xiaoying.sdk.utils.export.model.EmptyExportCallback;
import com.dordeno.xiaoying.sdk.utils.export.model.ExportCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import xiaoying.engine.base.QRange;
import xiaoying.engine.base.QUtils;
import xiaoying.engine.clip.QClip;
import xiaoying.engine.clip.QMediaSource;
import xiaoying.utils.QAndroidBitmapFactory;
import xiaoying.utils.QBitmap;
import xiaoying.utils.QBitmapFactory;
import xiaoying.utils.QColorSpace;

/**
 * clipIndex and engineClip come from the base editor; this class reassigns both, engineClip in
 * initState and clipIndex after a freeze frame is inserted as a clip.
 */
public class ClipEditController extends BaseClipEditor<ClipEditView> {
	/**
	 * Fetched from ServiceLocator on the first freeze or reverse request and reused after that.
	 */
	private IPermissionDialog permissionDialog;
	/**
	 * Set by initState from the clip's file path. Once true, updateClipStatus treats every
	 * position as end film.
	 */
	private boolean endFilm;
	/**
	 * Non-null only between a successful start in reverseWithEngine and releaseReverseTask.
	 */
	private ReverseTask reverseTask;
	/**
	 * Maps engine events to view updates. A reverse shows key frames only for an unreversed clip,
	 * a volume undo or redo shows the restored volume, a combined-cache undo pops the top stage,
	 * and a refresh re-reads the clip state.
	 */
	private EngineEventListener engineListener = new EngineEventListener() {
		@Override
		public void onEvent(CommandEvent commandEvent) {
			if (commandEvent instanceof ReverseClipAction && getCurrentClip() != null) {
				getMvpView().setClipKeyFrameVisible(!getCurrentClip().isReversed());
			} else if (commandEvent instanceof VolumeOperation) {
				// Only undo and redo are handled here, because a forward volume change has already
				// updated the view in setVolume.
				if (commandEvent.undoType == UndoType.undo || commandEvent.undoType == UndoType.redo) {
					getMvpView().setEditMode(((VolumeOperation) commandEvent).getVolume());
				}
			} else if (commandEvent instanceof CombinedCacheAction) {
				if (commandEvent.undoType == UndoType.undo) {
					getMvpView().getStageService().removeLastStage();
				}
			} else if (commandEvent instanceof ClipRefreshAction) {
				ClipRefreshAction clipRefreshAction = (ClipRefreshAction) commandEvent;
				refreshClipState(clipRefreshAction);
			}
		}
	};

	/**
	 * The listener stays on the clip manager until removeEngineListener is called.
	 */
	ClipEditController(int clipIndex, ClipEditView clipEditView) {
		super(clipIndex, clipEditView);
		getMvpView().getEngineService().getClipManager().addObserver(engineListener);
	}

	/**
	 * Reads the cache entry at clipIndex, not the action's data. For video, transform is enabled
	 * exactly when the clip is muted and key frames show only when it is not. For an image, only
	 * picture editing is turned off.
	 */
	private void refreshClipState(ClipRefreshAction clipRefreshAction) {
		ClipCacheEntry clipCacheEntry = getClipAt(clipIndex);
		if (clipCacheEntry == null) {
			return;
		}
		if (clipCacheEntry.isVideo()) {
			getMvpView().setPicEditEnable(true);
			boolean isMute = clipCacheEntry.isMute();
			getMvpView().setClipTransformEnable(isMute);
			getMvpView().setClipKeyFrameVisible(!isMute);
			getMvpView().setEditMode(clipCacheEntry.getVolume());
		} else {
			getMvpView().setPicEditEnable(false);
		}
	}

	/**
	 * Must run before getVideoSpecList, setSpeed or applySpeed, since it caches engineClip for
	 * them. An image, a reversed video and a normal video each get their own control state.
	 */
	void initState() {
		if (getEditorEngine() == null) {
			return;
		}
		engineClip = ClipUtils.getClip(getMvpView().getEngineService().getStoryboard(), clipIndex);
		List<ClipCacheEntry> clipSourceList = getEditorEngine().getClipList();
		// An out-of-range index leaves the view untouched, while engineClip has already been
		// refreshed.
		if (clipSourceList == null || clipSourceList.size() <= clipIndex || clipIndex < 0) {
			return;
		}
		ClipCacheEntry clipCacheEntry = clipSourceList.get(clipIndex);
		if (clipCacheEntry == null) {
			return;
		}
		if (!isVideoClip()) {
			getMvpView().setPicEditEnable(false);
			getMvpView().setClipKeyFrameVisible(false);
			getMvpView().setEditMode(0);
		} else if (clipCacheEntry.isReversed()) {
			getMvpView().setMuteAndDisable(true);
			getMvpView().setClipKeyFrameVisible(false);
			getMvpView().setEditMode(clipCacheEntry.getVolume());
		} else {
			boolean isMute = clipSourceList.get(clipIndex).isMute();
			LogUtils2.d("ClipEditController", "initState==初始化是否静音==" + isMute);
			getMvpView().setClipTransformEnable(isMute);
			getMvpView().setClipKeyFrameVisible(!isMute);
			getMvpView().setEditMode(clipCacheEntry.getVolume());
		}
		// End-film clips lose the clip status controls, and the check below also keeps key frame
		// editing off for them.
		endFilm = EditorClipUtils.isEndFilmPic(clipCacheEntry.getClipFilePath());
		getMvpView().setIsEndFilm(endFilm);
		if (endFilm) {
			getMvpView().setClipStatusEnable(false);
		}
		// Editing is enabled only when the current playhead time falls inside this clip and the
		// clip is not end film.
		int playTime = getMvpView().getPlayerService().getPlayerCurrentTime();
		boolean isEnable = isKeyFrameInClip(clipIndex, clipSourceList, playTime);
		isEnable = !endFilm && isEnable;
		getMvpView().setOutCurrentClip(isEnable);
		getMvpView().setEditEnable(isEnable);

		LogUtils2.d("ClipEditController", "initState====srcStart==" + clipCacheEntry.getSrcStart() + "==srcLen==" + clipCacheEntry.getSrcLength());
		LogUtils2.d("ClipEditController", "initState====trimStart==" + clipCacheEntry.getTrimStart() + "==trimEnd==" + clipCacheEntry.getTrimEnd() + "==trimLen==" + clipCacheEntry.getTrimLength());
	}

	/**
	 * 替换素材
	 */
	public void replaceClipWithMedia(MediaMissionModel missionModel) {
		// newSpec is built from the chosen media on top of the old entry. spec is a separate copy
		// of the old entry whose scaled length is recomputed from its source length at the current
		// speed. Both are passed to replaceClip.
		ClipCacheEntry oldSpec = getCurrentClip();
		ClipCacheEntry newSpec = EditorUtils.copyClipSpec(missionModel, oldSpec);
		ClipCacheEntry spec = new ClipCacheEntry();
		spec.copyFrom(oldSpec);
		spec.setScaledLength(EditorClipUtils.computeScaledValue(spec.getSrcLength(), getClipSpeed()));
		getEditorEngine().replaceClip(clipIndex, newSpec, spec);
	}

	/**
	 * The clip's volume, 100 when there is no clip.
	 */
	int getClipVolume() {
		ClipCacheEntry clip = getCurrentClip();
		return clip == null ? 100 : clip.getVolume();
	}

	/**
	 * Sets the clip's volume; the undo puts oldVolume back.
	 */
	void setVolume(int volume, int oldVolume) {
		getEditorEngine().setClipVolume(clipIndex, volume, oldVolume);
		getMvpView().setEditMode(volume);
	}

	/**
	 * Returns null until initState has set engineClip. Otherwise the list holds one spec whose
	 * only non-zero value is the speed-scaled trim length.
	 */
	public ArrayList<VideoSpec> getVideoSpecList() {
		if (engineClip == null) {
			return null;
		}
		ArrayList<VideoSpec> videoSpecList = new ArrayList<>();
		videoSpecList.add(new VideoSpec(0, 0, 0, 0, getTrimLength()));
		return videoSpecList;
	}

	/**
	 * Tracks the media types of the old and new paths. Nothing is sent when there is no current
	 * clip.
	 */
	public void reportClipSource(String newFilePath) {
		ClipCacheEntry clipCacheEntry = getCurrentClip();
		if (clipCacheEntry != null) {
			ClipEventTracker.trackClipReplace(MediaTypeResolver.resolveMediaType(clipCacheEntry.getClipFilePath()),
					MediaTypeResolver.resolveMediaType(newFilePath));
		}
	}

	/**
	 * 处理编辑区按钮动作
	 */
	protected void handleEditAction(int id, boolean status) {
		// Every id is tested on its own, so one call runs at most the one matching action. Mute
		// and freeze act only when status is true; the other buttons ignore status. An empty clip
		// list makes every button a no-op.
		final List<ClipCacheEntry> clipList = getEditorEngine().getClipList();
		if (clipList == null || clipList.isEmpty()) {
			return;
		}
		if (id == R.id.btn_mute_single && status) {//静音
			handleMuteToggle(clipIndex);
		}
		if (id == R.id.btn_clip_split_single) {//分割
			splitClipAtPlayhead(true);
		}
		if (id == R.id.btn_pic_edit_copy) {//复制
			copyClip();
		}
		if (id == R.id.btn_delete_single) {//删除
			deleteClip();
		}
		if (id == R.id.btn_clip_reverse) {//倒放
			requestReverse();
		}
		// Freeze needs a live host activity and granted permission. A denial does nothing.
		if (id == R.id.btn_pic_edit_freeze_single && status) {
			FragmentActivity activity = getMvpView().getHostActivity();
			if (activity == null || activity.isFinishing()) {
				return;
			}
			if (permissionDialog == null) {
				permissionDialog = ServiceLocator.getService(IPermissionDialog.class);
			}
			permissionDialog.checkPermission(activity, new PermissionCallback() {
				@Override
				public void onGrant() {
					showFreezeDialog();
				}

				@Override
				public void onDenied() {
				}
			});
		}
	}

	/**
	 * Playback is paused first, even when the activity is gone and nothing else happens.
	 */
	private void requestReverse() {
		getMvpView().getPlayerService().pause();
		FragmentActivity activity = getMvpView().getHostActivity();
		if (activity == null || activity.isFinishing()) {
			return;
		}
		if (permissionDialog == null) {
			permissionDialog = ServiceLocator.getService(IPermissionDialog.class);
		}
		permissionDialog.checkPermission(activity, new PermissionCallback() {
			@Override
			public void onGrant() {
				startReverse();
			}

			@Override
			public void onDenied() {
			}
		});
	}

	/**
	 * Re-reads the storyboard clip rather than using the cached engineClip. Images only get a
	 * toast.
	 */
	private void startReverse() {
		if (getMvpView()==null|| getMvpView().getEngineService()==null){
			return;
		}
		QClip engineClip = ClipUtils.getClip(getMvpView().getEngineService().getStoryboard(), clipIndex);
		if (engineClip == null) {
			return;
		}
		if (!isVideoClip()) {
			ToastUtils.showShort(AppContextHolder.getAppContext().getApplicationContext(), R.string.ve_editor_reverse_disable_tips);
		} else {
			handleReverse(engineClip);
		}
	}

	/**
	 * When the clip needs a reverse transcode, the transcode runs only while clip editing is
	 * enabled in the view. Otherwise the engine reverses the entry directly with no file. The
	 * click is tracked in every case once a current clip exists.
	 */
	private void handleReverse(QClip destClip) {
		ClipCacheEntry srcClip = getCurrentClip();
		if (srcClip == null) {
			return;
		}
		if (EffectUtils.isReverseTranscodeNeeded(destClip)) {
			if (getMvpView().isClipEditEnabled()) {
				reverseWithEngine(destClip);
			}
		} else {
			getEditorEngine().reverseClip(clipIndex, srcClip, true, null);
		}
		ClipEventTracker.trackReverseClick();
	}

	/**
	 * Starts the transcode only when both clip properties are present, the source type is 0 and
	 * the source object is non-null. A non-zero start result resets the edit view and frees the
	 * task. A successful start continues in reverseCallback.
	 */
	private void reverseWithEngine(QClip clip) {
		if (getMvpView()==null|| getMvpView().getEngineService()==null){
			return;
		}
		QRange range = (QRange) clip.getProperty(12318);
		QMediaSource source = (QMediaSource) clip.getProperty(12290);
		if (range == null || source == null || source.getSourceType() != 0) {
			return;
		}
		Object sourceFilePathObj = source.getSource();
		if (sourceFilePathObj == null) {
			return;
		}
		reverseTask = new ReverseTask(getMvpView().getEngineService().getEngine());
		reverseTask.setCallback(reverseCallback);
		String projectPath = getMvpView().getEngineService().getProjectPath();
		int ret = reverseTask.start(projectPath, (String) sourceFilePathObj, range, true);
		if (ret != 0) {
			getMvpView().resetClipEdit();
			releaseReverseTask();
		}
	}


	/**
	 * ClipEndManager may show the end-film dialog and take over, in which case nothing is deleted.
	 * Otherwise a one-entry list holding this clip is passed to operateClips with 0.
	 */
	private void deleteClip() {
		List<ClipCacheEntry> clipCacheEntryList = getEditorEngine().getClipList();
		if (clipCacheEntryList == null || clipCacheEntryList.size() <= clipIndex || clipIndex <= -1) {
			return;
		}
		ClipCacheEntry clipItemDataModel = clipCacheEntryList.get(clipIndex);
		if (ClipEndManager.companion.getInstance().shouldShowEndFilmDialog(getMvpView().getHostActivity(), clipItemDataModel, clipIndex, clipCacheEntryList, getEditorEngine(), false)) {
			return;
		}
		List<ClipCacheEntry> deleteClipList = new ArrayList<>(1);
		deleteClipList.add(clipItemDataModel);
		getEditorEngine().operateClips(clipIndex, deleteClipList, 0);
	}

	/**
	 * Pauses playback, then copies only the entry at clipIndex.
	 */
	private void copyClip() {
		getMvpView().getPlayerService().pause();
		List<ClipCacheEntry> clipCacheEntryList = getEditorEngine().getClipList();
		if (clipCacheEntryList == null || clipCacheEntryList.size() <= clipIndex || clipIndex < 0) {
			return;
		}
		List<ClipCacheEntry> copyClipList = new ArrayList<>(1);
		copyClipList.add(clipCacheEntryList.get(clipIndex));
		getEditorEngine().copyClips(clipIndex, copyClipList);
	}

	/**
	 * Item 0 adds the frozen frame as an overlay and item 1 as a clip; the picked position goes on
	 * to freezeFrame.
	 */
	private void showFreezeDialog() {
		FragmentActivity activity = getMvpView().getHostActivity();
		if (activity == null || activity.isFinishing()) {
			return;
		}
		getMvpView().getPlayerService().pause();
		String[] arrayRes = {activity.getResources().getString(R.string.ve_freeze_select_overlay),
				activity.getResources().getString(R.string.ve_freeze_select_clip)};
		new com.afollestad.materialdialogs.MaterialDialog.Builder(activity)
				.items(arrayRes)
				.itemsColor(activity.getResources().getColor(R.color.color_333333))
				.itemsCallback(this::onFreezeOptionSelected).build()
				.show();
	}

	/**
	 * Only the item position is used; the dialog, view and text are ignored.
	 */
	final void onFreezeOptionSelected(com.afollestad.materialdialogs.MaterialDialog dialog, View itemView, int pos, CharSequence text) {
		freezeFrame(pos);
	}

	/**
	 * captureFrame runs on the io scheduler and its result is handled on the main thread. Loading
	 * is shown on subscribe and dismissed on next, error or complete. Position 0 hands the image
	 * to the last stage view, and position 1 inserts it into the timeline.
	 */
	private void freezeFrame(int pos) {
		HashMap<String, String> eventValue = new HashMap<>();
		eventValue.put("name", (pos == 0) ? "as_a_overlay" : "as_a_clip");
		UserBehaviourRouter.onKVEvent("VE_Clip_Edit_Freeze_Choose", eventValue);
		final Observable<MediaMissionModel> missionModelObservable = Observable.create(this::captureFrameAsync);
		missionModelObservable.subscribeOn(io.reactivex.schedulers.Schedulers.io())
				.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
				.subscribe(new Observer<MediaMissionModel>() {
					@Override
					public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
						FragmentActivity activity = getMvpView().getHostActivity();
						if (activity == null || activity.isFinishing()) {
							return;
						}
						DialogUtils.showLoading(activity);
					}

					@Override
					public void onNext(MediaMissionModel missionModel) {
						AbstractStageView stageView = getMvpView().getStageService().getLastStageView();
						if (stageView == null) {
							return;
						}
						if (pos == 0) {
							stageView.onMediaAction(missionModel, 0, 20);
						}
						if (pos == 1) {
							EngineHost engineHost = getMvpView().getEngineService();
							if (engineHost == null) {
								return;
							}
							// When no insertion point fits, loading is dismissed and no follow-up
							// observer is added.
							if (!tryInsertFreezeFrame(engineHost, missionModel)) {
								DialogUtils.dismissLoading();
								return;
							}
							// One-shot observer. On the first action of type 22 or 0 it removes
							// itself, adopts the action's clip index and reopens the clip edit
							// stage. Type 0 keeps that index and type 22 adds one: an action at
							// index 3 of type 22 opens the stage for clip 4.
							engineHost.getClipManager().addObserver(new EngineEventListener() {
								@Override
								public void onEvent(CommandEvent commandEvent) {
									ClipAction clipAction = (ClipAction) commandEvent;
									if (clipAction.getActionType() == 22 || clipAction.getActionType() == 0) {
										engineHost.getClipManager().removeObserver(this);
										clipIndex = clipAction.getClipIndex();
										ClipCacheEntry clipCacheEntry = getClipAt(clipIndex);
										if (clipCacheEntry == null) {
											return;
										}
										int stageClipIndex = (clipAction.getActionType() == 0) ? clipIndex : clipIndex + 1;
										// The current stage is replaced rather than stacked, so
										// the new clip-edit stage sits where this one was.
										getMvpView().getStageService().removeLastStage();
										ClipStageParams clipStageParams = new ClipStageParams.Builder(10, stageClipIndex).build();
										getMvpView().getStageService().showStage(EditorStage.CLIP_EDIT, clipStageParams);
									}
								}
							});
						}
						DialogUtils.dismissLoading();
					}

					@Override
					public void onError(Throwable e) {
						DialogUtils.dismissLoading();
					}

					@Override
					public void onComplete() {
						DialogUtils.dismissLoading();
					}
				});
	}


	/**
	 * Used as the Observable's subscribe body, so it runs on the io thread chosen in freezeFrame.
	 */
	final void captureFrameAsync(ObservableEmitter<MediaMissionModel> emitter) throws Exception {
		captureFrame(emitter);
	}

	/**
	 * Compares the playhead's clip position with the trim bounds. Within 10 of the start, the
	 * frame goes in before the clip; within 10 of the end, after it; at a valid split point, the
	 * clip is split around it; otherwise it returns false. With trim 1000 to 5000: 1005 inserts at
	 * clipIndex, 4995 at clipIndex + 1, 3000 splits, and 1020 fails, since 20 is over 10 yet under
	 * 34.
	 */
	private boolean tryInsertFreezeFrame(EngineHost engineService, MediaMissionModel missionModel) {
		getMvpView().getPlayerService().pause();
		List<ClipCacheEntry> clipCacheEntryList = getEditorEngine().getClipList();
		if (clipCacheEntryList.size() <= clipIndex || clipIndex < 0) {
			return false;
		}
		ClipCacheEntry clipCacheEntry = clipCacheEntryList.get(clipIndex);
		long srcStart = clipCacheEntry.getTrimStart();
		long srcEnd = clipCacheEntry.getTrimEnd();
		int playerPos = getMvpView().getPlayerService().getPlayerCurrentTime();
		if (playerPos < 0) {
			return false;
		}
		// The result is compared with trim start and end, so it is on the same scale as the trim
		// values.
		int keyPosInCurrClip = calcKeyFrameTime(clipCacheEntryList, clipIndex, playerPos, (int) srcStart, false);
		if (isNearStart(keyPosInCurrClip, (int) srcStart)) {
			insertClipAt(clipIndex, missionModel);
			return true;
		} else if (isNearEnd(keyPosInCurrClip, (int) srcEnd)) {
			insertClipAt(clipIndex + 1, missionModel);
			return true;
		} else if (isSplitPointValid(srcStart, srcEnd, keyPosInCurrClip)) {
			int keyPosInDesClip = calcKeyFrameTime(clipCacheEntryList, clipIndex, playerPos, (int) srcStart, true);
			List<ClipCacheEntry> insertClipList = buildInsertList(engineService, missionModel);
			getEditorEngine().splitClipAndInsert(clipIndex, (int) srcStart, (int) srcEnd, keyPosInCurrClip, clipCacheEntry, clipCacheEntryList, keyPosInDesClip,insertClipList);
			ClipEventTracker.trackClipSplit("inner");
			return true;
		}
		return false;
	}

	/**
	 * The new entry is built from the mission alone, with no prior spec, and is inserted with the
	 * editor-insert source.
	 */
	private void insertClipAt(int insertIndex, MediaMissionModel missionModel) {
		List<ClipCacheEntry> clipCacheEntryList = new ArrayList<>(1);
		ClipCacheEntry clipItemDataModel = EditorUtils.fillSpecFromMission(missionModel, null);
		clipCacheEntryList.add(clipItemDataModel);
		getEditorEngine().operateClips(insertIndex, clipCacheEntryList, ClipSource.EDITOR_INSERT);
	}

	/**
	 * Wraps one entry built from the mission, as splitClipAndInsert expects a list.
	 */
	private List<ClipCacheEntry> buildInsertList(EngineHost engineService, MediaMissionModel missionModel) {
		List<ClipCacheEntry> clipCacheEntryList = new ArrayList<>(1);
		ClipCacheEntry clipItemDataModel = EditorUtils.fillSpecFromMission(missionModel, null);
		clipCacheEntryList.add(clipItemDataModel);
		return clipCacheEntryList;
	}

	/**
	 * Every failure completes without a value. Success emits a single model and never calls
	 * onComplete, so the observer's onNext has to dismiss the loading dialog itself.
	 */
	private void captureFrame(ObservableEmitter<MediaMissionModel> emitter) {
		QClip clip = ClipUtils.getClip(getMvpView().getEngineService().getStoryboard(), clipIndex);
		if (clip == null) {
			emitter.onComplete();
			return;
		}
		VeMSize size = EffectUtils.getClipSize(clip);
		// On both the failure and success paths the thumbnail manager is destroyed and the QBitmap
		// recycled, so no engine bitmap outlives this call.
		QBitmap qBitmap = QBitmapFactory.createQBitmapShareWithAndroidBitmap(size.width, size.height, QColorSpace.QPAF_RGB32_A8R8G8B8);
		if (!getMvpView().getPlayerService().setClipThumbnail(clip, qBitmap)) {
			clip.destroyThumbnailManager();
			if (!qBitmap.isRecycled()) {
				qBitmap.recycle();
			}
			emitter.onComplete();
			return;
		}
		clip.destroyThumbnailManager();
		// The Android bitmap is made before the QBitmap is recycled, so the conversion reads live
		// pixels.
		Bitmap bitmap = QAndroidBitmapFactory.createBitmapFromQBitmap(qBitmap, false);
		if (!qBitmap.isRecycled()) {
			qBitmap.recycle();
		}
		if (bitmap == null) {
			emitter.onComplete();
			return;
		}
		String outputFilePathString = EditorUtils.buildFreezeFileName();
		FileUtils.saveBitmap(bitmap, outputFilePathString);

		// The saved image is both the file and the raw file, marked as not video, with range 0 to
		// 3000 in file.
		MediaMissionModel missionModel = new MediaMissionModel.Builder()
				.filePath(outputFilePathString)
				.rawFilepath(outputFilePathString)
				.isVideo(false)
				.rangeInFile(new GRange(0, 3000))
				.build();
		emitter.onNext(missionModel);
	}

	/**
	 * showTips decides whether an invalid split point shows a toast; the edit button always passes
	 * true.
	 */
	private void splitClipAtPlayhead(boolean showTips) {
		getMvpView().getPlayerService().pause();
		List<ClipCacheEntry> clipCacheEntryList = getEditorEngine().getClipList();
		if (clipCacheEntryList.size() <= clipIndex || clipIndex < 0) {
			return;
		}
		ClipCacheEntry clipCacheEntry = clipCacheEntryList.get(clipIndex);
		long srcStart = clipCacheEntry.getTrimStart();
		long srcEnd = clipCacheEntry.getTrimEnd();
		int playerPos = getMvpView().getPlayerService().getPlayerCurrentTime();
		if (playerPos < 0) {
			return;
		}
		int keyPosInCurrClip = calcKeyFrameTime(clipCacheEntryList, clipIndex, playerPos, (int) srcStart, false);
		LogUtils2.d("ClipEditController", "分割==start==" + srcStart + "==trimEnd==" + srcEnd + "==palyerTime==" + playerPos + "==realTime==" + keyPosInCurrClip);
		if (isSplitPointValid(srcStart, srcEnd, keyPosInCurrClip)) {
			int keyPosInDesClip = calcKeyFrameTime(clipCacheEntryList, clipIndex, playerPos, (int) srcStart, true);
			getEditorEngine().splitClip(clipIndex, (int) srcStart, (int) srcEnd, keyPosInCurrClip, clipCacheEntry, clipCacheEntryList, keyPosInDesClip,true);
			ClipEventTracker.trackClipSplit("inner");
		} else if (showTips) {
			ToastUtils.show(AppContextHolder.getAppContext(), R.string.ve_msg_basic_split_notavail_tip, Toast.LENGTH_SHORT);
		}
	}

	/**
	 * The split point must lie in [start, end) and be at least 34 from each end. With start 1000
	 * and end 5000, 1034 and 4966 pass, while 1033 and 4967 fail.
	 */
	private boolean isSplitPointValid(long start, long end, long midPos) {
		return start <= midPos && end > midPos && ((midPos - start) >= 34L && (end - midPos) >= 34L);
	}

	/**
	 * True for 0 to 10 inclusive after start: with start 1000, the range is 1000 to 1010; 999
	 * fails.
	 */
	private boolean isNearStart(int keyPosInCurrClip, int start) {
		return (keyPosInCurrClip - start) >= 0 && (keyPosInCurrClip - start) <= 10L;
	}

	/**
	 * The mirror of isNearStart: true for 0 to 10 inclusive before end.
	 */
	private boolean isNearEnd(int keyPosInCurrClip, int end) {
		return (end - keyPosInCurrClip) >= 0 && (end - keyPosInCurrClip) <= 10L;
	}

	/**
	 * The storyboard clip is looked up at dstIndex, while the image check uses the base editor's
	 * own clip test.
	 */
	private void handleMuteToggle(int dstIndex) {
		QClip engineClip = ClipUtils.getClip(getMvpView().getEngineService().getStoryboard(), dstIndex);
		if (engineClip == null) {
			return;
		}
		if (!isVideoClip()) {
			ToastUtils.showShort(AppContextHolder.getAppContext(), R.string.ve_msg_basic_mute_img_tip);
		} else {
			toggleClipMute(dstIndex);
		}
	}

	/**
	 * The toast describes the new state, then mute is flipped. Afterwards transform is enabled
	 * when the clip is muted and key frames show when it is not, the same rule initState and
	 * refreshClipState use.
	 */
	private void toggleClipMute(int clipIndex) {
		List<ClipCacheEntry> srcList = getEditorEngine().getClipList();
		if (srcList != null && clipIndex <= srcList.size()) {
			boolean isMute = srcList.get(clipIndex).isMute();
			LogUtils2.d("ClipEditController", "onClipItemMuteChange==之前是否静音==" + isMute + "==clipIndex==" + clipIndex);
			if (isMute) {
				ToastUtils.showShort(AppContextHolder.getAppContext(), R.string.ve_basic_clip_video_state_audio_open_tip);
			} else {
				ToastUtils.showShort(AppContextHolder.getAppContext(), R.string.ve_basic_clip_video_state_mute_tip);
			}
			getEditorEngine().setClipMute(clipIndex, !isMute);
			getMvpView().setClipTransformEnable(!isMute);
			getMvpView().setClipKeyFrameVisible(isMute);
		}
	}

	/**
	 * Tracks the final speed ratio, then detaches engineListener. Call it when the stage closes.
	 */
	public void removeEngineListener() {
		ClipEventTracker.trackClipSpeed("x" + getSpeedRatio());
		getMvpView().getEngineService().getClipManager().removeObserver(engineListener);
	}

	/**
	 * A position past the total duration disables clip edit and key frames. An end-film clip at
	 * that position, or an endFilm flag set by initState, disables clip status and key frames.
	 * Otherwise key frames follow whether the position lies inside this clip.
	 */
	public void updateClipStatus(long currentPos) {
		long duration = getTotalDuration();
		// A position equal to the duration still counts as editable.
		boolean isEdit = (currentPos <= duration);
		boolean isEnd = isEndFilmAt(currentPos) || endFilm;
		getMvpView().setClipStatusEnable(!isEnd);
		if (isEnd) {
			getMvpView().setClipKeyFrameEnable(false);
		} else {
			getMvpView().setClipEditEnable(isEdit);
			if (!isEdit) {
				getMvpView().setClipKeyFrameEnable(false);
			} else {
				List<ClipCacheEntry> clipCacheEntryList = getEditorEngine().getClipList();
				if (clipCacheEntryList.size() <= clipIndex || clipIndex < 0) {
					return;
				}
				int playPos = (int) currentPos;
				boolean isEnable = isKeyFrameInClip(clipIndex, clipCacheEntryList, playPos);
				getMvpView().setOutCurrentClip(isEnable);
				getMvpView().setClipKeyFrameEnable(isEnable);
			}
		}
	}

	/**
	 * A preview change: a current speed of 0 skips the duration check. An invalid speed shows a
	 * toast and changes nothing. The first valid preview records originalSpeed for applySpeed.
	 */
	public void setSpeed(float posX, float speedRatio) {
		float speedOld = getClipSpeed();
		float speedRatioNew;
		if (speedOld != 0) {
			boolean isValid = checkClipDuration(speedOld, speedRatio, engineClip);
			if (!isValid) {
				ToastUtils.showShort(AppContextHolder.getAppContext(), R.string.ve_editor_speed_limit_tip);
				return;
			}
			if (originalSpeed < 0) {
				originalSpeed = speedOld;
			}
			speedRatioNew = speedRatio;
		} else {
			speedRatioNew = speedRatio;
		}
		getEditorEngine().changeClipSpeed(clipIndex, posX, speedRatioNew, speedOld, false, originalSpeed);
	}

	/**
	 * -1 means unset. It is set by the first valid setSpeed and cleared by applySpeed.
	 */
	private float originalSpeed = -1;

	/**
	 * Commits a speed. If the new speed fails the duration check, the view is reset to the current
	 * ratio and the old speed is kept: for a current speed of 0.5 the reset value is 100 / 50 =
	 * 2.0, and posX becomes 2.0.
	 */
	public void applySpeed(float posX, float speedRatio, float trimRangeDuration) {
		float speedOld = getClipSpeed();
		float speedRatioNew;
		if (speedOld != 0) {
			boolean isValid = checkClipDuration(speedOld, speedRatio, engineClip);
			if (!isValid) {
				float resetSpeed = 100f / (speedOld * 100f);
				getMvpView().resetClipSpeed(resetSpeed);
				posX = normalizeSpeed(resetSpeed);
				speedRatioNew = speedOld;
			} else {
				speedRatioNew = speedRatio;
			}
		} else {
			speedRatioNew = speedRatio;
		}
		// Without a preview before it, the speed to go back to on undo is the one before this change.
		getEditorEngine().changeClipSpeed(clipIndex, posX, speedRatioNew, trimRangeDuration, true,
				originalSpeed < 0 ? speedOld : originalSpeed);
		// Cleared so the next gesture records its own starting speed.
		originalSpeed = -1;
	}

	/**
	 * The ratio is the inverse of the engine time scale, rounded to one decimal, with scales of 0
	 * or less treated as 1. A scale of 0.5 gives 2.0 and 0.3 gives 3.3. Each call also tracks an
	 * event.
	 */
	public float getSpeedRatio() {
		float speed = getClipSpeed();
		ClipEventTracker.trackClipSpeedCheck("x" + speed);
		return normalizeSpeed(100f / ((speed <= 0 ? 1 : speed) * 100f));
	}

	private float normalizeSpeed(float originSpeed) {
		return EditorUtils.roundToOneDecimal(originSpeed);
	}

	/**
	 * Returns 1.0 when the view, engine service or storyboard clip is missing, so callers never
	 * divide by a missing scale.
	 */
	public float getClipSpeed() {
		if (getMvpView() == null || getMvpView().getEngineService() == null) {
			return 1.0f;
		}
		QClip clip = ClipUtils.getClip(getMvpView().getEngineService().getStoryboard(), clipIndex);
		if (clip == null) {
			return 1.0f;
		}
		return EffectUtils.getClipTimeScale(clip);
	}

	/**
	 * Takes an end time either straight from one property, when a flag property is Boolean true,
	 * or from the second value of a range property, with a second range property as fallback. It
	 * converts that time with the current speed and then with the new speed, and passes only when
	 * the result is at least 100. A null clip fails.
	 */
	public boolean checkClipDuration(float curSpeed, float speed, QClip clip) {
		boolean result = false;
		if (clip != null) {
			int srcTrimEndTime = 0;

			Object clipIsReverseObj = clip.getProperty(12339);
			if (clipIsReverseObj instanceof Boolean && (Boolean) clipIsReverseObj) {
				srcTrimEndTime = (int) clip.getProperty(12341);
			} else {
				QRange srcRange_orignal = (QRange) clip.getProperty(12292);
				if (srcRange_orignal == null) {
					srcRange_orignal = (QRange) clip.getProperty(12318);
				}
				if (srcRange_orignal != null) {
					srcTrimEndTime = srcRange_orignal.get(1);
				}
			}

			int originalDuration = QUtils.convertPosition(srcTrimEndTime, curSpeed, true);
			int newDuration = QUtils.convertPosition(originalDuration, speed, false);
			if (newDuration >= 100) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Finds the clip under the given time through the clip manager and reports whether its file is
	 * the end-film picture.
	 */
	private boolean isEndFilmAt(long clipStartTime) {
		if (getMvpView() == null || getMvpView().getEngineService() == null) {
			return false;
		}
		final EditorOperationListener editorEngine = getMvpView().getEngineService().getClipManager();
		if (editorEngine == null) {
			return false;
		}
		// clipStartTime is passed to indexOfTime as is; a negative index or one past the list
		// means not end film.
		int index = editorEngine.indexOfTime(clipStartTime);
		if (index < 0) {
			return false;
		}
		List<ClipCacheEntry> clipList = editorEngine.getClipList();
		if (clipList == null || clipList.size() <= index) {
			return false;
		}
		ClipCacheEntry dataModel = clipList.get(index);
		return EditorClipUtils.isEndFilmPic(dataModel.getClipFilePath());
	}

	/**
	 * Returns the entry at clipIndex, or null for a null list or an index out of range.
	 */
	private ClipCacheEntry getClipAt(int clipIndex) {
		List<ClipCacheEntry> clipCacheEntryList = getEditorEngine().getClipList();
		if (clipCacheEntryList == null || clipCacheEntryList.size() <= clipIndex || clipIndex < 0) {
			return null;
		}
		List<ClipCacheEntry> clipList = new ArrayList<>(1);
		clipList.add(clipCacheEntryList.get(clipIndex));
		return clipList.get(0);
	}

	/**
	 * Does nothing when no transcode is running.
	 */
	public void cancelReverse() {
		if (reverseTask != null) {
			reverseTask.cancel();
		}
	}

	/**
	 * Destroys, then releases, then clears the task. Once the field is null, further calls do
	 * nothing.
	 */
	private void releaseReverseTask() {
		if (reverseTask != null) {
			reverseTask.destroy();
			reverseTask.release();
			reverseTask = null;
		}
	}

	/**
	 * Progress is shown through the view's setClipSpeed. Completion, error and a produced file all
	 * free the task. A produced file resets the edit view and, if the file exists, reverses the
	 * current clip with that file.
	 */
	private ExportCallback reverseCallback = new EmptyExportCallback() {
		@Override
		public void onStart() {
			ClipEventTracker.trackReverseTranscoding();
		}

		@Override
		public void onComplete() {
			releaseReverseTask();
			ClipEventTracker.trackReverseTranscodingCancel();
		}

		@Override
		public void onError(int err_code, String str) {
			ToastUtils.showShort(AppContextHolder.getAppContext().getApplicationContext(), R.string.ve_editor_reverse_video_failed);
			getMvpView().resetClipEdit();
			releaseReverseTask();
			ClipEventTracker.trackReverseTranscodingFailed();
		}

		@Override
		public void onProgress(float fProgress) {
			getMvpView().setClipSpeed(fProgress);
		}


		@Override
		public void onFile(String strFile) {
			getMvpView().resetClipEdit();
			releaseReverseTask();
			if (FileUtils.isFileExisted(strFile)) {
				getEditorEngine().reverseClip(clipIndex, getCurrentClip(), false, strFile);
			}
		}
	};

	/**
	 * Multiplies the trim length by the rounded speed ratio and truncates: a trim of 4000 at scale
	 * 0.5 has ratio 2.0 and gives 8000. There is no current clip, 0 is returned.
	 */
	public int getTrimLength() {
		ClipCacheEntry clipCacheEntry = getCurrentClip();
		if (clipCacheEntry != null) {
			float speedRatio = normalizeSpeed(100f / (getClipSpeed() * 100f));
			return (int) (clipCacheEntry.getTrimLength() * speedRatio);
		}
		return 0;
	}
}
