/*
 * Presenter for text effects that keeps the engine, the effect data and a SubtitleView in step.
 * Getters read style values from an effect's ScaleRotateViewState and fall back to defaults when
 * any link is missing. Relayout runs in a fixed order: compute a style scale, translate and lay
 * out the text at that scale, then write the resulting pixel rectangle into the current engine
 * effect. An observer, registered in the constructor and removed through removeObserver, turns
 * editor operation events into SubtitleView callbacks. The current edit index in the base class is
 * shared state between these events and the data the view receives.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.base.operate.observer.EngineEventListener;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.effect.subtitle.base.SubtitleEffectHolder;
import com.dordeno.xiaoying.sdk.editor.action2.EditorOperateManager;
import com.dordeno.xiaoying.sdk.editor.action2.EffectAddAction;
import com.dordeno.xiaoying.sdk.editor.action2.EffectChangeEvent;
import com.dordeno.xiaoying.sdk.editor.action2.EffectRemoveAction;
import com.dordeno.xiaoying.sdk.editor.action2.EffectDuplicateAction;
import com.dordeno.xiaoying.sdk.editor.action2.EffectMoveAction;
import com.dordeno.xiaoying.sdk.editor.action2.EffectProgressOperation;
import com.dordeno.xiaoying.sdk.editor.action2.StateAction;
import com.dordeno.xiaoying.sdk.editor.action2.EffectStyleOperation;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.model.StylePositionModel;
import com.dordeno.xiaoying.sdk.model.editor.ScaleRotateViewState;
import com.dordeno.xiaoying.sdk.model.editor.TextBubbleInfo;
import com.dordeno.xiaoying.sdk.utils.NumberUtils;
import com.dordeno.xiaoying.sdk.utils.VeMSize;
import com.dordeno.xiaoying.sdk.utils.keyframe.EffectSubItemUtils;
import com.dordeno.xiaoying.sdk.utils.keyframe.StyleLayoutUtils;
import com.dordeno.xiaoying.sdk.utils.keyframe.TextTranslator;

import xiaoying.engine.clip.QEffect;
import xiaoying.utils.QRect;

public class SubtitlePresenter extends SubtitleEffectHolder<SubtitleView> {
    /**
     * Translates bubble text that is flagged bNeedTranslate; if it were null, applyStyle and
     * getStyleScale would blank the text instead.
     */
    private TextTranslator translator;
    /**
     * The same manager given to the base class, kept here for effect lists, opacity updates and
     * observer registration.
     */
    private EditorOperateManager effectDataManager;

    public SubtitlePresenter(int effectIndex, EditorOperateManager editorOperateManager, SubtitleView subtitleView) {
        super(effectIndex, editorOperateManager, subtitleView);
        // The manager must be assigned before addObserver, which dereferences it. The observer
        // field initializer has already run after super(), so the listener being registered is not
        // null.
        effectDataManager = editorOperateManager;
        translator = new TextTranslator();
        addObserver();
    }

    /**
     * Returns null with no further work when createViewState yields nothing; otherwise it turns
     * animation off and lays the state out at scale 1.
     */
    ScaleRotateViewState applyStateAt(String stylePath) {
        ScaleRotateViewState viewState = loadState(stylePath);
        if (viewState == null) {
            return null;
        }
        viewState.setAnimOn(false);
        applyStyle(viewState, 1);
        return viewState;
    }

    private ScaleRotateViewState loadState(String stylePath) {
        VeMSize size = getSurfaceSize();
        return EffectSubItemUtils.createViewState(getEngine(),
                stylePath, size);
    }

    /**
     * Writes the possibly translated text back into the state before layout, so the state keeps
     * the text it was laid out with. A null state is ignored.
     */
    public void applyStyle(ScaleRotateViewState stateInfo, float fStyleScale) {
        if (stateInfo == null) {
            return;
        }
        String text = stateInfo.getTextBubbleText();
        if (translator != null) {
            if (stateInfo.bNeedTranslate) {
                text = translator.translate(text);
            }
        } else {
            text = "";
        }
        stateInfo.setTextBubbleText(text);
        VeMSize size = getSurfaceSize();
        StyleLayoutUtils.layoutState(stateInfo, stateInfo.mStylePath, size, fStyleScale);
    }

    /**
     * Does nothing unless the current engine effect, the state and its position info all exist.
     * Width and height are divided by fStyleScale, so a 300x100 box at scale 2 goes to getRect as
     * 150x50; the scale must be non-zero. The rectangle is then mapped to surface pixels and set
     * as property 4208 of the effect, or skipped if the mapping returns null.
     */
    public void applyPosition(ScaleRotateViewState stateInfo, float fStyleScale) {
        QEffect effectSubItem = getCurrentQEffect();
        if (effectSubItem == null || stateInfo == null || stateInfo.mPosInfo == null) {
            return;
        }
        StylePositionModel stylePositionInfo = stateInfo.mPosInfo;
        RectF stylePosition = StyleLayoutUtils.getRect(stylePositionInfo, stylePositionInfo.getmWidth() / fStyleScale, stylePositionInfo.getmHeight() / fStyleScale);
        Rect dstRect = NumberUtils.transformRect(stylePosition, getSurfaceSize().width, getSurfaceSize().height);
        if (dstRect == null) {
            return;
        }
        effectSubItem.setProperty(4208, new QRect(dstRect.left, dstRect.top, dstRect.right, dstRect.bottom));
    }

    /**
     * Returns 1 for a null state. Otherwise it runs the same translation step as applyStyle and
     * stores the result in the state, which is a side effect, before asking StyleLayoutUtils for
     * the scale at the current surface size.
     */
    public float getStyleScale(ScaleRotateViewState stateInfo) {
        if (stateInfo == null) {
            return 1;
        }
        String text = stateInfo.getTextBubbleText();
        if (translator != null) {
            if (stateInfo.bNeedTranslate) {
                text = translator.translate(text);
            }
        } else {
            text = "";
        }
        stateInfo.setTextBubbleText(text);
        VeMSize size = getSurfaceSize();
        return StyleLayoutUtils.calcStyleScale(stateInfo, stateInfo.mStylePath, size);
    }

    /**
     * False unless the model, state, bubble and shadow info all exist and the shadow flag is set.
     */
    public boolean isShadowEnabled(EffectDataModel effectDataModel) {
        if (effectDataModel == null) {
            return false;
        }
        ScaleRotateViewState viewState = effectDataModel.getScaleRotateViewState();
        if (viewState == null) return false;
        TextBubbleInfo.TextBubble textBubble = viewState.getTextBubble();
        return textBubble != null && textBubble.mShadowInfo != null && textBubble.mShadowInfo.isbEnableShadow();
    }

    /**
     * Returns an empty string when the model or its state is missing.
     */
    public String getFontPath(EffectDataModel effectDataModel) {
        if (effectDataModel == null) {
            return "";
        }
        ScaleRotateViewState viewState = effectDataModel.getScaleRotateViewState();
        if (viewState == null) {
            return "";
        }
        return viewState.getTextFontPath();
    }

    /**
     * Defaults to white when the model or its state is missing.
     */
    public int getTextColor(EffectDataModel effectDataModel) {
        if (effectDataModel == null) {
            return Color.WHITE;
        }
        ScaleRotateViewState viewState = effectDataModel.getScaleRotateViewState();
        if (viewState == null) {
            return Color.WHITE;
        }
        return viewState.getTextColor();
    }

    /**
     * Returns white when there is no style path, even if the bubble holds stroke info. It also
     * returns white when the bubble or its stroke info is missing.
     */
    public int getStrokeColor(EffectDataModel effectDataModel) {
        if (effectDataModel == null) return Color.WHITE;
        ScaleRotateViewState viewState = effectDataModel.getScaleRotateViewState();
        if (viewState == null) return Color.WHITE;
        if (TextUtils.isEmpty(viewState.mStylePath)) {
            return Color.WHITE;
        } else {
            TextBubbleInfo.TextBubble textBubble = viewState.getTextBubble();
            return textBubble == null || textBubble.mStrokeInfo == null ? Color.WHITE : textBubble.mStrokeInfo.strokeColor;
        }
    }

    /**
     * Converts the stored fraction into steps of 0.005, and the cast truncates. For example, a
     * strokeWPersent of 0.012 gives 2.4, which becomes 2. Missing data or an empty style path
     * gives 0.
     */
    public int getStrokeWidth(EffectDataModel effectDataModel) {
        if (effectDataModel == null) return 0;
        ScaleRotateViewState viewState = effectDataModel.getScaleRotateViewState();
        if (viewState == null) return 0;
        if (TextUtils.isEmpty(viewState.mStylePath)) {
            return 0;
        } else {
            TextBubbleInfo.TextBubble textBubble = viewState.getTextBubble();
            return textBubble == null || textBubble.mStrokeInfo == null ? 0 : (int) (textBubble.mStrokeInfo.strokeWPersent / 0.005f);
        }
    }

    /**
     * The scale is computed once from the current text and style, then reused by both the layout
     * and the position steps. The method returns early if the model or its state is null.
     */
    public void refreshStyle(EffectDataModel effectDataModel) {
        if (effectDataModel == null || effectDataModel.getScaleRotateViewState() == null) return;
        ScaleRotateViewState viewState = effectDataModel.getScaleRotateViewState();
        float scale = getStyleScale(viewState);
        applyStyle(viewState, scale);
        applyPosition(viewState, scale);
    }

    public String getBubbleText(EffectDataModel effectDataModel) {
        if (effectDataModel == null) {
            return "";
        }
        ScaleRotateViewState viewState = effectDataModel.getScaleRotateViewState();
        if (viewState == null) {
            return "";
        }
        return viewState.getTextBubbleText();
    }


    /**
     * Maps an engine property id to view updates. Only ids 5, 8 and 10 trigger a relayout; any
     * other id is ignored.
     */
    private void onPropertyChanged(EffectDataModel effectDataModel, int propertyId) {
        if (propertyId == 9) {
            boolean enableShadow = isShadowEnabled(effectDataModel);
            getMvpView().setSubtitleShadowSwitchState(enableShadow);
        } else if (propertyId == 5) {
            // apply font change
            String fontPath = getFontPath(effectDataModel);
            getMvpView().setSubtitleFontFocus(fontPath);
            // refreshStyle runs first, so the view redraws from a state that is already laid out
            // and positioned in the engine.
            refreshStyle(effectDataModel);
            getMvpView().refreshSubtitle(effectDataModel);
        } else if (propertyId == 6) {
            // apply text color
            int textColor = getTextColor(effectDataModel);
            getMvpView().setSubtitleColor(textColor);
        } else if (propertyId == 7) {
            // apply stroke color
            int strokeColor = getStrokeColor(effectDataModel);
            getMvpView().setStrokeColor(strokeColor);
        } else if (propertyId == 8) {
            // apply stroke width
            int strokeWidth = getStrokeWidth(effectDataModel);
             getMvpView().setStrokeWidth(strokeWidth);
            refreshStyle(effectDataModel);
            getMvpView().refreshSubtitle(effectDataModel);
        } else if (propertyId == 10) {
            refreshStyle(effectDataModel);
            getMvpView().refreshSubtitle(effectDataModel);
        }
    }

    /**
     * The first matching instanceof branch handles the event, and other event types are ignored.
     */
    private EngineEventListener observer = new EngineEventListener() {
        @Override
        public void onEvent(CommandEvent commandEvent) {
            if (commandEvent instanceof EffectAddAction) {
                // Assumes an added effect is last in the group list, so a size of 3 selects index
                // 2. The index is set before getCurEffectDataModel so that the view receives the
                // new effect.
                setCurEditEffectIndex(effectDataManager.getEffectList(getGroupId()).size() - 1);
                getMvpView().onSubtitleAdded(getCurEffectDataModel(), false);
            } else if (commandEvent instanceof EffectRemoveAction) {
                CommandEvent event = commandEvent;
                // An undo or redo removal refreshes the view only when it hits the effect being
                // edited. A non-undo removal always refreshes.
                if (event.isUndoRedo() && ((EffectRemoveAction) event).getIndex() == getCurEditEffectIndex()) {
                    getMvpView().refreshState();
                }
                if (!commandEvent.isUndoRedo()) {
                    getMvpView().refreshState();
                }
            } else if (commandEvent instanceof EffectDuplicateAction) {
                // The duplicate is also taken as the last item, and isDuplicate is true, before
                // the success toast is shown.
                setCurEditEffectIndex(effectDataManager.getEffectList(getGroupId()).size() - 1);
                getMvpView().onSubtitleAdded(getCurEffectDataModel(), true);
                ToastUtils.show(AppContextHolder.getContext(), R.string.ve_editor_duplicate_sucess);
            } else if (commandEvent instanceof StateAction) {
                // Only events whose undoType is not normal are mirrored into the view; normal
                // events are skipped here.
                if (commandEvent.undoType != CommandEvent.UndoType.normal) {
                    StateAction effectSelectEvent = (StateAction) commandEvent;
                    onPropertyChanged(effectSelectEvent.getEffectDataModel(), effectSelectEvent.getPropertyId());
                }
            } else if (commandEvent instanceof EffectMoveAction) {
                // Move events update the view only when they are undone.
                if (commandEvent.undoType == CommandEvent.UndoType.undo) {
                    getMvpView().onUndoFont(((EffectMoveAction)commandEvent).getTargetName());
                }
            } else if (commandEvent instanceof EffectProgressOperation) {
                EffectProgressOperation adjustEffectTimeEvent = (EffectProgressOperation) commandEvent;
                // Forwarded for every progress event, carrying whether it came from undo or redo.
                getMvpView().onProgressChanged(adjustEffectTimeEvent.isStart(), adjustEffectTimeEvent.getProgress(), commandEvent.isUndoRedo());
            } else if (commandEvent instanceof EffectStyleOperation) {
                if (commandEvent.undoType != CommandEvent.UndoType.normal) {
                    getMvpView().onStyleChanged();
                }
            } else if (commandEvent instanceof EffectChangeEvent) {
                getMvpView().onTimelineChanged();
            }
        }
    };

    /**
     * Sets the opacity (0 to 100) of the text at index; undone back to oldOpacity, unless that is
     * below 0 (a step of a drag).
     */
    public void updateOpacity(int index, int opacity, int oldOpacity, boolean updateOverlay, boolean fromBar) {
        java.util.List<EffectDataModel> effects = effectDataManager.getEffectList(getGroupId());
        // A null list, or an index outside 0 to size-1, leaves the effect unchanged.
        if (effects != null && index >= 0 && index < effects.size()) {
            effectDataManager.updateEffectAlpha(index, effects.get(index), opacity, oldOpacity, fromBar);
        }
    }

    /**
     * Already called by the constructor, so the observer is live from construction.
     */
    public void addObserver() {
        effectDataManager.addObserver(observer);
    }

    /**
     * After this call, no further editor events reach the view through this presenter.
     */
    public void removeObserver() {
        effectDataManager.removeObserver(observer);
    }

}
