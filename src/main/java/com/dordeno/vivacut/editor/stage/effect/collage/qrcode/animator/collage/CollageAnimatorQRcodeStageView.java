/*
 * Runs the editor stage for an animator QR code on a collage effect, with a horizontal tool bar
 * offering import and share. Import opens a QR code board, pauses the player, holds the effect's
 * time range and starts listening for key-frame add and remove events; each event refreshes the
 * board and replays the range. A media file passed to onMediaAction is parsed for a QR code on an
 * Observable, and the result is added to the board. The board hands chosen codes back through
 * addQRcodeModel to the effect. Share opens the share dialog only when the effect has animated key
 * frames, and releaseViews cancels pending parses and detaches the board and listener.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.qrcode.animator.collage;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.base.operate.observer.EngineEventListener;
import android.app.Application;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.mobile.component.utils.NetworkUtils;
import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.mobile.component.utils.VivaBaseApplication;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.common.EditorStage;
import com.dordeno.vivacut.editor.controller.service.EngineHost;
import com.dordeno.vivacut.editor.controller.service.PlayerView;
import com.dordeno.vivacut.editor.stage.params.MediaMissionStageParams;
import com.dordeno.vivacut.editor.stage.effect.base.CommonToolItemDecoration;
import com.dordeno.vivacut.editor.stage.effect.base.ToolItemListener;
import com.dordeno.vivacut.editor.stage.effect.collage.base.BaseCollageStageView;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.animator.AnimatorQRcodeStage;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.MyQRcodeBoardView;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.QRcodeBehavior;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.QRcodeBoardCallback;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.QRcodeShareDialog;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.QRcodeToolFactory;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.db.QRcodeInfo;
import com.dordeno.vivacut.editor.stage.common.ToolItem;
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

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import xiaoying.engine.storyboard.QStoryboard;

public final class CollageAnimatorQRcodeStageView extends BaseCollageStageView<CollageAnimatorQRcodeEffect> implements AnimatorQRcodeStage, QRcodeBoardCallback {
    /**
     * Holds the subscriptions of QR code parses started in onMediaAction; releaseViews disposes
     * it, which cancels any parse still running.
     */
    private final CompositeDisposable compositeDisposable;
    /**
     * Player time captured each time the board is opened.
     */
    private int currentPlayerTime;
    private RecyclerView recyclerView;
    private CustomRecyclerViewAdapter toolAdapter;
    private ArrayList<RecyclerItem<?>> toolItems;
    /**
     * Null until the import tool is first clicked. The delayed steps in seekToRange and
     * seekPlayerToStart are posted on this view, so they are skipped while it is null.
     */
    private MyQRcodeBoardView boardView;
    /**
     * Routes tool clicks to onToolClicked; every tool reports width 0 and is enabled at every
     * position.
     */
    private final ToolItemListener toolClickListener = new ToolItemListener() {
        @Override
        public final void onToolSelected(ToolItem toolItem) {
            CollageAnimatorQRcodeStageView.onToolClicked(CollageAnimatorQRcodeStageView.this, toolItem);
        }

        @Override
        public int getToolWidth(int pos) {
            return 0;
        }

        @Override
        public boolean isToolEnabled(int pos) {
            return true;
        }
    };
    /**
     * Attached to the effect's operate manager from addBoardView on; it forwards each engine event
     * to onOperate.
     */
    private final EngineEventListener operateListener = new EngineEventListener() {
        @Override
        public final void onEvent(CommandEvent commandEvent) {
            CollageAnimatorQRcodeStageView.onOperate(CollageAnimatorQRcodeStageView.this, commandEvent);
        }
    };

    /**
     * The parse observer registers its subscription here so that releaseViews can cancel it.
     */
    public final CompositeDisposable getCompositeDisposable() {
        return this.compositeDisposable;
    }

    /**
     * Mode 0 is import: it opens a fresh board, then reports the click. Mode 1 is share: it
     * reports first, then shows the share dialog if the effect has animated key frames, or else
     * the limit dialog. A null effect also gets the limit dialog, and other modes do nothing.
     */
    private static final void onToolClicked(CollageAnimatorQRcodeStageView stageView, ToolItem toolItem) {
        if (toolItem.getMode() == 0) {
            stageView.addBoardView();
            QRcodeBehavior.INSTANCE.reportToolClick("import", QRcodeModelType.TYPE_ANIMATOR.getType());
        } else if (toolItem.getMode() == 1) {
            QRcodeBehavior.INSTANCE.reportToolClick("share", QRcodeModelType.TYPE_ANIMATOR.getType());
            CollageAnimatorQRcodeEffect collageEffect = stageView.collageEffect;
            boolean hasAnimation = false;
            if (collageEffect != null && collageEffect.hasAnimatedKeyframes()) {
                hasAnimation = true;
            }
            if (hasAnimation) {
                stageView.showShareDialog();
            } else {
                stageView.showShareLimitDialog();
            }
        }
    }

    /**
     * Reacts only to key-frame events. An add refreshes the board row with the event's manage id
     * and seeks to the effect range without playing; a removal seeks to the range and plays it.
     */
    private static final void onOperate(CollageAnimatorQRcodeStageView stageView, CommandEvent operate) {
        if ((operate instanceof EditorEventData) && (operate instanceof KeyFrameAddEvent)) {
            if (((KeyFrameAddEvent) operate).isAdd()) {
                MyQRcodeBoardView myQRcodeBoardView = stageView.boardView;
                if (myQRcodeBoardView != null) {
                    myQRcodeBoardView.refreshItem(((KeyFrameAddEvent) operate).getQRcodeInfo().getManageId());
                }
                stageView.seekToRange(false);
            } else {
                stageView.seekToRange(true);
            }
        }
    }

    public final CustomRecyclerViewAdapter getToolAdapter() {
        return this.toolAdapter;
    }

    public final void setToolAdapter(CustomRecyclerViewAdapter customRecyclerViewAdapter) {
        this.toolAdapter = customRecyclerViewAdapter;
    }

    public CollageAnimatorQRcodeStageView(FragmentActivity hostActivity, EditorStage editorStage) {
        super(hostActivity, editorStage);
        this.compositeDisposable = new CompositeDisposable();
    }

    /**
     * The shared stage layout; setupViews looks up rc_view in it.
     */
    @Override
    public int getLayoutId() {
        return R.layout.editor_common_stage_view_layout;
    }

    @Override
    protected void onEffectModelChanged(EffectDataModel dataModel) {
    }

    /**
     * Builds the tool bar for the effect at the stage's target index. The effect is created only
     * when stage params give an index other than -1. The tools are set only when that effect has a
     * current data model; otherwise the recycler view gets no adapter.
     */
    @Override
    protected void setupViews() {
        boolean z = true;
        int targetIndex;
        this.recyclerView = (RecyclerView) findViewById(R.id.rc_view);
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView != null) {
            recyclerView.setHasFixedSize(true);
        }
        RecyclerView recyclerView2 = this.recyclerView;
        if (recyclerView2 != null) {
            recyclerView2.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false) {
                @Override
                public boolean canScrollHorizontally() {
                    return true;
                }
            });
        }
        // With no params, targetIndex stays -1.
        if (this.stageData == null) {
            targetIndex = -1;
        } else {
            targetIndex = this.stageData.getTargetIndex();
        }
        // The effect's last constructor flag is true only when params exist and their group id is
        // 8.
        if (this.stageData != null) {
            if (this.stageData.getGroupId() != 8) {
                z = false;
            }
        } else {
            z = false;
        }
        if (targetIndex == -1) {
            return;
        }
        EngineHost engineService = getEngineService();
        EditorOperateManager projectManager = engineService.getProjectManager();
        this.collageEffect = new CollageAnimatorQRcodeEffect(targetIndex, projectManager, this, z);
        CollageAnimatorQRcodeEffect collageAnimatorQRcodeEffect = this.collageEffect;
        if ((collageAnimatorQRcodeEffect != null ? collageAnimatorQRcodeEffect.getCurEffectDataModel() : null) == null) {
            return;
        }
        CollageAnimatorQRcodeEffect collageAnimatorQRcodeEffect3 = this.collageEffect;
        if (collageAnimatorQRcodeEffect3 != null) {
            collageAnimatorQRcodeEffect3.createAnimatorModel();
        }
        this.toolAdapter = new CustomRecyclerViewAdapter();
        RecyclerView recyclerView3 = this.recyclerView;
        if (recyclerView3 != null) {
            recyclerView3.setAdapter(this.toolAdapter);
        }
        RecyclerView recyclerView4 = this.recyclerView;
        if (recyclerView4 != null) {
            // Spacings for CommonToolItemDecoration, converted from dp to pixels.
            float dpToPx = DimenUtils.dpToPx(37.0f);
            float dpToPx2 = DimenUtils.dpToPx(60.0f);
            float dpToPx3 = DimenUtils.dpToPx(80.0f);
            recyclerView4.addItemDecoration(new CommonToolItemDecoration(dpToPx, dpToPx2, dpToPx3));
        }
        // onToolClicked acts only on modes 0 and 1 of these items.
        this.toolItems = QRcodeToolFactory.createToolItems(this.toolClickListener);
        CustomRecyclerViewAdapter customRecyclerViewAdapter = this.toolAdapter;
        if (customRecyclerViewAdapter != null) {
            customRecyclerViewAdapter.setData(this.toolItems);
        }
    }

    @Override
    public RecyclerView getContentRecyclerView() {
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView != null) {
            return recyclerView;
        }
        // This throws instead of returning null when rc_view was not found in setupViews.
        throw new NullPointerException();
    }

    /**
     * Opens a new QR code board over the stage. Any earlier board is removed first, so only one
     * stays attached. The player is then paused, the effect range is set without starting
     * playback, and the key-frame listener is attached.
     */
    private final void addBoardView() {
        PlayerView playerService = getPlayerService();
        this.currentPlayerTime = playerService.getPlayerCurrentTime();
        FragmentActivity hostActivity = getHostActivity();
        if (this.boardView != null && getRootContentLayout() != null) {
            getRootContentLayout().removeView(this.boardView);
        }
        // A new board is built every time, typed as animator, with this stage as its callback.
        this.boardView = new MyQRcodeBoardView(hostActivity, this, QRcodeModelType.TYPE_ANIMATOR.getType());
        if (getRootContentLayout() != null) {
            Application ins = VivaBaseApplication.getIns();
            // The board is full width (-1 is MATCH_PARENT) with a fixed height, pinned to the
            // bottom.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, ins.getResources().getDimensionPixelSize(R.dimen.editor_board_whole_height));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            getRootContentLayout().addView(this.boardView, layoutParams);
            MyQRcodeBoardView myQRcodeBoardView = this.boardView;
            if (myQRcodeBoardView != null) {
                myQRcodeBoardView.showBoard();
            }
        }
        getPlayerService().pause();
        seekToRange(false);
        CollageAnimatorQRcodeEffect collageAnimatorQRcodeEffect = this.collageEffect;
        // Key-frame events are relayed only from here on. onUserInteraction (the stage is shown again) and releaseViews remove the
        // listener again.
        if (!(collageAnimatorQRcodeEffect == null || collageAnimatorQRcodeEffect.operateManager == null)) {
            collageAnimatorQRcodeEffect.operateManager.addEventListener(this.operateListener);
        }
    }

    /**
     * Seeks to the start of the current effect's range. Then, 300 ms later and posted on the
     * board, it limits playback to that range and starts it only when play is true. For a range at
     * 2000 with length 3000, the player seeks to 2000 and then plays or holds 2000 to 5000. It
     * does nothing with no effect, model or range; without a board only the seek happens.
     */
    private final void seekToRange(final boolean play) {
        EffectDataModel effectDataModel;
        VeRange range;
        CollageAnimatorQRcodeEffect collageAnimatorQRcodeEffect = this.collageEffect;
        if (collageAnimatorQRcodeEffect == null || (effectDataModel = collageAnimatorQRcodeEffect.getCurrentEffectModel()) == null || (range = effectDataModel.getRange()) == null) {
            return;
        }
        PlayerView playerService = getPlayerService();
        playerService.seekPlayer(range.getmPosition(), false);
        MyQRcodeBoardView myQRcodeBoardView = this.boardView;
        if (myQRcodeBoardView != null) {
            myQRcodeBoardView.postDelayed(new Runnable() {
                @Override // java.lang.Runnable
                public final void run() {
                    CollageAnimatorQRcodeStageView.playRange(CollageAnimatorQRcodeStageView.this, range, play);
                }
            }, 300L);
        }
    }

    private static void playRange(CollageAnimatorQRcodeStageView stageView, VeRange veRange, boolean play) {
        PlayerView playerService = stageView.getPlayerService();
        playerService.setPlayRangeAndStart(veRange.getmPosition(), veRange.getmTimeLength(), play, veRange.getmPosition());
    }

    /**
     * After 300 ms, posted on the board, this widens the play range back to the whole storyboard,
     * from 0 to its duration, without playing. Nothing happens while there is no board.
     */
    private final void seekPlayerToStart() {
        MyQRcodeBoardView myQRcodeBoardView = this.boardView;
        if (myQRcodeBoardView != null) {
            myQRcodeBoardView.postDelayed(new Runnable() {
                @Override // java.lang.Runnable
                public final void run() {
                    CollageAnimatorQRcodeStageView.seekToStart(CollageAnimatorQRcodeStageView.this);
                }
            }, 300L);
        }
    }

    private static void seekToStart(CollageAnimatorQRcodeStageView stageView) {
        PlayerView playerService = stageView.getPlayerService();
        QStoryboard storyBoard = stageView.getStoryBoard();
        playerService.setPlayRange(0, storyBoard.getDuration(), false);
    }

    /**
     * The board gets the back press first. The press is consumed here only when the board handles
     * it and the press came from a confirm dialog. With no board, or when the board declines, the
     * base stage decides.
     */
    @Override
    public boolean onBackPressed(boolean byConfirmDialog) {
        Boolean bool;
        MyQRcodeBoardView myQRcodeBoardView = this.boardView;
        if (myQRcodeBoardView != null) {
            bool = Boolean.valueOf(myQRcodeBoardView.handleBack(true));
        } else {
            bool = null;
        }
        if (!Boolean.TRUE.equals(bool) || !byConfirmDialog) {
            return super.onBackPressed(byConfirmDialog);
        }
        return true;
    }

    /**
     * Teardown: cancels pending parses, detaches the board and the key-frame listener, then calls
     * the stage params' action listener if one is set.
     */
    @Override
    protected void releaseViews() {
        CollageAnimatorQRcodeEffect collageAnimatorQRcodeEffect;
        // Disposing first cancels a parse still in flight, so its observer gets no later callbacks
        // for the board being removed.
        if (!this.compositeDisposable.isDisposed()) {
            this.compositeDisposable.dispose();
        }
        if (this.boardView != null && getRootContentLayout() != null) {
            getRootContentLayout().removeView(this.boardView);
        }
        CollageAnimatorQRcodeEffect collageAnimatorQRcodeEffect2 = this.collageEffect;
        if (!(collageAnimatorQRcodeEffect2 == null || collageAnimatorQRcodeEffect2.operateManager == null) && (collageAnimatorQRcodeEffect = this.collageEffect) != null) {
            collageAnimatorQRcodeEffect.operateManager.removeEventListener(this.operateListener);
        }
        if (this.stageData != null) {
            MediaMissionStageParams params = this.stageData;
            MediaMissionStageParams.ActionListener actionListener = params.getActionListener();
            if (actionListener != null) {
                actionListener.onAction();
            }
        }
    }

    /**
     * Restores the full-timeline play range after 300 ms and stops relaying key-frame events to
     * the board.
     */
    @Override
    public void onUserInteraction() {
        seekPlayerToStart();
        CollageAnimatorQRcodeEffect collageAnimatorQRcodeEffect = this.collageEffect;
        if (!(collageAnimatorQRcodeEffect == null || collageAnimatorQRcodeEffect.operateManager == null)) {
            collageAnimatorQRcodeEffect.operateManager.removeEventListener(this.operateListener);
        }
    }

    /**
     * This assumes stageData is non-null; otherwise it throws.
     */
    public int getGroupId() {
        return this.stageData.getGroupId();
    }

    /**
     * Board callback: applies the chosen QR code to the effect at the selected time, boxed to
     * Long; it is ignored when there is no effect.
     */
    @Override
    public void addQRcodeModel(QRcodeInfo model, long selectedTime) {
        CollageAnimatorQRcodeEffect collageAnimatorQRcodeEffect = this.collageEffect;
        if (collageAnimatorQRcodeEffect != null) {
            collageAnimatorQRcodeEffect.applyQRcodeAnimator(model, Long.valueOf(selectedTime));
        }
    }

    /**
     * Parses a QR code from the media file's path. A null model is ignored. Without a network a
     * toast is shown and nothing is parsed, and a null Observable starts nothing.
     */
    @Override
    public void onMediaAction(MediaMissionModel mediaMissionModel, int width, int height) {
        if (mediaMissionModel != null) {
            if (!NetworkUtils.isNetworkConnected(false)) {
                ToastUtils.showToast(VivaBaseApplication.getIns(), R.string.ve_network_inactive, Toast.LENGTH_SHORT);
                return;
            }
            Observable<QRcodeInfo> fetchQrCodeInfo = ImageUtils.parseQrcodeInfo(mediaMissionModel.getFilePath(), QRcodeModelType.TYPE_ANIMATOR.getType());
            if (fetchQrCodeInfo != null) {
                fetchQrCodeInfo.subscribe(new Observer<QRcodeInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        DialogUtils.showLoading(CollageAnimatorQRcodeStageView.this.getContext(), "", true);
                        CollageAnimatorQRcodeStageView.this.getCompositeDisposable().add(d);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors of type NotFoundException (no code in the picture) show the unrecognized-code message. Every
                        // other error shows the not-match message.
                        if (e instanceof com.google.zxing.NotFoundException) {
                            ToastUtils.showShortToast(CollageAnimatorQRcodeStageView.this.getHostActivity(), CollageAnimatorQRcodeStageView.this.getContext().getResources().getString(R.string.ve_editor_unrecognized_qr_code));
                        } else {
                            ToastUtils.showShortToast(CollageAnimatorQRcodeStageView.this.getHostActivity(), CollageAnimatorQRcodeStageView.this.getContext().getResources().getString(R.string.ve_editor_not_match_qr_code));
                        }
                        DialogUtils.dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        DialogUtils.dismissLoading();
                    }

                    @Override
                    public void onNext(QRcodeInfo info) {
                        handleQRcodeInfo(info);
                    }

                    public void handleQRcodeInfo(QRcodeInfo info) {
                        DialogUtils.dismissLoading();
                        MyQRcodeBoardView boardView = CollageAnimatorQRcodeStageView.this.boardView;
                        if (boardView != null) {
                            boardView.addQRcode(info);
                        }
                        ToastUtils.showShortToast(CollageAnimatorQRcodeStageView.this.getHostActivity(), CollageAnimatorQRcodeStageView.this.getContext().getResources().getString(R.string.ve_editor_add_success));
                    }
                });
            }
        }
    }

    /**
     * Builds the share dialog from a freshly created animator model, with the key-frame
     * background, type name, title and content texts.
     */
    private final void showShareDialog() {
        FragmentActivity hostActivity = getHostActivity();
        CollageAnimatorQRcodeEffect collageAnimatorQRcodeEffect = this.collageEffect;
        // Reached only when collageEffect has animated key frames, so the model comes from a
        // non-null effect.
        new QRcodeShareDialog.Builder(hostActivity, (BaseQRcodeModel) (collageAnimatorQRcodeEffect != null ? collageAnimatorQRcodeEffect.createAnimatorModel() : null)).setBackgroundRes(R.drawable.ic_anim_qr_code_share_dialog_keyframe_bg).setTypeNameRes(R.string.ve_editor_key_frame_animator_title).setTitleRes(R.string.ve_editor_animator_qr_code_share_dialog_title).setContentRes(R.string.ve_editor_animator_qr_code_share_dialog_content).build().show();
    }

    /**
     * Shows the share-limit message with a negative button in the main color. autoDismiss(false)
     * keeps the dialog open after a click, so ShareLimitConfirmListener dismisses it on the
     * negative button. ShareLimitCancelListener, bound to the positive button, leaves it open.
     */
    private final void showShareLimitDialog() {
        FragmentActivity hostActivity = getHostActivity();
        new MaterialDialog.Builder(hostActivity).content(R.string.ve_editor_animator_qr_code_share_limit).negativeColor(getResources().getColor(R.color.main_color)).negativeText(R.string.splash_user_agreement_konwn_text).autoDismiss(false).onPositive(ShareLimitCancelListener.INSTANCE).onNegative(ShareLimitConfirmListener.INSTANCE).build().show();
    }
}
