/*
 * Applies an animated effect's key frames and turns a motion tiling sub effect on or off for the
 * effect at mIndex. apply first writes the model's key frame collection through EffectTrimUtils.
 * Then, for every group but 3, it looks up the engine effect and either creates and configures the
 * sub item of type 5 or destroys it, following the model's motion tile state. The backup model
 * altModel, when given, is what createCopy's reverse step applies and what getTileState compares
 * against.
 */
package com.dordeno.xiaoying.sdk.editor.action2;

import com.dordeno.xiaoying.sdk.editor.MotionTileDataModel;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.sdk.editor.action.EditContext;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.editor.cache.keyframe.EffectKeyFrameCollection;
import com.dordeno.xiaoying.sdk.editor.qrcode.AnimatorQRcodeModel;
import com.dordeno.xiaoying.sdk.utils.engine.ClipUtils;
import com.dordeno.xiaoying.sdk.utils.engine.EffectTrimUtils;

import xiaoying.engine.base.QStyle;
import xiaoying.engine.clip.QEffect;
import xiaoying.engine.clip.QMediaSource;

/**
 * 应用关键帧及运动平铺子特效
 */
public class MotionTileAction extends EditorEventData implements MotionTileOperate {

    private int mIndex;

    //编辑element对象
    private EffectDataModel cacheItem;

    //扫码特技
    private AnimatorQRcodeModel model;

    //扫码特技 备份
    private AnimatorQRcodeModel altModel;

    private long manageId;

    public MotionTileAction(EditContext context, int index, EffectDataModel item,
                            AnimatorQRcodeModel animatorQRcodeModel, AnimatorQRcodeModel alt) {
        super(context);
        this.mIndex = index;
        this.cacheItem = item;
        this.model = animatorQRcodeModel;
        this.altModel = alt;
        // The manage id is read here, so the model passed in must not be null.
        manageId = animatorQRcodeModel.getManageId();
    }

    @Override
    public int getIndex() {
        return mIndex;
    }

    @Override
    public EffectDataModel getCacheItemCopy() {
        EffectDataModel item = null;
        try {
            item = cacheItem.duplicate();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return item;
    }

    @Override
    public int getGroupId() {
        // Goes through getCacheItemCopy, so each call duplicates the cached item; apply calls it
        // several times.
        return getCacheItemCopy().groupId;
    }

    @Override
    public boolean hasAlternate() {
        return altModel != null;
    }

    @Override
    protected CommandEvent createCopy() {
        // The reverse step applies the backup model and gets no backup of its own, so it has no
        // alternate and its own createCopy returns null.
        return altModel != null ?
                new MotionTileAction(getEditContext(), getIndex(), cacheItem, altModel, null) :
                null;
    }

    @Override
    public boolean isUndoable() {
        return true;
    }

    @Override
    public boolean apply() {
        boolean bDynamicSticker = false;
        // Key frames are written first for every group; their result is kept in success and
        // combined with the sub effect result at the end.
        boolean success = EffectTrimUtils.applyKeyFrames(getEditContext().getStoryboard(),
                getGroupId(), mIndex, model.getKeyframecollection(), false);

        // For group 3 only the key frame result counts and no sub effect is touched.
        if (getGroupId() == 3) {
            return success;
        } else {
            QEffect qEffect = null;
            qEffect = ClipUtils.getEffect(getEditContext().getStoryboard(),
                    getGroupId(),
                    mIndex);

            if (qEffect == null)
                return false;

            if (model.getMotiontile() != null && model.getMotiontile().isMotionTileOpen()) {

                // The type 5 sub effect in slot 0 is looked up. If it is missing,
                // applySubItemSource creates it from the bundled asset and the lookup is repeated.
                // The return value of applySubItemSource is not used; the second lookup decides.
                QEffect subItemEffect = qEffect.getSubItemEffect(5, 0);
                if (subItemEffect == null) {
                    applySubItemSource(mIndex);
                    subItemEffect = qEffect.getSubItemEffect(5, 0);
                }
                if (subItemEffect == null)
                    return false;

                QStyle.QEffectPropertyData effectProperty = new QStyle.QEffectPropertyData();

                // Properties 5 and 6 are always written with 30000, and property 7 carries the
                // mirror switch as 1 or 0.
                QStyle.QEffectPropertyData rotateXProperty = new QStyle.QEffectPropertyData();
                QStyle.QEffectPropertyData rotateYProperty = new QStyle.QEffectPropertyData();

                rotateXProperty.mID = 5;
                rotateXProperty.mValue = 30000;

                rotateYProperty.mID = 6;
                rotateYProperty.mValue = 30000;

                if (model.getMotiontile().isMirrorOpen() == true) {
                    effectProperty.mID = 7;
                    effectProperty.mValue = 1;
                } else {
                    effectProperty.mID = 7;
                    effectProperty.mValue = 0;
                }

                // The three return codes are OR-ed, so a non-zero code from any write marks
                // failure; for example 0 | 0 | 2 gives 2.
                int nRet = subItemEffect.setProperty(4129, effectProperty);
                nRet |= subItemEffect.setProperty(4129, rotateXProperty);
                nRet |= subItemEffect.setProperty(4129, rotateYProperty);

                // bDynamicSticker ends true only when all three writes returned 0 and the key
                // frames applied.
                if (nRet != 0 || !success) {
                    bDynamicSticker = false;
                } else {
                    bDynamicSticker = true;
                }

            } else {
                // With tiling off, the sub effect is destroyed and the method returns true
                // whatever the key frame result was.
                qEffect.destorySubItemEffect(5, 0);
                return true;
            }
        }
        return success && bDynamicSticker;
    }

    /**
     * Returns false when the effect is not found or isEffectReady rejects it. Otherwise it sets a
     * sub item source on layer 0 with sub type 5, frame type 1 and effect mode 2, using the
     * bundled asset, and reports true only for an engine result of 0.
     */
    private boolean applySubItemSource(int index) {
        QEffect qEffect = ClipUtils.getEffect(getEditContext().getStoryboard(), getGroupId(), index);
        if (qEffect == null) {
            return false;
        }
        if (!isEffectReady(qEffect)) {
            return false;
        }

        QEffect.QEffectSubItemSource pSource = new QEffect.QEffectSubItemSource();
        pSource.m_fLayerID = 0;
        pSource.m_nEffctSubType = 5;
        pSource.m_nFrameType = 1;
        pSource.m_mediaSource = new QMediaSource(0, false, "assets_android://xiaoying/imageeffect/0x0400600000280030.xyt");
        pSource.m_nEffectMode = 2;
        return qEffect.setSubItemSource(pSource) == 0;
    }

    public EffectKeyFrameCollection getKeyFrameCollection() {
        return model.getKeyframecollection();
    }

    public String getCacheKey() {
        // An absent cached item gives an empty key.
        return cacheItem == null ? "" : cacheItem.getUniqueId();
    }

    public Long getManageId() {
        return manageId;
    }

    @Override
    public int getActionType() {
        return 28;
    }

    @Override
    public MotionTileDataModel getMotionTileData() {
        return model == null ? null : model.getMotiontile();
    }

    /**
     * What the operation changed: 0 tiling on, 1 tiling off, 2 mirror on, 3 mirror off; -1 when
     * neither changed.
     */
    @Override
    public int getTileState() {
        // The tile change takes precedence over the mirror change. With no backup, the before
        // state counts as tiling and mirror both off. Example: tiling off before and on now gives
        // 0. Tiling on both times with mirror going from off to on gives 2.
        MotionTileDataModel now = getMotionTileData();
        MotionTileDataModel before = altModel == null ? null : altModel.getMotiontile();
        if (now == null) {
            return -1;
        }
        boolean tileBefore = before != null && before.isMotionTileOpen();
        boolean mirrorBefore = before != null && before.isMirrorOpen();
        if (now.isMotionTileOpen() != tileBefore) {
            return now.isMotionTileOpen() ? 0 : 1;
        }
        if (now.isMirrorOpen() != mirrorBefore) {
            return now.isMirrorOpen() ? 2 : 3;
        }
        return -1;
    }
}
