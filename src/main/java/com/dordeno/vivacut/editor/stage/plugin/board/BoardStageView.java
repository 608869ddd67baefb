/*
 * Abstract base for a board that edits one attribute. On construction it builds a
 * CurveKeyframePanel, gives that panel's CurveController to the callback and keeps it in plugin,
 * then forwards time, range, key-frame, label and drag calls to it. Whenever the shown value must
 * follow the timeline, it asks the controller for the attribute at a time and passes it to
 * onAttributeLoaded, which subclasses override to move their control. Value changes from
 * subclasses go through onPositionChanged, which lets the controller and then the callback claim a
 * change before the controller applies it.
 */
package com.dordeno.vivacut.editor.stage.plugin.board;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.dordeno.mobile.supertimeline.bean.TrackBean;
import com.dordeno.mobile.supertimeline.util.KeyFrameType;
import com.dordeno.vivacut.editor.common.EditorStage;
import com.dordeno.vivacut.editor.stage.base.StageHost;
import com.dordeno.vivacut.editor.stage.base.StageLayout;
import com.dordeno.vivacut.editor.stage.params.EditorStageParams;
import com.dordeno.vivacut.editor.stage.plugin.CurveController;
import com.dordeno.vivacut.editor.stage.plugin.board.keyframe.CurveKeyframePanel;
import com.dordeno.vivacut.editor.stage.plugin.model.XPAttribute;
import com.dordeno.xiaoying.sdk.editor.action2.EditorEventData;
import com.dordeno.xiaoying.sdk.editor.action2.EffectUpdateEvent;
import com.dordeno.xiaoying.sdk.editor.action2.KeyFrameEvent;
import com.dordeno.xiaoying.sdk.editor.cache.keyframe.AttributeKeyFrameModel;

import java.util.List;

public abstract class BoardStageView<T extends BoardPlugin> extends StageLayout<BoardPlugin> {
    StageHost parentStageView;
    CurveController plugin;

    public BoardStageView(Context context, BoardPlugin callback, StageHost host) {
        super(context, callback);
        this.parentStageView = host;
        // This runs inside the constructor, before any subclass field initializers, so it must not
        // touch subclass state; it sets plugin, which every later forward relies on.
        initPresenter();
    }

    public void onAttributeLoaded(XPAttribute attribute) {
    }

    public void updateAttribute(XPAttribute attribute) {
        boolean isSupportKey = attribute.isSupportKey;
        plugin.setSupportKeyFrame(isSupportKey);
    }

    private void initPresenter() {
        CurveKeyframePanel panel = new CurveKeyframePanel(this, parentStageView);
        // The same controller instance goes to the callback and into plugin, so the stage and this
        // board drive one panel.
        callback.setPresenter(panel.getCurveController());
        plugin = panel.getCurveController();
    }

    public void onProgressChanged(int progress, int max, boolean fromUser) {
        // The board is shown only while the user moves the progress; a programmatic change hides
        // it and skips the attribute reload and the controller update.
        setViewVisibility(fromUser ? View.VISIBLE : View.INVISIBLE);
        if (fromUser && plugin != null) {
            XPAttribute attribute = plugin.getAttributeAt(progress);
            onAttributeLoaded(attribute);
            plugin.onProgressChanged(progress, max, fromUser);
        }
    }

    public void onTimeChanged() {
        // The controller decides visibility; the attribute at the callback's current time is
        // reloaded only when the board is visible, but the controller is told about the time
        // change either way.
        boolean visible = plugin.isBoardVisible();
        setViewVisibility(visible ? VISIBLE : INVISIBLE);
        if (visible) {
            XPAttribute attribute = plugin.getAttributeAt(callback.getCurrentTime());
            onAttributeLoaded(attribute);
        }
        plugin.onTimeChanged();
    }

    public void setViewVisibility(int visibility) {
        setVisibility(visibility);
    }

    @Override
    public void initViews() {
        // The shared TouchConsumer returns true for every touch, so touches on the board never
        // reach views behind it.
        setOnTouchListener(TouchConsumer.CONSUMER);
    }

    static boolean consumeTouch(View v, MotionEvent event) {
        return true;
    }

    public void release() {
        plugin.release();
    }

    public void updateRange(Long start, Long end, KeyFrameType type) {
        plugin.updateRange(start, end, type);
    }

    public void applyKeyFrames(List<AttributeKeyFrameModel> data, EditorEventData eventData) {
        plugin.setKeyFrames(data);
        // && binds tighter than ||, so the attribute is reloaded for a KeyFrameEvent whose undo
        // type is not normal, or for any EffectUpdateEvent; a normal key-frame event only replaces
        // the key frames.
        if (eventData instanceof KeyFrameEvent && eventData.undoType != CommandEvent.UndoType.normal || eventData instanceof EffectUpdateEvent) {
            XPAttribute attribute = plugin.getAttributeAt(callback.getCurrentTime());
            onAttributeLoaded(attribute);
        }
    }

    /**
     * 设置当前标签的取值
     */
    public void setLabelText(long position, String value) {
        plugin.setLabelText(position, value);
    }

    public void onPositionChanged(int pos, int value, int changeType) {
        // The controller is asked first with false; the || short-circuits, so the callback is
        // asked only if the controller does not claim the change, and the controller is called
        // again with true only when neither does.
        boolean isHandled = plugin.handlePositionChange(pos, value, changeType, false) || callback.isHandled(pos, value, changeType);
        if (!isHandled) {
            plugin.handlePositionChange(pos, value, changeType, true);
        }
    }

    public boolean handleDrag(TrackBean track, long start, long end, KeyFrameType type) {
        return plugin.handleDrag(track, start, end, type);
    }

    public void addStageView(EditorStage to, RelativeLayout.LayoutParams params, EditorStageParams args, boolean animate) {
        // Only to and args are used: the host's stage service shows the stage, and the layout
        // params and animate flag have no effect here.
        parentStageView.getStageService().showStage(to, args);
    }

    public StageHost getParentStageView() {
        return parentStageView;
    }
}
