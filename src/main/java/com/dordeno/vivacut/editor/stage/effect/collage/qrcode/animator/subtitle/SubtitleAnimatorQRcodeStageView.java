/*
 * Drives the subtitle stage for animation QR codes. setupViews builds a horizontal tool strip and
 * the effect holder. The import tool opens a board view over the player, and the share tool opens
 * a share dialog or a limit notice, depending on whether the effect has animated keyframes. While
 * the board is open, an engine event listener replays the effect range after each keyframe
 * addition; onUserInteraction and releaseViews detach it. Images picked through onMediaAction are
 * parsed into QR info asynchronously and added to the board, and applying a code is handed to the
 * effect holder.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.qrcode.animator.subtitle;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.base.operate.observer.EngineEventListener;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.Observer;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.mobile.component.utils.NetworkUtils;
import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.common.EditorStage;
import com.dordeno.vivacut.editor.controller.service.EngineHost;
import com.dordeno.vivacut.editor.controller.service.PlayerView;
import com.dordeno.vivacut.editor.stage.effect.base.CommonToolItemDecoration;
import com.dordeno.vivacut.editor.stage.effect.base.ToolItemListener;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.animator.AnimatorQRcodeStage;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.MyQRcodeBoardView;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.QRcodeBoardCallback;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.QRcodeBehavior;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.QRcodeShareDialog;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.QRcodeToolFactory;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.db.QRcodeInfo;
import com.dordeno.vivacut.editor.stage.effect.subtitle.base.BaseSubtitleStageView;
import com.dordeno.vivacut.editor.stage.common.ToolItem;
import com.dordeno.vivacut.editor.stage.params.MediaMissionStageParams;
import com.dordeno.vivacut.editor.util.ImageUtils;
import com.dordeno.vivacut.editor.util.recyclerviewutil.CustomRecyclerViewAdapter;
import com.dordeno.vivacut.editor.util.recyclerviewutil.RecyclerItem;
import com.dordeno.vivacut.gallery.model.MediaMissionModel;
import com.dordeno.vivacut.ui.DialogUtils;
import com.dordeno.xiaoying.sdk.editor.action2.EditorEventData;
import com.dordeno.xiaoying.sdk.editor.action2.EditorOperateManager;
import com.dordeno.xiaoying.sdk.editor.action2.KeyFrameAddEvent;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.editor.qrcode.BaseQRcodeModel;
import com.dordeno.xiaoying.sdk.editor.qrcode.QRcodeModelType;
import com.dordeno.xiaoying.sdk.model.VeRange;

import java.util.ArrayList;

import xiaoying.engine.storyboard.QStoryboard;

/**
 * 字幕二维码动画
 */
public final class SubtitleAnimatorQRcodeStageView extends BaseSubtitleStageView<SubtitleAnimatorQRcodeEffect> implements AnimatorQRcodeStage, QRcodeBoardCallback {

    /**
     * Tool entries from QRcodeToolFactory, set in setupViews and fed to toolAdapter.
     */
    private ArrayList<RecyclerItem<?>> toolItems;
    private CustomRecyclerViewAdapter toolAdapter;
    private RecyclerView contentRecyclerView;
    /**
     * Holds the QR-image parse subscriptions from onMediaAction until releaseViews disposes them.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * The board currently attached to the root layout, if any; addBoardView replaces it, and the
     * delayed playback steps are posted on it.
     */
    private MyQRcodeBoardView boardView;
    /**
     * Player time captured when the board opens.
     */
    private int playerTime;

    public final CustomRecyclerViewAdapter getToolAdapter() {
        return toolAdapter;
    }

    public final void setToolAdapter(CustomRecyclerViewAdapter customRecyclerViewAdapter) {
        toolAdapter = customRecyclerViewAdapter;
    }

    public final CompositeDisposable getCompositeDisposable() {
        return compositeDisposable;
    }

    public SubtitleAnimatorQRcodeStageView(FragmentActivity activity, EditorStage stage) {
        super(activity, stage);
    }

    /**
     * This stage writes no effect data back.
     */
    @Override
    protected void applyEffectData(EffectDataModel targetModel) {
        // Nothing to apply on this stage.
    }

    @Override
    public int getLayoutId() {
        return R.layout.editor_common_stage_view_layout;
    }

    /**
     * Setup stops early, leaving the strip with no adapter or tools, when there is no target index
     * or the effect at that index has no data model.
     */
    @Override
    protected void setupViews() {
        contentRecyclerView = findViewById(R.id.rc_view);
        if (contentRecyclerView != null) {
            contentRecyclerView.setHasFixedSize(true);
        }
        if (contentRecyclerView != null) {
            Context context = getContext();
            // The anonymous manager reports horizontal scrolling as always allowed.
            contentRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
                @Override
                public boolean canScrollHorizontally() {
                    return true;
                }
            });
        }

        // A missing stageData is treated the same as an index of -1.
        int effectIndex = stageData == null ? -1 : stageData.getTargetIndex();

        if (effectIndex == -1) {
            return;
        }
        EngineHost engineHost = getEngineService();
        EditorOperateManager mEditorOperateManager = engineHost.getProjectManager();
        // The holder must exist before the tools appear, since both tool actions and
        // addQRcodeModel go through it.
        effectHolder = new SubtitleAnimatorQRcodeEffect(effectIndex, mEditorOperateManager, this);
        if (effectHolder == null) return;

        if (effectHolder.getCurEffectDataModel() == null) {
            return;
        }

        toolAdapter = new CustomRecyclerViewAdapter();
        if (contentRecyclerView != null) {
            contentRecyclerView.setAdapter(toolAdapter);
        }
        if (contentRecyclerView != null) {
            // Tool spacing in dp converted to pixels: 37 before the first item, 60 between items,
            // 80 after the last.
            float startSpace = DimenUtils.dpToPixel(37.0f);
            float space = DimenUtils.dpToPixel(60.0f);
            float endSpace = DimenUtils.dpToPixel(80.0f);
            contentRecyclerView.addItemDecoration(new CommonToolItemDecoration(startSpace, space, endSpace));
        }
        toolItems = QRcodeToolFactory.createToolItems(toolClickListener);
        if (toolAdapter != null) {
            toolAdapter.setData(toolItems);
        }
    }

    /**
     * Every tool is enabled, and 0 is returned as the width for every position.
     */
    private final ToolItemListener toolClickListener = new ToolItemListener() {
        @Override
        public int getToolWidth(int pos) {
            return 0;
        }

        @Override
        public boolean isToolEnabled(int pos) {
            return true;
        }

        @Override
        public void onToolSelected(ToolItem toolItem) {
            // Mode 0 is the import tool and mode 1 the share tool; any other mode does nothing and
            // reports nothing.
            if (toolItem.getMode() == 0) {
                //添加二维码
                addBoardView();
                QRcodeBehavior.INSTANCE.reportToolClick("import", QRcodeModelType.TYPE_ANIMATOR.getType());
            } else if (toolItem.getMode() == 1) {
                //分享二维码
                if (effectHolder != null && effectHolder.hasAnimatedKeyframes()) {
                    showShareDialog();
                } else {
                    showShareLimitDialog();
                }
                QRcodeBehavior.INSTANCE.reportToolClick("share", QRcodeModelType.TYPE_ANIMATOR.getType());
            }
        }
    };

    /**
     * Opens the board along the bottom of the root layout. If there is no root layout, the board
     * is created but never added. It then pauses, replays the effect range and starts listening
     * for keyframe events. onUserInteraction and releaseViews remove that listener.
     */
    private final void addBoardView() {
        PlayerView playerService = getPlayerService();
        // playerTime is overwritten each time a board opens.
        playerTime = playerService.getPlayerCurrentTime();
        Activity hostActivity = getHostActivity();
        // Removing the previous board first keeps at most one board in the layout when import is
        // tapped again.
        if (boardView != null && getRootContentLayout() != null) {
            getRootContentLayout().removeView(boardView);
        }
        boardView = new MyQRcodeBoardView(hostActivity, this, QRcodeModelType.TYPE_ANIMATOR.getType());
        if (getRootContentLayout() != null) {
            Application application = AppContextHolder.getIns();
            int boardWholeHeight = application.getResources().getDimensionPixelSize(R.dimen.editor_board_whole_height);
            // -1 is MATCH_PARENT. ALIGN_PARENT_BOTTOM pins the board to the bottom edge.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, boardWholeHeight);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            getRootContentLayout().addView(boardView, layoutParams);
            if (boardView != null) {
                boardView.showBoard();
            }
        }
        // Pausing before playBoardRange stops the current playback before the seek to the effect
        // start.
        getPlayerService().pause();
        playBoardRange(false);
        if (effectHolder != null) {
            EditorOperateManager editorOperateManager = effectHolder.operateManager;
            if (editorOperateManager != null) {
                // Keyframe events from the holder's operate manager are followed from here until
                // onUserInteraction or releaseViews.
                editorOperateManager.addEventListener(operateListener);
            }
        }
    }

    /**
     * Acts only on KeyFrameAddEvent. With QR info, the board refreshes that item by its manage id
     * and the range plays with replay false; without QR info, it plays with replay true.
     */
    private final EngineEventListener operateListener = new EngineEventListener() {
        @Override
        public final void onEvent(CommandEvent operate) {
            if (operate instanceof EditorEventData) {
                if (operate instanceof KeyFrameAddEvent) {
                    KeyFrameAddEvent keyFrameEvent = (KeyFrameAddEvent) operate;
                    if (keyFrameEvent.hasQRcodeInfo()) {
                        if (boardView != null) {
                            boardView.refreshItem(keyFrameEvent.getQRcodeInfo().getManageId());
                        }
                        playBoardRange(false);
                    } else {
                        playBoardRange(true);
                    }
                }
            }
        }
    };

    /**
     * Seeks to the start of the effect at once. After 300 ms it plays the effect range from that
     * start. For example, position 2000 and length 1500 lead to setPlayRangeAndStart(2000, 1500, replay,
     * 2000). The delayed step is posted on boardView, so it only runs when a board exists.
     */
    private final void playBoardRange(boolean replay) {
        // Returns with no seek when the holder, its data model or its range is missing.
        if (effectHolder == null) return;
        EffectDataModel dataModel = effectHolder == null ? null : effectHolder.getCurEffectDataModel();
        VeRange veRange = dataModel == null ? null : dataModel.getRange();
        if (veRange == null) return;
        PlayerView playerService = getPlayerService();
        playerService.seekTo(veRange.getmPosition(), false);
        // Copied into a final local so the delayed Runnable can read it.
        final VeRange range = veRange;
        if (boardView != null) {
            boardView.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    PlayerView playerService = getPlayerService();
                    playerService.setPlayRangeAndStart(range.getmPosition(), range.getmTimeLength(), replay, range.getmPosition());
                }
            }, 300L);
        }
    }

    /**
     * When the stage is shown again, the preview goes back to the whole storyboard and keyframe events are no
     * longer followed.
     */
    @Override
    public void onUserInteraction() {
        // The storyboard range is reset before the listener is detached.
        replayStoryboard();
        if (effectHolder != null) {
            EditorOperateManager editorOperateManager = effectHolder.operateManager;
            if (editorOperateManager != null) {
                editorOperateManager.removeEventListener(operateListener);
            }
        }
    }

    /**
     * After 300 ms the play range becomes the whole storyboard, from 0 to its duration. Like
     * playBoardRange, it runs only when a board exists.
     */
    private final void replayStoryboard() {
        if (boardView != null) {
            boardView.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    PlayerView playerService = getPlayerService();
                    QStoryboard storyBoard = getStoryBoard();
                    playerService.setPlayRange(0, storyBoard.getDuration(), false);
                }
            }, 300L);
        }
    }

    /**
     * autoDismiss is false, so no button closes the notice by itself. The negative button is wired
     * to dismiss it, and the positive callback does nothing.
     */
    private final void showShareLimitDialog() {
        new MaterialDialog.Builder(getHostActivity())
                .content(R.string.ve_editor_animator_qr_code_share_limit)
                .negativeColor(getResources().getColor(R.color.main_color))
                .negativeText(R.string.splash_user_agreement_konwn_text)
                .autoDismiss(false)
                .onPositive(EmptyDialogCallback.INSTANCE)
                .onNegative(DismissDialogCallback.INSTANCE).build().show();
    }

    /**
     * The shared model is built fresh from the current keyframes each time the dialog opens; the
     * builder gets null when there is no holder.
     */
    private final void showShareDialog() {
        Activity hostActivity = getHostActivity();
        BaseQRcodeModel qrCodeModel = (BaseQRcodeModel) (effectHolder == null ? null : effectHolder.createAnimatorModel());
        QRcodeShareDialog.Builder builder = new QRcodeShareDialog.Builder(hostActivity, qrCodeModel);
        builder.setBackgroundRes(R.drawable.ic_anim_qr_code_share_dialog_keyframe_bg).
                setTypeNameRes(R.string.ve_editor_key_frame_animator_title).
                setTitleRes(R.string.ve_editor_animator_qr_code_share_dialog_title).
                setContentRes(R.string.ve_editor_animator_qr_code_share_dialog_content).
                build().show();
    }

    @Override
    protected void releaseViews() {
        // Cancels any QR parse still in flight so its callbacks no longer reach the board or show
        // toasts.
        if (!compositeDisposable.isDisposed()) {
            compositeDisposable.dispose();
        }
        // Takes the board out of the layout; the boardView field itself keeps its reference.
        if (boardView != null && getRootContentLayout() != null) {
            getRootContentLayout().removeView(boardView);
        }

        // Removing the listener here also covers the case where onUserInteraction never ran after
        // the board opened.
        if (effectHolder != null) {
            EditorOperateManager editorOperateManager = effectHolder.operateManager;
            if (editorOperateManager != null) {
                editorOperateManager.removeEventListener(operateListener);
            }
        }
        // Lets whoever opened the stage with stageData react to this stage closing.
        MediaMissionStageParams missionStageParams = stageData;
        if (missionStageParams != null) {
            MediaMissionStageParams.ActionListener actionListener = missionStageParams.getActionListener();
            if (actionListener != null) {
                actionListener.onAction();
            }
        }
    }

    @Override
    public RecyclerView getContentRecyclerView() {
        return contentRecyclerView;
    }

    @Override
    public boolean onBackPressed(boolean toHome) {
        // The board's handleBack(true) runs whenever a board exists, even when toHome is false.
        // This method returns true without calling super only when the board reports true and
        // toHome is set. Boolean.TRUE.equals treats a missing board as false.
        if (Boolean.TRUE.equals(boardView != null ? boardView.handleBack(true) : null) && toHome) {
            return true;
        } else {
            return super.onBackPressed(toHome);
        }
    }

    /**
     * Reads the group id straight from stageData.
     */
    public int getGroupId() {
        return stageData.getGroupId();
    }

    /**
     * Board callback. Applying the chosen code with its resource id is left to the effect holder;
     * without a holder it does nothing.
     */
    @Override
    public void addQRcodeModel(QRcodeInfo qrCodeInfo, long qrResId) {
        if (effectHolder != null) {
            effectHolder.applyQRcodeAnimator(qrCodeInfo, qrResId);
        }
    }

    /**
     * A null mission is ignored. Without a network connection only a toast is shown, and no
     * parsing starts.
     */
    @Override
    public void onMediaAction(MediaMissionModel mission, int groupId, int stageId) {
        if (mission != null) {
            if (!NetworkUtils.isNetworkAvailable(false)) {
                ToastUtils.showToast(AppContextHolder.getIns(), R.string.ve_network_inactive, Toast.LENGTH_SHORT);
                return;
            }

            // Parses the picked image as an animation-type QR code. A null Observable means
            // nothing is subscribed and no loading dialog appears.
            Observable<QRcodeInfo> obs = ImageUtils.parseQrcodeInfo(mission.getFilePath(), QRcodeModelType.TYPE_ANIMATOR.getType());
            if (obs != null) {
                obs.subscribe(new Observer<QRcodeInfo>() {
                    @Override
                    public void onComplete() {
                        DialogUtils.dismissLoading();
                    }

                    // The loading dialog opens as soon as the subscription starts. The disposable
                    // is tracked so releaseViews can cancel it.
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        DialogUtils.showLoading(getContext(), "", true);
                        getCompositeDisposable().add(disposable);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // ZXing's NotFoundException means no QR code was found in the image; every
                        // other error is reported as a code that does not match.
                        if (e instanceof com.google.zxing.NotFoundException) {
                            Activity hostActivity = getHostActivity();
                            Context context = getContext();
                            ToastUtils.showMessage(hostActivity, context.getResources().getString(R.string.ve_editor_unrecognized_qr_code));
                        } else {
                            Activity hostActivity = getHostActivity();
                            Context context = getContext();
                            ToastUtils.showMessage(hostActivity, context.getResources().getString(R.string.ve_editor_not_match_qr_code));
                        }
                        DialogUtils.dismissLoading();
                    }

                    // Each parsed code closes the loading dialog and goes onto the board; the
                    // success toast shows even when there is no board.
                    @Override
                    public void onNext(QRcodeInfo qrCodeInfo) {
                        DialogUtils.dismissLoading();
                        if (boardView != null) {
                            boardView.addQRcode(qrCodeInfo);
                        }
                        Activity hostActivity = getHostActivity();
                        Context context = getContext();
                        ToastUtils.showMessage(hostActivity, context.getResources().getString(R.string.ve_editor_add_success));
                    }
                });
            }
        }
    }
}
