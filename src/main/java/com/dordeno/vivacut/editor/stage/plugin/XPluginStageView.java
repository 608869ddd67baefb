/*
 * Shows a horizontal plugin list and turns list clicks, the more button and timeline drags into
 * presenter calls. initViews builds the presenter before the list, which at once asks it to load
 * plugins; the presenter answers through the PluginStageView callbacks. During a track drag,
 * adjustTrackItem clamps the range on every call and snapshots the current effect on the first
 * in-progress call. At drag end it pauses playback and commits the range to the presenter.
 * Left-edge drags also shift the attribute key frames on the timeline as they happen.
 */
package com.dordeno.vivacut.editor.stage.plugin;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.component.utils.view.ViewClickHelper;
import com.dordeno.mobile.platform.template.TemplateService;
import com.dordeno.mobile.supertimeline.MoveState;
import com.dordeno.mobile.supertimeline.bean.KeyFrameBean;
import com.dordeno.mobile.supertimeline.bean.TimelineRange;
import com.dordeno.mobile.supertimeline.bean.TrackBean;
import com.dordeno.mobile.supertimeline.callback2.KeyFrameListener.Anchor;
import com.dordeno.mobile.supertimeline.util.KeyFrameType;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.common.EditorStage;
import com.dordeno.vivacut.editor.framework.TemplateUsageRecorder;
import com.dordeno.vivacut.editor.stage.base.AbstractStageView;
import com.dordeno.vivacut.editor.stage.params.MediaMissionStageParams;
import com.dordeno.vivacut.editor.stage.plugin.adapter.PluginAdapter;
import com.dordeno.vivacut.editor.stage.plugin.adapter.PluginAdapterListener;
import com.dordeno.vivacut.editor.stage.plugin.model.XPluginInfo;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.editor.cache.keyframe.BaseKeyFrameModel;
import com.dordeno.xiaoying.sdk.editor.cache.keyframe.EffectKeyFrameCollection;
import com.dordeno.xiaoying.sdk.model.VeRange;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class XPluginStageView extends AbstractStageView<PluginStageData> implements PluginStageView {
    private PluginAdapter pluginAdapter;

    protected PluginStagePresenterImpl presenter;

    /**
     * Copy of the current effect taken when a drag starts; fileType 1 effects pass it at drag end
     * as the state before the drag.
     */
    protected EffectDataModel effectDataModel;

    /**
     * True between drags: cleared on the first MoveState.Ing call and set again at MoveState.End,
     * so the snapshot is attempted once per drag.
     */
    private boolean awaitingStart = true;

    public XPluginStageView(FragmentActivity root, EditorStage stage) {
        super(root, stage);
    }

    @Override
    public int getLayoutId() {
        return R.layout.editor_common_stage_plugin_view_layout;
    }

    @Override
    public void initViews() {
        // The presenter must exist before initPluginList, because that method calls loadPluginList
        // on it.
        presenter = new PluginStagePresenterImpl(getEngineService().getEffectApi(), this, stageData);
        initPluginList();
    }

    private void applyPluginTemplate(XPluginInfo xPluginInfo) {
        // The name is looked up in simplified Chinese whatever the device locale, then recorded
        // with the template code.
        String extra = TemplateService.getInstance().getTemplateName(xPluginInfo.getXytPath(), Locale.SIMPLIFIED_CHINESE);
        TemplateUsageRecorder.recordTemplate(extra, xPluginInfo.getTemplateCode());
    }

    private void initPluginList() {
        RecyclerView rcView = findViewById(R.id.rc_view);
        pluginAdapter = new PluginAdapter(new PluginAdapterListener() {
            @Override
            public void onItemClick(int position, Object object) {
                onPluginClick(position, (XPluginInfo) object);
            }

            public void onPluginClick(int position, XPluginInfo pluginInfo) {
                applyPluginTemplate(pluginInfo);
                presenter.onPluginSelected(pluginInfo);
            }

            @Override
            public void onQrCodeClick() {
                // Opens the QR code collage stage for the effect being edited, passing its index
                // and group id.
                MediaMissionStageParams stageParams = new MediaMissionStageParams.Builder(49, presenter.getCurEditEffectIndex())
                        .setGroupId(presenter.getGroupId())
                        .build();
                getStageService().showStage(EditorStage.EFFECT_COLLAGE_PLUGINS_QRCODE, stageParams);
            }
        });
        rcView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rcView.setAdapter(pluginAdapter);
        ViewClickHelper.bindClick(this::onMoreClick, findViewById(R.id.more));
        presenter.loadPluginList(false);
    }

    private void onMoreClick(View view) {
        presenter.showMoreMenu();
    }

    @Override
    public void release() {
        if (presenter != null) {
            presenter.release();
        }
    }

    @Override
    public void setPluginList(List<XPluginInfo> items) {
        pluginAdapter.setData(items);
    }

    @Override
    public void onItemInserted(int position) {
        setEmptyStatus(false);
        // Adapter rows sit one ahead of the presenter's positions, so position 0 becomes row 1;
        // insertion also hides the empty view, removal leaves it.
        pluginAdapter.notifyItemInserted(position + 1);
    }

    @Override
    public void onItemRemoved(int position) {
        pluginAdapter.notifyItemRemoved(position + 1);
    }

    @Override
    public void setEmptyStatus(boolean isEmpty) {
        findViewById(R.id.empty).setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }

    @Override
    public TimelineRange adjustTrackItem(TrackBean trackBean, TimelineRange timelineRange, MoveState moveState, Anchor anchor) {
        // A failing duplicate, including one on a null presenter or model, is only printed and
        // leaves effectDataModel unchanged.
        if (moveState == MoveState.Ing && awaitingStart) {
            awaitingStart = false;
            try {
                effectDataModel = presenter.getCurEffectDataModel().duplicate();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (presenter == null) {
            return timelineRange;
        }
        EffectDataModel dataModel = presenter.getCurEffectDataModel();
        if (dataModel == null) {
            return timelineRange;
        }
        // New VeRange objects built from the model's ranges; the branches below adjust the source
        // one, which goes to the presenter at drag end.
        VeRange srcRangeInTimeline = new VeRange(dataModel.getSrcRange());
        VeRange destRangeInTimeline = new VeRange(dataModel.getDestRange());
        if (anchor == Anchor.Left) {
            // End of the track before the drag; a left-edge drag keeps it fixed and moves only the
            // start.
            int oldStrTime = (int) (trackBean.startTime + trackBean.length);
            int curEndPos = srcRangeInTimeline.getLimitValue();
            // Keeps at least 33 of length: a track at 1000 with length 500 gives 1500, so an
            // outStart of 1480 becomes 1467.
            if (timelineRange.outStart > (oldStrTime - 33)) {
                timelineRange.adjustType = TimelineRange.AdjustType.DisableAutoScroll;
                timelineRange.outStart = oldStrTime - 33;
            }
            if (timelineRange.outStart <= 0) {
                timelineRange.outStart = 0;
                timelineRange.adjustType = TimelineRange.AdjustType.DisableAutoScroll;
            }
            // The span srcRange limit minus destRange position caps the length: limit 3000 and
            // position 1000 give 2000, so with an end of 2500 outStart stays at or above 500. The
            // check uses the incoming newLength, recomputed just after.
            if (dataModel.fileType == 1) {
                if (timelineRange.newLength >= srcRangeInTimeline.getLimitValue() - destRangeInTimeline.getmPosition() || timelineRange.outStart <= oldStrTime - (srcRangeInTimeline.getLimitValue() - destRangeInTimeline.getmPosition())) {
                    timelineRange.outStart = oldStrTime - (srcRangeInTimeline.getLimitValue() - destRangeInTimeline.getmPosition());
                    timelineRange.adjustType = TimelineRange.AdjustType.DisableAutoScroll;
                }
            }

            timelineRange.newLength = oldStrTime - timelineRange.outStart;

            if (dataModel.fileType == 1) {
                // The source window keeps its end at the old limit: curEndPos 3000 and length 800
                // start it at 2200, and innerStart becomes 1200 for destination position 1000.
                srcRangeInTimeline.setmPosition((int) (curEndPos - timelineRange.newLength));
                srcRangeInTimeline.setmTimeLength((int) timelineRange.newLength);
                timelineRange.innerStart = srcRangeInTimeline.getmPosition() - destRangeInTimeline.getmPosition();
            }
            long newStartTime = timelineRange.outStart;
            if (presenter.getCurEffectDataModel() != null) {
                updateKeyFrames(newStartTime, presenter.getCurEffectDataModel().getUniqueId(), presenter.getCurEffectDataModel().keyFrameCollection);
            }
        } else if (anchor == Anchor.Right) {
            // Right-edge drags clamp the length to at least 33, and for fileType 1 to at most
            // destRange limit minus srcRange position, e.g. 5000 - 2000 = 3000; the source length
            // follows.
            if (timelineRange.newLength <= 33) {
                timelineRange.newLength = 33;
                timelineRange.adjustType = TimelineRange.AdjustType.DisableAutoScroll;
            }
            if (dataModel.fileType == 1) {
                if (timelineRange.newLength >= (destRangeInTimeline.getLimitValue() - srcRangeInTimeline.getmPosition())) {
                    timelineRange.newLength = destRangeInTimeline.getLimitValue() - srcRangeInTimeline.getmPosition();
                    timelineRange.adjustType = TimelineRange.AdjustType.DisableAutoScroll;
                }
                srcRangeInTimeline.setmTimeLength((int) timelineRange.newLength);
            }
        } else if (anchor == Anchor.Center) {
            // A move that reaches 0 keeps the track's original length, so pushing against the
            // start never shortens it.
            if (timelineRange.outStart <= 0) {
                timelineRange.outStart = 0;
                timelineRange.newLength = trackBean.length;
                timelineRange.adjustType = TimelineRange.AdjustType.DisableAutoScroll;
            }
        }

        if (moveState == MoveState.End) {
            awaitingStart = true;
            if (getPlayerService() != null) {
                getPlayerService().pause();
            }
            // fileType 1 commits the pre-drag snapshot and adjusted source range as well; the last
            // argument is true only for center-anchored drags.
            if (dataModel.fileType == 1) {
                presenter.updateEffectRangeWithSource(presenter.getCurEditEffectIndex(), effectDataModel, (int) timelineRange.outStart, (int) timelineRange.newLength, srcRangeInTimeline, anchor == Anchor.Center);
            } else {
                presenter.updateEffectRange(presenter.getCurEditEffectIndex(), (int) timelineRange.outStart, (int) timelineRange.newLength, anchor == Anchor.Center);
            }
        }
        return timelineRange;
    }

    protected void updateKeyFrames(long newStart, String groupId, EffectKeyFrameCollection collection) {
        // A null collection leaves the timeline untouched; otherwise only position key frames are
        // sent, typed ATTRIBUTE, under the given group id.
        if (collection == null) {
            return;
        }
        ArrayList<KeyFrameBean> keyFrames = new ArrayList<>();
        appendKeyFrames(keyFrames, newStart, collection.getPositionList(), KeyFrameType.ATTRIBUTE);
        getBoardService().getTimelineService().onKeyFramesUpdated(groupId, keyFrames);
    }

    private void appendKeyFrames(ArrayList<KeyFrameBean> keyFrames, long newStart, ArrayList<? extends BaseKeyFrameModel> data, KeyFrameType keyFrameType) {
        if (data == null) {
            return;
        }
        for (BaseKeyFrameModel keyFrameModel : data) {
            // key frame position relative to the new start time
            long yPos = (int) (keyFrameModel.getCurTime() - keyFrameModel.getRelativeTime() - newStart);
            keyFrames.add(new KeyFrameBean(keyFrameModel.getRelativeTime() + yPos, keyFrameType));
        }
    }
}
