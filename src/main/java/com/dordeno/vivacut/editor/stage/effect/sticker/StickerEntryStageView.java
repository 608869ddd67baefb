/*
 * Shows the sticker entry toolbar as a horizontal RecyclerView filled from StickerTools that does
 * not scroll. It passes the chosen tool to a StickerController and gives itself to that controller
 * as its StickerHost. It listens on the default EventBus from initViews until the first
 * StickerParams event arrives or release runs, so an incoming event can choose a tool without a
 * click.
 */
package com.dordeno.vivacut.editor.stage.effect.sticker;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.common.EditorStage;
import com.dordeno.vivacut.editor.promotion.editor.params.StickerParams;
import com.dordeno.vivacut.editor.stage.common.OnToolClickListener;
import com.dordeno.vivacut.editor.stage.common.ToolItem;
import com.dordeno.vivacut.editor.stage.effect.sticker.analytics.StickerAnalytics;
import com.dordeno.vivacut.editor.stage.params.MediaMissionStageParams;
import com.dordeno.vivacut.editor.stage.base.AbstractStageView;
import com.dordeno.vivacut.editor.stage.common.CommonToolAdapter;
import com.dordeno.vivacut.editor.stage.effect.base.CommonToolItemDecoration;

import kotlin.jvm.internal.Intrinsics;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Entry toolbar with two fixed tools: the multi-add collage and Giphy. Tool clicks and
 * StickerParams both route to the same controller calls.
 */
public final class StickerEntryStageView extends AbstractStageView<MediaMissionStageParams> implements StickerHost {
    private RecyclerView rcView;
    private StickerController mStickerController;
    private CommonToolAdapter toolAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.editor_common_stage_view_layout;
    }


    public StickerEntryStageView(FragmentActivity fragmentActivity, EditorStage editorStage) {
        super(fragmentActivity, editorStage);
    }

    @Override
    public void initViews() {
        View findViewById = findViewById(R.id.rc_view);
        Intrinsics.checkExpressionValueIsNotNull(findViewById, "findViewById(R.id.rc_view)");
        rcView = (RecyclerView) findViewById;
        toolAdapter = new CommonToolAdapter(getContext(), false);
        toolAdapter.submitItems(StickerTools.companion.getToolItems());
        toolAdapter.setOnToolClickListener(new OnToolClickListener() {
            @Override
            public void onToolClick(int i, ToolItem model) {
                Intrinsics.checkParameterIsNotNull(model, "model");
                // Modes 2232 and 2231 are the ids StickerTools gives the sticker and Giphy items,
                // and any other mode is ignored. Each open is followed by an entrance report with
                // its own label.
                if (model.getMode() == 2232) {
                    mStickerController.openMultiAddCollage();
                    StickerAnalytics.instance.reportEntrance("VCM");
                } else if (model.getMode() == 2231) {
                    mStickerController.openGiphy();
                    StickerAnalytics.instance.reportEntrance("giphy");
                }
            }
        });
        rcView.addItemDecoration(new CommonToolItemDecoration(DimenUtils.dpToPixel(36.0F),
                DimenUtils.dpToPixel(56.0F), DimenUtils.dpToPixel(56.0F)));
        // Horizontal scrolling is turned off, so the row never moves under a swipe and items wider
        // than the bar cannot be reached.
        rcView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        });
        rcView.setAdapter(toolAdapter);
        mStickerController = new StickerController(this);
        // Registered last, once the controller exists, because the event handler calls it.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventMainThread(StickerParams stickerEvent) {
        // Unregisters first, so only one StickerParams event is handled per registration; this
        // also keeps the re-post below from coming back here.
        EventBus.getDefault().unregister(this);
        if (stickerEvent != null) {
            String stickerType = stickerEvent.getStickerType();
            // A null type is compared as an empty string and matches neither value. Type "1" opens
            // the multi-add collage and posts the same event again on the default bus, type "0"
            // opens Giphy, and any other value does nothing.
            if ("1".contentEquals(stickerType != null ? (CharSequence) stickerType : "")) {
                mStickerController.openMultiAddCollage();
                EventBus.getDefault().post(stickerEvent);
                return;
            }
            String stickerType2 = stickerEvent.getStickerType();
            if ("0".contentEquals(stickerType2 != null ? (CharSequence) stickerType2 : "")) {
                mStickerController.openGiphy();
            }
        }
    }

    @Override
    public RecyclerView getContentRecyclerView() {
        return rcView;
    }

    @Override
    public void release() {
        // Unregisters again for the case where no StickerParams event ever arrived. The controller
        // exists only if initViews ran.
        EventBus.getDefault().unregister(this);
        if (mStickerController != null) {
            mStickerController.release();
        }
    }

}
