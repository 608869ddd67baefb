/*
 * Builds the transition editing panel, made of a template picker, a duration seekbar and done,
 * cancel and pro buttons, and wires them to a TransitionClipPresenter that edits the clips.
 * initViews must run first: it finds the views, creates the presenter, binds the template panel
 * and seekbar, registers with EventBus and starts ad preloading, and release undoes this. A chosen
 * template goes through applyTransition, which may wait for the presenter's picker callback before
 * applying it. The seekbar works in seconds while the presenter works in milliseconds.
 * setCurrentTransition picks between the pro and done buttons, and ProStateCallback swaps them
 * after the pro page reports a change.
 */
package com.dordeno.vivacut.editor.stage.clipedit.transition;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordeno.mobile.component.template.model.XytInfo;
import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.mobile.platform.template.TemplateService;
import com.dordeno.mobile.platform.template.db.entity.QETemplatePackage;
import com.dordeno.mobile.platform.template.entity.TemplateItem;
import com.dordeno.vivacut.device.AppKeyProvider;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.promotion.editor.params.CollageParams;
import com.dordeno.vivacut.editor.stage.base.StageLayout;
import com.dordeno.vivacut.editor.stage.clipedit.ClipEventTracker;
import com.dordeno.vivacut.editor.unlock.RewardAdTracker;
import com.dordeno.vivacut.editor.unlock.UnlockDialogHelper;
import com.dordeno.vivacut.editor.util.EditorUtils;
import com.dordeno.vivacut.editor.util.XytInfoUtils;
import com.dordeno.vivacut.editor.watermark.WatermarkHelper;
import com.dordeno.vivacut.editor.widget.CustomSeekbarPop;
import com.dordeno.vivacut.editor.widget.template.TemplateFocusModel;
import com.dordeno.vivacut.editor.widget.template.TemplatePackageItem;
import com.dordeno.vivacut.editor.widget.template.widget.TemplatePanel;
import com.dordeno.vivacut.router.iap.IapRouter;
import com.dordeno.vivacut.router.iap.ProEventTracker;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 转场操作面板视图
 * 负责转场的显示、交互、时长调整等
 */
class TransitionOperationPanel extends StageLayout<TransitionView> implements View.OnClickListener {

    private View rootView;
    private CustomSeekbarPop seekbarPop;
    private Button completeButton;
    private LinearLayout applyAllLayout;
    private AlphaAnimation fadeAnimation;

    //pro相关按钮
    private Button overButton;
    private Button proButton;
    private TextView cancelButton;
    private RelativeLayout completeLayout;
    private ImageView proIconView;
    /**
     * Set by setCurrentTransition and read later by reportExit and onProStateChanged.
     */
    private String currentTtid;
    /**
     * The extra info of the template chosen last, handed on with the applied transition.
     */
    private String extraInfo;

    /**
     * Looked up in initSeekbarAndPanel, not directly in initViews.
     */
    TemplatePanel templatePanel;

    /**
     * A pending group from a promotion event, cleared once onGroupSelected sees the matching
     * group.
     */
    String selectedGroupCode;
    /**
     * A pending template from a promotion event, selected through selectTemplateByFilePath once
     * its group is shown.
     */
    String selectedTemplateCode;

    /**
     * Must exist before initSeekbarAndPanel, because the seekbar range reads its durations.
     */
    TransitionClipPresenter transitionModel;

    /**
     * Its ad load is scheduled in initViews and scheduled again after each watched reward.
     */
    UnlockDialogHelper transitionLoader;
    private int mLayoutMode;

    /**
     * Only stores state; the views are looked up later in initViews.
     */
    public TransitionOperationPanel(Context context, int layoutMode, TransitionView transitionView) {
        super(context, transitionView);
        mLayoutMode = layoutMode;
    }

    @Override
    public int getLayoutId() {
        return R.layout.editor_clipeditor_transition_operation_layout;
    }

    @Override
    public void initViews() {
        rootView = findViewById(R.id.trans_root_view);
        seekbarPop = findViewById(R.id.layout_seek_view);
        applyAllLayout = findViewById(R.id.apply_all_ll);
        completeButton = findViewById(R.id.btn_transition_complete);
        overButton = findViewById(R.id.transition_bt_over);
        proButton = findViewById(R.id.transition_bt_pro);
        cancelButton = findViewById(R.id.transition_bt_cancel);
        completeLayout = findViewById(R.id.transition_ab_complete_rl);
        proIconView = findViewById(R.id.transition_pro_iv);
        bindClickListeners();
        // The presenter is created after the views and before initSeekbarAndPanel, which reads its
        // durations. It is given the stage callback.
        transitionModel = new TransitionClipPresenter(callback);
        initSeekbarAndPanel();
        // This registration is paired with the unregister call in release.
        EventBus.getDefault().register(this);
        transitionLoader = new UnlockDialogHelper();
        transitionLoader.scheduleAdLoad(getContext());
    }

    private void bindClickListeners() {
        rootView.setOnClickListener(this);
        applyAllLayout.setOnClickListener(this);
        completeButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        overButton.setOnClickListener(this);
        proButton.setOnClickListener(this);
    }

    /**
     * Stores the promotion's group and template codes and selects the group. The template is
     * selected later, in onGroupSelected, once that group is shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CollageParams promotionSelectEvent) {
        String groupCode = promotionSelectEvent.getGroupCode();
        String templateCode = promotionSelectEvent.getTemplateCode();
        selectedGroupCode = groupCode;
        selectedTemplateCode = templateCode;
        templatePanel.setSelectByGroupCode(selectedGroupCode);
    }

    private void initSeekbarAndPanel() {
        templatePanel = findViewById(R.id.transition_panel);
        templatePanel.setListener(new TemplatePanel.OnTemplateListener() {
            @Override
            public void onTemplateSelected(TemplateItem templateItem, int reportIndex) {
                // The unlock flow runs only when isDomeFlavor is false. The callback is set before
                // unlockTemplate so it receives the result. On success the reward is reported, the
                // next ad is scheduled, and the item at reportIndex is refreshed so its lock look
                // updates.
                if (!AppKeyProvider.isDomeFlavor()) {
                    transitionLoader.setCallback(result -> {
                        if (result) {
                            RewardAdTracker.reportRewardWatched("transition");
                            transitionLoader.scheduleAdLoad(getContext());
                            //更新锁样式
                            templatePanel.getAdapter().notifyItemChanged(reportIndex, templateItem);
                        }
                    });
                    transitionLoader.unlockTemplate(templateItem, getContext(), "transition");
                    RewardAdTracker.reportMaterialClick("transition");
                }
            }

            @Override
            public void onTemplateEvent(int eventType, boolean isSuccess, String info) {
                // Event types 1, 3 and 2 map to download start, failure and success analytics; any
                // other type is ignored.
                if (eventType == 1) {
                    TransitionAnalytics.logDownloadStart(info, isSuccess);
                } else if (eventType == 3) {
                    TransitionAnalytics.logDownloadFailed(info, isSuccess);
                } else if (eventType == 2) {
                    TransitionAnalytics.logDownloadSuccess(info, isSuccess);
                }
            }

            @Override
            public void onGroupSelected(boolean isPostSelected, QETemplatePackage qeTemplatePackage) {
                // The analytics name is the localized "all" string for a post selection, otherwise
                // the package title, or "" when there is no package. A pending group that matches
                // this package is cleared and its pending template is selected. Otherwise the
                // pending group, which may be null, is selected again.
                transitionModel.onGroupSelected(isPostSelected, qeTemplatePackage);
                String groupName;
                if (isPostSelected) {
                    groupName = AppContextHolder.getAppContext().getString(R.string.ve_editor_template_all_type);
                } else {
                    groupName = qeTemplatePackage != null ? qeTemplatePackage.title : "";
                }
                if (selectedGroupCode != null && qeTemplatePackage != null && selectedGroupCode.equals(qeTemplatePackage.groupCode)) {
                    selectedGroupCode = null;
                    templatePanel.selectTemplateByFilePath(selectedTemplateCode);
                } else {
                    templatePanel.setSelectByGroupCode(selectedGroupCode);
                }
                TransitionAnalytics.logCategoryClick(groupName);
            }

            @Override
            public void onTemplateChosen(TemplateItem item) {
                // Templates with a missing file are ignored. extraInfo is stored before applying,
                // and it is null when the item has no template info.
                XytInfo xytInfo = item.getXytInfo();
                if (XytInfoUtils.isMissingFile(item.getXytInfo())) {
                    return;
                }
                String groupName = item.getTemplateInfo() != null ? item.getTemplateInfo().titleFromTemplate : "";
                extraInfo = item.getTemplateInfo() != null ? item.getTemplateInfo().extraInfo : null;
                applyTransition(xytInfo, groupName);
            }
        });
        // The presenter's millisecond durations become seconds rounded to one decimal. For
        // example, a minimum of 100 ms, a limit of 3000 ms and a duration of 1500 ms give a 0.1 to
        // 3.0 range set to 1.5, with 0.1 steps.
        seekbarPop.bind(new CustomSeekbarPop.Options()
                .setShowValue(true)
                .setRange(new CustomSeekbarPop.ValueRange(EditorUtils.roundToOneDecimal(transitionModel.getMinDuration() / 1000.0f),
                        EditorUtils.roundToOneDecimal(transitionModel.getDurationLimit() / 1000.0f)))
                .setProgress2(EditorUtils.roundToOneDecimal(transitionModel.getDuration() / 1000.0f))
                .setStepSize(0.1f)
                .setLabelFormatter(SeekbarLabelFormatter.FORMATTER)
                .setChangeListener(new SeekbarRangeListener(this))
        );
    }

    /**
     * Adds an "s" suffix to the rounded value, so 1.5f becomes "1.5s".
     */
    static String formatSeconds(float value) {
        return EditorUtils.roundToOneDecimal(value) + "s";
    }

    /**
     * Changes made by code are ignored. A negative result from the presenter means it rejected the
     * value, so the seekbar snaps back to the presenter's duration in milliseconds.
     */
    final void onSeekRangeChanged(float progress, float lastProgress, boolean fromUser) {
        if (!fromUser) {
            return;
        }
        if (transitionModel.setDurationSeconds(progress, lastProgress) < 0) {
            setSeekbarProgress(transitionModel.getDuration());
        }
    }

    /**
     * 设置 seekbar 进度
     */
    public void setSeekbarProgress(int progress) {
        if (seekbarPop != null) {
            seekbarPop.setProgress(EditorUtils.roundToOneDecimal(progress / 1000.0f));
        }
    }


    /**
     * A true result from openTransitionPicker means the transition is applied only in onSuccess,
     * while the seekbar visibility is set at once. A false result, or an exception from logging or
     * the picker, leads to setting the seekbar and applying the transition right away.
     */
    private void applyTransition(final XytInfo xytInfo, final String groupTitle) {
        try {
            TransitionAnalytics.logClickEvent(xytInfo.ttidLong, TemplateService.getInstance().queryTemplate(xytInfo.ttidLong));
            boolean isDownloaded = transitionModel.openTransitionPicker(callback.getHostActivity(), xytInfo.filePath, new WatermarkHelper.DownloadCallback() {
                @Override
                public void onSuccess() {
                    transitionModel.applyTransition(xytInfo.filePath, groupTitle);
                    templatePanel.refreshAdapter();
                }

                @Override
                public void onCancelled() {
                }
            });
            if (isDownloaded) {
                // The seekbar is hidden only for the one fixed asset path compared here.
                setSeekbarVisible(!xytInfo.filePath.equals("assets_android://xiaoying/transition/0x0300000000000000.xyt"));
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        setSeekbarVisible(!xytInfo.filePath.equals("assets_android://xiaoying/transition/0x0300000000000000.xyt"));
        transitionModel.applyTransition(xytInfo.filePath, groupTitle);
    }


    @Override
    public void onClick(View v) {
        if (v.equals(applyAllLayout)) {
            transitionModel.applyToAllClips();
        } else if (v.equals(completeButton) || v.equals(overButton)) {
            if (EditorUtils.isRapidClick()) {
                return;
            }
            if (v.equals(overButton)) {
                reportExit(true);
            }
            if (transitionModel != null) {
                TransitionAnalytics.logClickEvent(transitionModel.getTtid(), TemplateService.getInstance().queryTemplate(transitionModel.getTtid()));
            }
            if (null != this.callback) {
                this.callback.refreshUi();
            }
            if (v.equals(completeButton)) {
                ClipEventTracker.trackMaterialPageExitStatus("transition_Exit", transitionModel.hasNoTemplates());
            }
        }

        // Cancel reports the exit as not done and refreshes the UI without the rapid-click guard.
        if (v == cancelButton) {
            reportExit(false);
            if (null != this.callback) {
                this.callback.refreshUi();
            }
        }

        if (v == proButton) {
            // The pro page reports back through ProStateCallback into onProStateChanged.
            IapRouter.launchProHome(getContext(), "transform", new ProStateCallback(this));
        }
    }

    /**
     * Tracks entry with the hex template id of currentTtid whatever the outcome. Buttons change
     * only when the user is now pro.
     */
    final void onProStateChanged(boolean isPro) {
        String ttidHex = Long.toHexString(TemplateService.getInstance().getTemplateID(currentTtid));
        ProEventTracker.trackTransitionEnter(ttidHex);
        if (isPro) {
            proButton.setVisibility(GONE);
            overButton.setVisibility(VISIBLE);
        }
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    /**
     * Delegates to the presenter's isLoaded.
     */
    public boolean hasTransition() {
        return transitionModel.isLoaded();
    }


    /**
     * Must run once after initViews. It frees the ad loader, hides the panel, unregisters from
     * EventBus and removes the presenter's engine listener.
     */
    void release() {
        if (transitionLoader != null) {
            transitionLoader.release();
        }
        hide(true);
        EventBus.getDefault().unregister(this);
        transitionModel.release();
    }


    void setSeekbarVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the seekbar's layout space, so the panel does not jump.
        seekbarPop.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    /**
     * The ttid is stored before the null check, so reportExit and onProStateChanged see it even
     * when the buttons are not ready. Pro users always get the over button. Otherwise a true
     * requiresPurchase result shows the pro button and icon and hides over, and a false result
     * does the reverse.
     */
    public void setCurrentTransition(String ttid) {
        currentTtid = ttid;

        if (proButton == null || overButton == null) {
            return;
        }
        if (IapRouter.isProUser()) {
            overButton.setVisibility(View.VISIBLE);
            proButton.setVisibility(View.GONE);
        } else {
            boolean transitionUsable = TransitionHelper.requiresPurchase(ttid);

            if (transitionUsable) {
                updateProButtons(true);
                overButton.setVisibility(View.GONE);
            } else {
                updateProButtons(false);
                overButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The icon's animation is cleared each time, so hiding stops any running fade. The 300 ms
     * fade-in is created once and reused, and fill-after keeps the icon at full opacity.
     */
    private void updateProButtons(boolean isPro) {
        if (proButton == null || proIconView == null) {
            return;
        }

        final int visibility;
        if (isPro) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.GONE;
        }
        proButton.setVisibility(visibility);
        proIconView.setVisibility(visibility);

        proIconView.clearAnimation();

        if (!isPro) {
            return;
        }

        if (fadeAnimation == null) {
            fadeAnimation = new AlphaAnimation(0, 1);
            fadeAnimation.setDuration(300);
            fadeAnimation.setFillAfter(true);
        }

        proIconView.setAnimation(fadeAnimation);
    }

    /**
     * Always tracks the exit status. It also tracks done or cancel for the normal-apply choice,
     * but only for non-pro users whose current transition needs no purchase.
     */
    public void reportExit(boolean success) {
        ClipEventTracker.trackMaterialPageExitStatus("transition_Exit", transitionModel.hasNoTemplates());
        if (!IapRouter.isProUser() && !TransitionHelper.requiresPurchase(currentTtid)) {
            ClipEventTracker.trackTransitionNormalApplyChoose(success ? "done" : "cancel");
        }
    }

    public void showView() {
        show();
    }

    public void addTemplateGroups(ArrayList<TemplatePackageItem> templatePackageList) {
        // Group setup is given the host activity from the stage callback.
        templatePanel.setupGroups(templatePackageList, callback.getHostActivity());
    }

    public void addTemplates(ArrayList<TemplateItem> templateList) {
        templatePanel.showTemplates(templateList);
    }

    public void updateTemplates(ArrayList<TemplateItem> templateList) {
        // Replaces the shown templates, whereas addTemplates shows a new list.
        templatePanel.replaceTemplates(templateList);
    }

    /**
     * This can hide the seekbar for an original model but never shows it.
     */
    public void updateFromModel(TemplateFocusModel model, boolean isShrink) {
        templatePanel.updateFromModel(model, isShrink);
        if (model.isOriginal()) {
            setSeekbarVisible(false);
        }
    }
}
