/*
 * Edits the attributes of one plugin on an effect. initViews makes and starts the
 * BoardPluginController, loads the attributes from the plugin's template, fills their values from
 * the effect's sub item and builds a row of labels. Selecting an attribute picks a gear or seek
 * bar board and loads the attribute's key frames. Board changes come back through isHandled, which
 * snapshots all values before and after a change and passes both to the presenter; engine change
 * events re-read the values through onStageRefresh. While locked, board changes are refused.
 */
package com.dordeno.vivacut.editor.stage.plugin;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.common.EditorStage;
import com.dordeno.vivacut.editor.stage.base.AbstractStageView;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.animator.ChooseAnimatorSetWayDialog;
import com.dordeno.vivacut.editor.stage.plugin.board.BoardPlugin;
import com.dordeno.vivacut.editor.stage.plugin.board.BoardStageView;
import com.dordeno.vivacut.editor.stage.plugin.board.GearBoardPlugin;
import com.dordeno.vivacut.editor.stage.plugin.board.SeekbarBoardPlugin;
import com.dordeno.vivacut.editor.stage.plugin.controller.BoardPluginController;
import com.dordeno.vivacut.editor.stage.plugin.model.XPAttribute;
import com.dordeno.vivacut.editor.stage.plugin.util.AttributeUnitUtils;
import com.dordeno.vivacut.editor.stage.plugin.util.XPAttributeLoader;
import com.dordeno.vivacut.editor.widget.pop.ItemPopupWindow;
import com.dordeno.vivacut.editor.widget.pop.ItemSelectionCallback;
import com.dordeno.vivacut.editor.widget.pop.PopupItem;
import com.dordeno.xiaoying.sdk.editor.action2.EditorEventData;
import com.dordeno.xiaoying.sdk.editor.action2.EffectChangedData;
import com.dordeno.xiaoying.sdk.editor.action2.EffectUpdatedData;
import com.dordeno.xiaoying.sdk.editor.action2.KeyFrameEventData;
import com.dordeno.xiaoying.sdk.editor.cache.keyframe.AttributeKeyFrameModel;
import com.dordeno.xiaoying.sdk.editor.frame.ThePluginModel;
import com.dordeno.xiaoying.sdk.utils.keyframe.EffectSubItemUtils;

import java.util.ArrayList;
import java.util.List;

import xiaoying.engine.base.QStyle;
import xiaoying.engine.clip.QEffect;

/**
 * The attribute stage of one plugin (EFFECTFRAMEWORK_ATTRIBUTE): its attributes in a row, and a
 * board that changes the picked one. Each change goes to the project as an operation, with undo;
 * after undo or redo the values are read back from the effect.
 */
public class XPluginAttributeStageView extends AbstractStageView<PluginStageConfig>
        implements PluginAttributeStageView, PluginEffectListener, BoardPlugin {
    /**
     * Kept in the same order as the row's child views, so index i in one matches index i in the
     * other.
     */
    private final List<XPAttribute> attributes = new ArrayList<>();
    private BoardPluginController presenter;
    private CurveController curveController;
    /**
     * Kept across setAttributeList calls while the new list still contains it.
     */
    private XPAttribute currentAttribute;
    /**
     * Made on the first selection and replaced only when the needed board kind changes.
     */
    private BoardStageView<BoardPlugin> board;
    private LinearLayout attributeList;
    private FrameLayout boardContainer;
    /**
     * Set from outside through setLocked; while true, isHandled refuses every change.
     */
    private boolean locked;

    public XPluginAttributeStageView(FragmentActivity activity, EditorStage stage) {
        super(activity, stage);
    }

    @Override
    public int getLayoutId() {
        return R.layout.editor_plugin_attribute_stage_layout;
    }

    @Override
    public void initViews() {
        attributeList = findViewById(R.id.attribute_list);
        boardContainer = findViewById(R.id.board_container);
        // The presenter must exist before setAttributeList, because selectAttribute asks it for
        // key frames.
        presenter = new BoardPluginController(getEngineService(), this, stageData.getPluginInfo());
        presenter.onPresenterStart();
        List<XPAttribute> list = XPAttributeLoader.buildAttributes(getEngineService().getEngine(),
                stageData.getPluginInfo().getXytPath());
        // Values are read before the row is built, so the board's first updateAttribute shows the
        // effect's values.
        readValues(list);
        setAttributeList(list);
    }

    /** The values that the plugin on the effect has now (the template's defaults until changed). */
    private void readValues(List<XPAttribute> list) {
        PluginStageConfig.PluginInfo info = stageData.getPluginInfo();
        // The sub item is found by group, index and sub type; when it is null every attribute
        // keeps the value it has.
        QEffect subItem = EffectSubItemUtils.getSubItemEffect(getEngineService().getStoryboard(),
                info.getGroupId(), info.getIndex(), info.getSubType());
        for (XPAttribute attribute : list) {
            // Only attributes whose property the effect holds are overwritten.
            QStyle.QEffectPropertyData data = subItem == null ? null : subItem.getEffectPropData(attribute.getId());
            if (data != null) {
                attribute.curValue = data.mValue;
            }
        }
    }

    @Override
    public void setAttributeList(List<XPAttribute> list) {
        attributes.clear();
        attributes.addAll(list);
        // The row is rebuilt from scratch on each call, so old labels never stay beside new ones.
        attributeList.removeAllViews();
        for (XPAttribute attribute : attributes) {
            TextView item = new TextView(getContext());
            item.setText(attribute.getName());
            item.setTextColor(Color.WHITE);
            item.setGravity(Gravity.CENTER);
            item.setPadding(24, 0, 24, 0);
            // Each listener captures its own attribute, not an index.
            item.setOnClickListener(v -> selectAttribute(attribute));
            attributeList.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
        if (!attributes.isEmpty()) {
            // With an empty list nothing is selected and the board and currentAttribute stay as
            // they were.
            selectAttribute(currentAttribute != null && attributes.contains(currentAttribute) ? currentAttribute : attributes.get(0));
        }
    }

    private void selectAttribute(XPAttribute attribute) {
        currentAttribute = attribute;
        for (int i = 0; i < attributeList.getChildCount(); i++) {
            attributeList.getChildAt(i).setSelected(attributes.get(i) == attribute);
        }
        // Angles (degrees, with whole turns) get the gear dial, other values the seek bar.
        boolean gear = AttributeUnitUtils.supportsMultiple(attribute.unit);
        // Going from an attribute whose unit supports multiple turns to one that does not finds a
        // gear board where a seek bar is needed, so the board is replaced.
        if (board == null || (board instanceof GearBoardPlugin) != gear) {
            if (board != null) {
                // The old board is released and removed before the new one is added, so the
                // container holds one board.
                board.release();
                boardContainer.removeView(board);
            }
            board = gear ? new GearBoardPlugin(getContext(), this, this) : new SeekbarBoardPlugin(getContext(), this, this);
            boardContainer.addView(board);
        }
        board.updateAttribute(attribute);
        // Key frames are loaded by the attribute's name, with no event data.
        updateKeyFrames(presenter.getAttributeKeyFrames(attribute.getAttrName()), null);
    }

    private List<ThePluginModel.Attribute> toPluginAttributes() {
        List<ThePluginModel.Attribute> list = new ArrayList<>();
        for (XPAttribute attribute : attributes) {
            // The snapshot pairs each current value with its id, in list order.
            list.add(new ThePluginModel.Attribute(attribute.curValue, attribute.getId()));
        }
        return list;
    }

    /**
     * The board's value change: 0 starts a drag; 1 and 2 set the value, which goes to the project
     * as one operation (the values before it are its undo).
     */
    @Override
    public boolean isHandled(int pos, int value, int changeType) {
        // Returning false tells the board the change was not taken.
        if (currentAttribute == null || locked) {
            return false;
        }
        // A drag start (0) never writes, and a value equal to the current one is skipped: with
        // curValue 30, pos 30 does nothing, while pos 45 records before 30 and after 45.
        if (changeType != 0 && pos != currentAttribute.curValue) {
            // The before snapshot must be taken before curValue changes, or the undo data would
            // equal the new values.
            List<ThePluginModel.Attribute> before = toPluginAttributes();
            currentAttribute.curValue = pos;
            presenter.updateAttributes(toPluginAttributes(), before);
        }
        // A drag start also counts as handled.
        return true;
    }

    @Override
    public void setPresenter(CurveController presenter) {
        curveController = presenter;
    }

    @Override
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    @Override
    public XPAttribute getCurrentAttribute() {
        return currentAttribute;
    }

    /** The player's time within the effect. */
    @Override
    public int getCurrentTime() {
        return presenter.getEffectIndex(getPlayerService().getPlayerCurrentTime());
    }

    @Override
    public void setTime(int time) {
        getPlayerService().seekTo(time, false);
    }

    @Override
    public void onProgressChanged(int progress, int oldInt, boolean fromUser) {
        if (board != null) {
            // Progress is forwarded only once a board exists.
            board.onProgressChanged(progress, oldInt, fromUser);
        }
    }

    @Override
    public void onAttributeStop() {
        if (board != null) {
            // When the attribute interaction stops, the board refreshes its state for the current
            // time.
            board.onTimeChanged();
        }
    }

    /** This stage has no more button. */
    @Override
    public void setMoreOperateResource(int resourceId) {
    }

    @Override
    public void updateKeyFrames(List<AttributeKeyFrameModel> keyFrames, EditorEventData keyFrameEventData) {
        if (board != null) {
            // Key frames arriving before any board exists are dropped.
            board.applyKeyFrames(keyFrames, keyFrameEventData);
        }
    }

    @Override
    public void showAnimatorSetWayDialog(ChooseAnimatorSetWayDialog.WaySelectListener listener) {
        new ChooseAnimatorSetWayDialog(getHostActivity(), listener).show();
    }

    @Override
    public void showPopupMenu(List<PopupItem> popupItems, ItemSelectionCallback<PopupItem> callback) {
        ItemPopupWindow popupWindow = new ItemPopupWindow(getContext(), LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, callback);
        popupWindow.setItems(popupItems);
        // The popup opens below the attribute row.
        popupWindow.showAsDropDown(attributeList);
    }

    @Override
    public void setAttributeValue(XPAttribute attribute, int value) {
        // The value is set on the given object and the board shows it only if that object is the
        // current attribute.
        attribute.curValue = value;
        refreshAttribute(attribute);
    }

    @Override
    public void updateAttributeAt(int index, XPAttribute attribute) {
        // Only the list entry and, when current, the board change; the row's labels stay as they
        // were built.
        attributes.set(index, attribute);
        refreshAttribute(attribute);
    }

    @Override
    public void refreshAttribute(XPAttribute attribute) {
        // The check is by identity, so an equal but different object does not refresh the board.
        if (board != null && attribute == currentAttribute) {
            board.updateAttribute(attribute);
        }
    }

    @Override
    public void onStageStart() {
    }

    @Override
    public void onStageStop() {
    }

    /** After undo or redo the values are read back from the effect. */
    @Override
    public void onStageRefresh() {
        // Values are read into the same objects, so currentAttribute stays a valid reference.
        readValues(attributes);
        if (currentAttribute != null) {
            refreshAttribute(currentAttribute);
        }
    }

    @Override
    public void onKeyFrameChanged(KeyFrameEventData keyFrameEventData) {
        // Only event data that is also EditorEventData reaches the board, and only while an
        // attribute is selected.
        if (currentAttribute != null && keyFrameEventData instanceof EditorEventData) {
            // Key frames are fetched again for the current attribute rather than taken from the
            // event.
            updateKeyFrames(presenter.getAttributeKeyFrames(currentAttribute.getAttrName()), (EditorEventData) keyFrameEventData);
        }
    }

    @Override
    public void onEffectChanged(EffectChangedData effectChangedData) {
        // Any effect change leads to a full re-read of the values.
        onStageRefresh();
    }

    @Override
    public void onEffectUpdated(EffectUpdatedData effectUpdatedData) {
        // An effect update is handled the same way as a change.
        onStageRefresh();
    }

    @Override
    public void release() {
        // Both checks allow release before initViews or before any attribute was selected.
        if (board != null) {
            board.release();
        }
        if (presenter != null) {
            presenter.release();
        }
    }
}
