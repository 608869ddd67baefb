/*
 * Shares the plugins of one overlay as a QR code and imports plugin codes from chosen images.
 * setupViews creates the presenter for the target effect and fills a horizontal bar with the
 * import and share tools. A tap either opens the QR code board or, when the effect has plugins,
 * the share dialog. onMediaAction checks the network, parses the chosen image on an Observable,
 * and hands the result to the board. addQRcodeModel applies a code through the presenter.
 * releaseViews removes the board, releases the presenter and disposes any parses still pending.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.qrcode.plugin;

import android.content.Context;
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
import com.dordeno.vivacut.editor.common.EditorStage;
import com.dordeno.vivacut.editor.stage.common.ToolItem;
import com.dordeno.vivacut.editor.stage.effect.base.CommonToolItemDecoration;
import com.dordeno.vivacut.editor.stage.effect.base.ToolItemListener;
import com.dordeno.vivacut.editor.stage.effect.collage.base.BaseCollageStageView;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.adjust.DismissDialogCallback;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.adjust.EmptyDialogCallback;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.animator.ChooseAnimatorSetWayDialog;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.MyQRcodeBoardView;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.QRcodeBehavior;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.QRcodeBoardCallback;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.QRcodeShareDialog;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.QRcodeToolFactory;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.db.QRcodeInfo;
import com.dordeno.vivacut.editor.stage.params.MediaMissionStageParams;
import com.dordeno.vivacut.editor.util.ImageUtils;
import com.dordeno.vivacut.editor.util.recyclerviewutil.CustomRecyclerViewAdapter;
import com.dordeno.vivacut.gallery.model.MediaMissionModel;
import com.dordeno.vivacut.ui.DialogUtils;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.editor.qrcode.QRcodeModelType;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Stage that shares the plugins of an overlay as a QR code and applies the plugins of an imported
 * code (EFFECT_COLLAGE_PLUGINS_QRCODE). Built like the adjust QR code stage; the presenter does the
 * work.
 */
public final class CollagePluginQRCodeStageView extends BaseCollageStageView<QrcodePluginPresenter>
        implements QrcodePluginView, QRcodeBoardCallback {
    /**
     * Holds the subscriptions of image parses so releaseViews can cancel any that are still
     * running when the stage closes.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    private RecyclerView recyclerView;
    private MyQRcodeBoardView boardView;

    /**
     * Passed to both tool items, which are enabled at all times.
     */
    private final ToolItemListener toolListener = new ToolItemListener() {
        @Override
        public boolean isToolEnabled(int mode) {
            return true;
        }

        @Override
        public int getToolWidth(int mode) {
            return 0;
        }

        @Override
        public void onToolSelected(ToolItem item) {
            // Import opens a fresh board, while share first checks that there is something to
            // share.
            if (item.getMode() == 0) {
                addBoardView();
                QRcodeBehavior.INSTANCE.reportToolClick("import", QRcodeModelType.TYPE_PLUGINS.getType());
            } else if (item.getMode() == 1) {
                // Sharing needs a presenter whose effect has plugins; otherwise the limit notice
                // is shown instead of the share dialog.
                if (collageEffect != null && collageEffect.hasPlugins()) {
                    showShareDialog();
                } else {
                    showShareLimitDialog();
                }
                QRcodeBehavior.INSTANCE.reportToolClick("share", QRcodeModelType.TYPE_PLUGINS.getType());
            }
        }
    };

    public CollagePluginQRCodeStageView(FragmentActivity activity, EditorStage stage) {
        super(activity, stage);
    }

    @Override
    public int getLayoutId() {
        return R.layout.editor_common_stage_view_layout;
    }

    @Override
    protected void setupViews() {
        // Without stage params the index is -1 and the presenter is told the effect is not a
        // collage group.
        MediaMissionStageParams params = stageData;
        int index = params != null ? params.getTargetIndex() : -1;
        boolean isCollageGroup = params != null && params.getGroupId() == 8;
        // The presenter is created before the tools are bound, because the share tool reads
        // collageEffect.
        collageEffect = new QrcodePluginPresenter(index, getEngineService().getEffectAPI(), this, isCollageGroup);
        recyclerView = findViewById(R.id.rc_view);
        CustomRecyclerViewAdapter adapter = new CustomRecyclerViewAdapter();
        adapter.setData(QRcodeToolFactory.createToolItems(toolListener));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new CommonToolItemDecoration(DimenUtils.dpToPx(37.0F),
                DimenUtils.dpToPx(60.0F), DimenUtils.dpToPx(80.0F)));
    }

    private void addBoardView() {
        // An earlier board is removed first, so repeated import taps leave only one board in the
        // root layout.
        if (boardView != null && getRootContentLayout() != null) {
            getRootContentLayout().removeView(boardView);
        }
        boardView = new MyQRcodeBoardView(getHostActivity(), this, QRcodeModelType.TYPE_PLUGINS.getType());
        // Without a root layout the board is created but never added or shown.
        if (getRootContentLayout() != null) {
            int height = AppContextHolder.getIns().getResources().getDimensionPixelSize(R.dimen.editor_board_whole_height);
            // -1 is MATCH_PARENT: the board takes the full width at a fixed height, pinned to the
            // bottom.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, height);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            getRootContentLayout().addView(boardView, params);
            boardView.showBoard();
        }
    }

    private void showShareDialog() {
        // The dialog receives the model that the presenter builds from the current effect.
        new QRcodeShareDialog.Builder(getHostActivity(), collageEffect.buildQrcodeModel())
                .setBackgroundRes(R.drawable.ic_anim_qr_code_share_dialog_keyframe_bg)
                .setTypeNameRes(R.string.ve_tools_plugin_title)
                .setTitleRes(R.string.ve_editor_plugin_qr_code_share_dialog_title)
                .setContentRes(R.string.ve_editor_plugin_qr_code_share_dialog_content).build().show();
    }

    private void showShareLimitDialog() {
        // With autoDismiss off, button taps do not close the dialog by themselves; closing is left
        // to the callbacks.
        new MaterialDialog.Builder(getHostActivity())
                .content(R.string.ve_editor_plugin_qr_code_share_limit).negativeColor(getResources().getColor(R.color.main_color))
                .negativeText(R.string.splash_user_agreement_konwn_text).autoDismiss(false)
                .onPositive(EmptyDialogCallback.INSTANCE)
                .onNegative(DismissDialogCallback.INSTANCE).build().show();
    }

    @Override
    public void chooseAnimatorSetWay(ChooseAnimatorSetWayDialog.WaySelectListener waySelectListener) {
        new ChooseAnimatorSetWayDialog(getHostActivity(), waySelectListener).show();
    }

    @Override
    public void addQRcodeModel(QRcodeInfo info, long appliedId) {
        // Any exception from applying is swallowed, so the stage stays open.
        try {
            collageEffect.applyQrcode(info, appliedId);
        } catch (Exception e) {
            // offline: the presenter has shown its notice
        }
    }

    @Override
    public void onMediaAction(MediaMissionModel mediaMissionModel, int toolIndex, int state) {
        // No chosen media means there is nothing to parse.
        if (mediaMissionModel == null) {
            return;
        }
        // The network check runs before any parse starts; without a network only a toast appears.
        if (!NetworkUtils.isNetworkAvailable(false)) {
            ToastUtils.showToast(AppContextHolder.getIns(), R.string.ve_network_inactive, Toast.LENGTH_SHORT);
            return;
        }
        Observable<QRcodeInfo> observable = ImageUtils.parseQrcodeInfo(mediaMissionModel.getFilePath(),
                QRcodeModelType.TYPE_PLUGINS.getType());
        // A null observable means no parse was started, so no loading dialog is shown.
        if (observable == null) {
            return;
        }
        observable.subscribe(new Observer<QRcodeInfo>() {
            @Override
            public void onSubscribe(Disposable d) {
                // The loading dialog opens on subscription and is closed by whichever of onNext,
                // onError or onComplete runs.
                DialogUtils.showLoading(getContext(), "", true);
                // Tracked so that releaseViews can dispose it.
                compositeDisposable.add(d);
            }

            @Override
            public void onNext(QRcodeInfo info) {
                DialogUtils.dismissLoading();
                // boardView is null if import was never tapped; the success toast still shows in
                // that case.
                if (boardView != null) {
                    boardView.addQRcode(info);
                }
                showToast(R.string.ve_editor_add_success);
            }

            @Override
            public void onError(Throwable e) {
                // A zxing NotFoundException means no QR code was found in the image; every other
                // error is reported as a code that does not match.
                showToast(e instanceof com.google.zxing.NotFoundException
                        ? R.string.ve_editor_unrecognized_qr_code : R.string.ve_editor_not_match_qr_code);
                DialogUtils.dismissLoading();
            }

            @Override
            public void onComplete() {
                DialogUtils.dismissLoading();
            }
        });
    }

    private void showToast(int res) {
        Context context = getHostActivity();
        // The text is resolved through the stage's context, while the toast is shown on the host
        // activity.
        ToastUtils.showShortToast(context, getContext().getResources().getString(res));
    }

    @Override
    protected void releaseViews() {
        // The board lives in the shared root layout, so it must be removed here or it would
        // outlive the stage.
        if (boardView != null && getRootContentLayout() != null) {
            getRootContentLayout().removeView(boardView);
        }
        if (collageEffect != null) {
            collageEffect.release();
        }
        // Disposing cancels parses that are still running, so their callbacks do not reach
        // released views.
        if (!compositeDisposable.isDisposed()) {
            compositeDisposable.dispose();
        }
    }

    @Override
    protected void onEffectModelChanged(EffectDataModel model) {
    }

    @Override
    public boolean onBackPressed(boolean fromBack) {
        // handleBack runs even when fromBack is false, but the press is consumed only when the
        // board handled it and it came from the back key; otherwise the base stage decides.
        if (boardView != null && boardView.handleBack(true) && fromBack) {
            return true;
        }
        return super.onBackPressed(fromBack);
    }

    @Override
    public RecyclerView getContentRecyclerView() {
        // This is the tool bar built in setupViews; it is null before then.
        return recyclerView;
    }
}
