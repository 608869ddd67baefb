/*
 * Stage view that shows a horizontal row of QR code tools for a clip's adjust settings and hosts
 * the QR board. initStageViews() first builds the ClipAdjustQrCodeController for the stage's clip
 * index, then the tool list. Choosing import attaches a board at the bottom of the root layout.
 * Choosing share opens the share dialog only when the controller reports adjustments, and
 * otherwise shows a notice. Picking an image parses a QR code from its file through an Rx
 * Observable and adds it to the board, while the board hands chosen codes back through
 * addQRcodeModel. releaseResources() detaches the board, unregisters the controller's listener and
 * disposes pending parses.
 */
package com.dordeno.vivacut.editor.stage.clipedit.qrcode;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Observable;
import io.reactivex.Observer;

import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.mobile.component.utils.NetworkUtils;
import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.common.EditorStage;
import com.dordeno.vivacut.editor.stage.clipedit.base.BaseClipStageView;
import com.dordeno.vivacut.editor.stage.common.ToolItem;
import com.dordeno.vivacut.editor.stage.effect.base.CommonToolItemDecoration;
import com.dordeno.vivacut.editor.stage.effect.base.ToolItemListener;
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
import com.dordeno.xiaoying.sdk.editor.qrcode.BaseQRcodeModel;
import com.dordeno.xiaoying.sdk.editor.qrcode.QRcodeModelType;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class ClipAdjustQrCodeStageViewStageView extends BaseClipStageView<ClipAdjustQrCodeController>
        implements ClipAdjustQrCodeView, QRcodeBoardCallback {

    /**
     * Collects the subscription of each QR parse so releaseResources() can cancel any that are
     * still running.
     */
    private final io.reactivex.disposables.CompositeDisposable compositeDisposable = new io.reactivex.disposables.CompositeDisposable();

    private RecyclerView mRecyclerView;
    private CustomRecyclerViewAdapter recyclerAdapter;
    private ArrayList<RecyclerItem<?>> toolItems;
    /**
     * Null until the first import and replaced by a new board on each later import; the
     * controller's engine listener reads it through getBoardView().
     */
    private MyQRcodeBoardView boardView;

    /**
     * Receives taps from the tools built by QRcodeToolFactory; every tool reports width 0 and is
     * always enabled.
     */
    private final ToolItemListener stageListener = new ToolItemListener() {
        @Override
        public int getToolWidth(int position) {
            return 0;
        }

        @Override
        public boolean isToolEnabled(int position) {
            return true;
        }

        @Override
        public void onToolSelected(ToolItem it) {
            Intrinsics.checkExpressionValueIsNotNull(it, "it");
            // Mode 0 imports a QR code, mode 1 shares the current adjustment.
            if (it.getMode() == 0) {
                addBoardView();
                QRcodeBehavior.INSTANCE.reportToolClick("import", QRcodeModelType.TYPE_PARAM_ADJUST.getType());
            } else if (it.getMode() == 1) {
                // Without a controller, or when the clip's curve and adjust values are all at
                // their defaults, the limit notice is shown instead of the share dialog.
                if (clipEditor != null && clipEditor.hasAdjustments()) {
                    showShareDialog();
                } else {
                    showShareLimitDialog();
                }
                QRcodeBehavior.INSTANCE.reportToolClick("share", QRcodeModelType.TYPE_PARAM_ADJUST.getType());
            }
        }
    };

    public final io.reactivex.disposables.CompositeDisposable getCompositeDisposable() {
        return this.compositeDisposable;
    }

    public ClipAdjustQrCodeStageViewStageView(FragmentActivity activity, EditorStage stage) {
        super(activity, stage);
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        Intrinsics.checkParameterIsNotNull(stage, "stage");
    }

    @Override
    protected void initStageViews() {
        // The controller must exist before the view, since tool taps and the board reach it
        // through clipEditor.
        initController();
        initView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.editor_common_stage_view_layout;
    }

    private final void initController() {
        // Uses -1 as the clip index when no stage data was given, the same fallback getIndex()
        // returns.
        clipEditor = new ClipAdjustQrCodeController(stageData != null ? stageData.getClipIndex() : -1, this);
    }

    private final void initView() {
        View findViewById = findViewById(R.id.rc_view);
        Intrinsics.checkExpressionValueIsNotNull(findViewById, "this.findViewById(R.id.rc_view)");
        mRecyclerView = (RecyclerView) findViewById;

        recyclerAdapter = new CustomRecyclerViewAdapter();
        toolItems = QRcodeToolFactory.createToolItems(stageListener);
        // The raw List cast lets the adapter take the factory's item list directly.
        recyclerAdapter.setData((List) toolItems);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.setAdapter(recyclerAdapter);
        // The three spacing values are given in dp and converted to pixels for the decoration.
        mRecyclerView.addItemDecoration(
                new CommonToolItemDecoration(DimenUtils.dpToPx(37.0F),
                        DimenUtils.dpToPx(60.0F), DimenUtils.dpToPx(80.0F)));
    }

    private final void addBoardView() {
        Activity hostActivity = getHostActivity();
        Intrinsics.checkExpressionValueIsNotNull(hostActivity, "hostActivity");
        // Detaches the previous board first, so repeated imports never stack several boards in the
        // layout.
        if (boardView != null && getRootContentLayout() != null) {
            getRootContentLayout().removeView(boardView);
        }
        boardView = new MyQRcodeBoardView(hostActivity, this,
                QRcodeModelType.TYPE_PARAM_ADJUST.getType());
        // With no root layout, the new board stays in boardView but is never attached or shown,
        // yet it still receives back presses.
        if (getRootContentLayout() == null) {
            return;
        }
        int dimensionPixelSize = AppContextHolder.getIns().getResources().getDimensionPixelSize(R.dimen.editor_board_whole_height);
        // The board spans the bottom edge at the fixed board height.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dimensionPixelSize);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        getRootContentLayout().addView(boardView, layoutParams);
        if (boardView != null) {
            boardView.showBoard();
        }
    }

    private final void showShareDialog() {
        Activity hostActivity = getHostActivity();
        Intrinsics.checkExpressionValueIsNotNull(hostActivity, "hostActivity");
        // The model comes from the controller and is cast to the base type that the share dialog
        // builder takes.
        BaseQRcodeModel baseQRcodeModel = (BaseQRcodeModel) ((ClipAdjustQrCodeController) clipEditor).getAdjustModel();
        new QRcodeShareDialog.Builder(hostActivity, baseQRcodeModel).setBackgroundRes(R.drawable.ic_anim_qr_code_share_dialog_param_adjust_bg).setTypeNameRes(R.string.ve_tool_adjust_title).setTitleRes(R.string.ve_editor_share_param_adjust_qr_code_title).setContentRes(R.string.ve_editor_param_adjust_qr_code_share_dialog_content).build().show();
    }

    private final void showShareLimitDialog() {
        Context hostActivity = getHostActivity();
        // autoDismiss(false) keeps the dialog open on button taps, so the negative button closes
        // it through DismissDialogListener and the positive handler does nothing.
        new com.afollestad.materialdialogs.MaterialDialog.Builder(hostActivity).content(R.string.ve_editor_adjust_qr_code_share_limit).negativeColor(getResources().getColor(R.color.main_color)).negativeText(R.string.splash_user_agreement_konwn_text).autoDismiss(false).onPositive(NoOpDialogListener.NO_OP_LISTENER).onNegative(DismissDialogListener.DISMISS_LISTENER).build().show();
    }

    @Override
    protected void setTransformEnabled(boolean enabled) {
        if (clipEditor != null) {
            // With a null controller this does nothing.
            clipEditor.updatePreview(enabled);
        }
    }

    @Override
    protected void releaseResources() {
        // Removing the board here keeps it from staying on screen after the stage is gone.
        if (boardView != null && getRootContentLayout() != null) {
            getRootContentLayout().removeView(boardView);
        }
        clipEditor.release();
        // Disposing cancels any running QR parse, so its callbacks no longer reach this view.
        if (!compositeDisposable.isDisposed()) {
            compositeDisposable.dispose();
        }
    }

    @Override
    public boolean onBackPressed(boolean fromBack) {
        // The board gets the first chance at a back press. Only an explicit true from it consumes
        // the event; false or a missing board falls through to the base stage.
        Boolean handled = boardView != null ? boardView.handleBack(true) : null;
        if (!Intrinsics.areEqual(handled, true)) {
            return super.onBackPressed(fromBack);
        }
        return true;
    }

    @Override
    public int getIndex() {
        return stageData != null ? stageData.getClipIndex() : -1;
    }

    @Override
    public void addQRcodeModel(QRcodeInfo qRcodeInfo, long time) {
        Intrinsics.checkParameterIsNotNull(qRcodeInfo, "info");
        // Applying the chosen code is left to the controller, and the time is passed on unchanged.
        clipEditor.applyAdjustModel(qRcodeInfo, time);
    }

    @Override
    public void onMediaAction(MediaMissionModel mediaMissionModel, int todoCode, int groupId) {
        if (mediaMissionModel != null) {
            // With no connection, a short toast is shown and the image is never parsed.
            if (!NetworkUtils.isNetworkConnected(false)) {
                ToastUtils.show(AppContextHolder.getIns(), R.string.ve_network_inactive, Toast.LENGTH_SHORT);
                return;
            }
            Observable<QRcodeInfo> observable = ImageUtils.parseQrcodeInfo(mediaMissionModel.getFilePath(), QRcodeModelType.TYPE_PARAM_ADJUST.getType());
            // A null Observable leaves nothing to subscribe to, so no loading dialog appears.
            if (observable == null) {
                return;
            }
            observable.subscribe(new Observer() {
                @Override
                public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                    Intrinsics.checkParameterIsNotNull(disposable, "d");
                    // The loading dialog opens on subscribe and is dismissed by onNext, onError
                    // and onComplete, so on success it is dismissed twice, once per call.
                    DialogUtils.showLoading(getContext(), "", true);
                    getCompositeDisposable().add(disposable);
                }

                @Override
                public void onNext(Object result) {
                    handleResult((QRcodeInfo) result);
                }

                public void handleResult(QRcodeInfo qRcodeInfo) {
                    Intrinsics.checkParameterIsNotNull(qRcodeInfo, "info");
                    DialogUtils.dismissLoading();
                    MyQRcodeBoardView currentBoardView = boardView;
                    if (currentBoardView != null) {
                        currentBoardView.addQRcode(qRcodeInfo);
                    }
                    // Success is announced even when no board exists to receive the code.
                    ToastUtils.showShort(getHostActivity(), getContext().getResources().getString(R.string.ve_editor_add_success));
                }

                @Override
                public void onError(Throwable th) {
                    Intrinsics.checkParameterIsNotNull(th, "e");
                    // ZXing's NotFoundException means no QR code was found in the image; any other
                    // error gets the not-match message.
                    if (th instanceof com.google.zxing.NotFoundException) {
                        ToastUtils.showShort(getHostActivity(), getContext().getResources().getString(R.string.ve_editor_unrecognized_qr_code));
                    } else {
                        ToastUtils.showShort(getHostActivity(), getContext().getResources().getString(R.string.ve_editor_not_match_qr_code));
                    }
                    DialogUtils.dismissLoading();
                }

                @Override
                public void onComplete() {
                    DialogUtils.dismissLoading();
                }
            });
        }
    }

    @Override
    public RecyclerView getContentRecyclerView() {
        RecyclerView recyclerView = mRecyclerView;
        if (recyclerView == null) {
            // Throws if called before initView() has assigned the list.
            Intrinsics.throwUninitializedPropertyAccessException("mRecyclerView");
        }
        return recyclerView;
    }

    public int getGroupId() {
        return 0;
    }

    @Override
    public MyQRcodeBoardView getBoardView() {
        return boardView;
    }

    @Override
    public void onReady() {
    }
}
