/*
 * Runs the adjust QR code stage. A horizontal tool strip offers import and share, and a board
 * pinned to the bottom lists QR codes. setupViews builds the controller before the views, because
 * tool clicks call into it. Import opens the board. Media handed to onMediaAction are decoded
 * through an RxJava observable whose subscription joins the composite disposable, and decoded info
 * goes onto the board. Share opens a share dialog when the controller reports non-default adjust
 * values, and a limit dialog otherwise. releaseViews removes the board, unregisters the
 * controller's listener and disposes pending decodes.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.qrcode.adjust;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.mobile.component.utils.NetworkUtils;
import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.controller.service.EngineHost;
import com.dordeno.vivacut.editor.common.EditorStage;
import com.dordeno.vivacut.editor.stage.params.MediaMissionStageParams;
import com.dordeno.vivacut.editor.stage.common.ToolItem;
import com.dordeno.vivacut.editor.stage.effect.base.CommonToolItemDecoration;
import com.dordeno.vivacut.editor.stage.effect.base.ToolItemListener;
import com.dordeno.vivacut.editor.stage.effect.collage.base.BaseCollageStageView;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.MyQRcodeBoardView;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.QRcodeBehavior;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.QRcodeBoardCallback;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.QRcodeShareDialog;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.QRcodeToolFactory;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.db.QRcodeInfo;
import com.dordeno.vivacut.editor.util.ImageUtils;
import com.dordeno.vivacut.editor.util.recyclerviewutil.CustomRecyclerViewAdapter;
import com.dordeno.vivacut.editor.util.recyclerviewutil.RecyclerItem;
import com.dordeno.vivacut.gallery.model.MediaMissionModel;
import com.dordeno.vivacut.ui.DialogUtils;
import com.dordeno.xiaoying.sdk.editor.action2.EditorOperateManager;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.editor.qrcode.BaseQRcodeModel;
import com.dordeno.xiaoying.sdk.editor.qrcode.QRcodeModelType;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public final class CollageAdjustQRCodeStageView extends BaseCollageStageView<CollageAdjustController> implements AdjustQRCodeBoardHost, QRcodeBoardCallback {
    /**
     * Holds QR decoding subscriptions so that releaseViews can cancel any still running.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    private CustomRecyclerViewAdapter adapter;
    private MyQRcodeBoardView boardView;
    private RecyclerView mRecyclerView;
    private ArrayList<RecyclerItem<?>> qrCodeItems;
    private final ToolItemListener toolListener = new ToolItemListener() {
        @java.lang.Override()
        public final void onToolSelected(ToolItem item) {
            // Mode 0 imports a QR code, mode 1 shares the current adjustment
            if (item.getMode() == 0) {
                // The board is rebuilt and shown each time import is chosen.
                showBoardOf(CollageAdjustQRCodeStageView.this);
                QRcodeBehavior.INSTANCE.reportToolClick("import",
                        QRcodeModelType.TYPE_PARAM_ADJUST.getType());
            } else if (item.getMode() == 1) {
                CollageAdjustController controller = controllerOf(CollageAdjustQRCodeStageView.this);
                // A missing controller is treated like one with only default values, so the limit
                // dialog shows instead of the share dialog.
                if (controller != null && controller.hasAdjustParams()) {
                    showShareDialogOf(CollageAdjustQRCodeStageView.this);
                } else {
                    showShareLimitOf(CollageAdjustQRCodeStageView.this);
                }
                // Both branches report the click with the adjust model type.
                QRcodeBehavior.INSTANCE.reportToolClick("share",
                        QRcodeModelType.TYPE_PARAM_ADJUST.getType());
            }
        }

        @java.lang.Override()
        public int getToolWidth(int position) {
            // Every position gets width 0 and is enabled, so no tool is ever greyed out.
            return 0;
        }

        @java.lang.Override()
        public boolean isToolEnabled(int position) {
            return true;
        }
    };
    
    /**
     * These static pass-throughs let the anonymous listener and observer reach private members of
     * the view.
     */
    public static final MyQRcodeBoardView boardOf(CollageAdjustQRCodeStageView view) {
        return view.boardView;
    }
    
    public static final void showBoardOf(CollageAdjustQRCodeStageView view) {
        view.addBoardView();
    }
    
    public static final CollageAdjustController controllerOf(CollageAdjustQRCodeStageView view) {
        return view.collageEffect;
    }
    
    public static final void showShareDialogOf(CollageAdjustQRCodeStageView view) {
        view.showShareDialog();
    }
    
    public static final void showShareLimitOf(CollageAdjustQRCodeStageView view) {
        view.showShareLimitDialog();
    }
    
    public CollageAdjustQRCodeStageView(FragmentActivity activity, EditorStage stage) {
        super(activity, stage);
    }
    
    public final CompositeDisposable getCompositeDisposable() {
        return compositeDisposable;
    }
    
    @java.lang.Override()
    protected void setupViews() {
        // The controller must exist before initView, since the tool items created there call into
        // it on click.
        createController();
        initView();
    }
    
    @java.lang.Override()
    public int getLayoutId() {
        return R.layout.editor_common_stage_view_layout;
    }
    
    private final void createController() {
        MediaMissionStageParams stageParams = this.stageData;
        // Without stage data, the target index is -1 and the stage is not a collage group. Only
        // group ID 8 marks a group.
        int index = stageParams != null ? stageParams.getTargetIndex() : -1;
        MediaMissionStageParams groupParams = this.stageData;
        boolean isCollageGroup = groupParams != null && groupParams.getGroupId() == 8;
        EngineHost engineService = getEngineService();
        EditorOperateManager effectAPI = engineService.getEffectAPI();
        collageEffect = new CollageAdjustController(index, effectAPI, this, isCollageGroup);
    }
    
    private final void initView() {
        View view = findViewById(R.id.rc_view);
        this.mRecyclerView = (RecyclerView) view;
        this.adapter = new CustomRecyclerViewAdapter();
        // The tool items come from the shared factory, and their modes are what the listener
        // switches on.
        qrCodeItems = QRcodeToolFactory.createToolItems(toolListener);
        // The raw List cast lets the adapter take the typed item list.
        adapter.setData((List) qrCodeItems);
        // 0: horizontal orientation
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.setAdapter(adapter);
        // The three spacing values are given in dp and converted to pixels before the decoration
        // receives them.
        mRecyclerView.addItemDecoration(new CommonToolItemDecoration(DimenUtils.dpToPx(37.0F),
                DimenUtils.dpToPx(60.0F), DimenUtils.dpToPx(80.0F)));
    }
    
    private final void addBoardView() {
        FragmentActivity hostActivity = getHostActivity();
        Context context = hostActivity;
        QRcodeBoardCallback callback = this;
        String type = QRcodeModelType.TYPE_PARAM_ADJUST.getType();
        // Any earlier board is removed first, so repeated imports never stack boards in the
        // layout.
        if (this.boardView != null && getRootContentLayout() != null) {
            getRootContentLayout().removeView(this.boardView);
        }
        // The new board is kept even when there is no root layout, but in that case it is neither
        // added nor shown.
        this.boardView = new MyQRcodeBoardView(context, callback, type);
        if (getRootContentLayout() != null) {
            Application application = AppContextHolder.getIns();
            // The board height comes from a dimension resource read through the application
            // context.
            int dimensionPixelSize = application.getResources().getDimensionPixelSize(R.dimen.editor_board_whole_height);
            // Full width, pinned to the parent's bottom edge
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, dimensionPixelSize);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            getRootContentLayout().addView(this.boardView, params);
            MyQRcodeBoardView board = this.boardView;
            if (board != null) {
                board.showBoard();
            }
        }
    }
    
    private final void showShareDialog() {
        FragmentActivity hostActivity = getHostActivity();
        Activity activity = hostActivity;
        // The controller's model is cast to BaseQRcodeModel, the type the share dialog builder
        // takes.
        BaseQRcodeModel model = (BaseQRcodeModel) collageEffect.buildParamAdjustModel();
        new QRcodeShareDialog.Builder(activity, model)
                .setBackgroundRes(R.drawable.ic_anim_qr_code_share_dialog_param_adjust_bg).setTypeNameRes(R.string.ve_tool_adjust_title)
                .setTitleRes(R.string.ve_editor_share_param_adjust_qr_code_title)
                .setContentRes(R.string.ve_editor_param_adjust_qr_code_share_dialog_content).build().show();
    }
    
    private final void showShareLimitDialog() {
        // With autoDismiss off, a button press closes nothing by itself. The negative callback
        // dismisses the dialog, and the positive callback, EmptyDialogCallback, leaves it open.
        new MaterialDialog.Builder((Context) getHostActivity())
                .content(R.string.ve_editor_adjust_qr_code_share_limit).negativeColor(getResources().getColor(R.color.main_color))
                .negativeText(R.string.splash_user_agreement_konwn_text).autoDismiss(false)
                .onPositive(EmptyDialogCallback.INSTANCE)
                .onNegative(DismissDialogCallback.INSTANCE).build().show();
    }
    
    @java.lang.Override()
    protected void releaseViews() {
        // The board is detached from the root layout only when both exist; the field itself is not
        // cleared.
        if (boardView != null && getRootContentLayout() != null) {
            getRootContentLayout().removeView(boardView);
        }
        // Unregisters the controller's engine listener, so board refreshes stop once the view is
        // released.
        collageEffect.release();
        // Disposing cancels any decode still in flight, so its callbacks no longer reach this
        // view.
        if (!compositeDisposable.isDisposed()) {
            compositeDisposable.dispose();
        }
    }
    
    @java.lang.Override()
    protected void onEffectModelChanged(EffectDataModel model) {
    }
    
    @java.lang.Override()
    public boolean onBackPressed(boolean dismissSubSheet) {
        MyQRcodeBoardView board = this.boardView;
        // Back is consumed here only when a board exists, its handleBack reports true, and
        // dismissSubSheet is true. In every other case the base class decides. For example, an
        // open board that handles back with dismissSubSheet true returns true without calling
        // super; with dismissSubSheet false, super is called even though the board was already
        // asked to handle back.
        return !Boolean.TRUE.equals(board != null ? board.handleBack(true) : null) || !dismissSubSheet
                ? super.onBackPressed(dismissSubSheet) : true;
    }
    
    @java.lang.Override()
    public RecyclerView getContentRecyclerView() {
        return mRecyclerView;
    }
    
    public int getGroupId() {
        // The group ID is read from the controller, so it is only valid after setupViews.
        return collageEffect.getGroupId();
    }
    
    @java.lang.Override()
    public void onRefresh() {
    }
    
    @java.lang.Override()
    public void addQRcodeModel(QRcodeInfo info, long layerTime) {
        // Forwards the chosen QR code info and its layer time to the controller to apply.
        collageEffect.applyParamAdjust(info, layerTime);
    }
    
    @java.lang.Override()
    public void onMediaAction(MediaMissionModel mediaMissionModel, int index, int total) {
        // Null media are ignored. Without a network connection a toast is shown and no decoding
        // starts.
        if (mediaMissionModel != null) {
            if (!NetworkUtils.isNetworkAvailable(false)) {
                ToastUtils.showToast((Context) AppContextHolder.getIns(), R.string.ve_network_inactive, Toast.LENGTH_SHORT);
                return;
            }
            // Decodes the QR code in the media file against the adjust model type. A null
            // observable means nothing is subscribed and no loading shows.
            Observable<QRcodeInfo> observable = ImageUtils.parseQrcodeInfo(mediaMissionModel.getFilePath(),
                    QRcodeModelType.TYPE_PARAM_ADJUST.getType());
            if (observable != null) {
                observable.subscribe(new Observer<QRcodeInfo>() {
                    @java.lang.Override()
                    public void onNext(QRcodeInfo info) {
                        // Loading is dismissed before the board receives the info. If no board
                        // exists, the info is dropped, but the success toast still shows.
                        DialogUtils.dismissLoading();
                        MyQRcodeBoardView view = boardOf(CollageAdjustQRCodeStageView.this);
                        if (view != null) {
                            view.addQRcode(info);
                        }
                        Context hostActivity = CollageAdjustQRCodeStageView.this.getHostActivity();
                        Context context = CollageAdjustQRCodeStageView.this.getContext();
                        ToastUtils.showShortToast(hostActivity, context.getResources().getString(R.string.ve_editor_add_success));
                    }

                    @java.lang.Override()
                    public void onComplete() {
                        DialogUtils.dismissLoading();
                    }

                    @java.lang.Override()
                    public void onSubscribe(Disposable disposable) {
                        // Loading shows as soon as decoding starts, and the disposable is added so
                        // that releaseViews can cancel it.
                        DialogUtils.showLoading(CollageAdjustQRCodeStageView.this.getContext(), "", true);
                        CollageAdjustQRCodeStageView.this.getCompositeDisposable().add(disposable);
                    }

                    @java.lang.Override()
                    public void onError(Throwable e) {
                        // zxing's NotFoundException means no QR code was found in the image. Any
                        // other error gets the not-match message. In both branches loading is
                        // dismissed after the toast.
                        if (e instanceof com.google.zxing.NotFoundException) {
                            Context hostActivity = CollageAdjustQRCodeStageView.this.getHostActivity();
                            Context context = CollageAdjustQRCodeStageView.this.getContext();
                            ToastUtils.showShortToast(hostActivity, context.getResources().getString(R.string.ve_editor_unrecognized_qr_code));
                        } else {
                            Context hostActivity = CollageAdjustQRCodeStageView.this.getHostActivity();
                            Context context = CollageAdjustQRCodeStageView.this.getContext();
                            ToastUtils.showShortToast(hostActivity, context.getResources().getString(R.string.ve_editor_not_match_qr_code));
                        }
                        DialogUtils.dismissLoading();
                    }
                });
            }
        }
    }
    
    @java.lang.Override()
    public MyQRcodeBoardView getBoardView() {
        // Null until import first opens the board; the controller's listener checks for that
        // before refreshing.
        return boardView;
    }
}
