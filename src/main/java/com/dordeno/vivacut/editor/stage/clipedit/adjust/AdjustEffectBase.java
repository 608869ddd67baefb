/*
 * Abstract controller that keeps adjustment intensities in sync with an engine effect-property
 * array and shows them in an AdjustStageView2 view. setEffectProperties loads the array, copies
 * ten adjustment values into the sparse intensity map (removing a stored offset of 50 from all but
 * noise), then pushes the map to the view; setIntensity writes a value back the other way.
 * findChangedId, isSameProperties and isSameCurve let subclasses compare a new property array or
 * colour curve with the held state. createEffectParam builds the parameter object that subclasses
 * pass to applyEffect, while subclasses supply the property array, curve data and lifecycle.
 */
package com.dordeno.vivacut.editor.stage.clipedit.adjust;

import android.util.SparseIntArray;

import com.dordeno.mobile.component.utils.mvp.BaseController;
import com.dordeno.vivacut.editor.stage.clipedit.adjust.adapter.AdjustType;
import com.dordeno.xiaoying.sdk.editor.clip.model.adjust.AdjustEffectParam;

import java.util.HashMap;

import xiaoying.engine.base.QStyle.QEffectPropertyData;
import xiaoying.engine.clip.QKeyFrameColorCurveData;
import xiaoying.utils.QPoint;

public abstract class AdjustEffectBase extends BaseController<AdjustStageView2> {
    protected int index;
    /**
     * Intensities keyed by AdjustType id, held without the offset of 50; a key never stored reads
     * as 0, as SparseIntArray.get returns 0 for missing keys.
     */
    protected SparseIntArray intensities = new SparseIntArray();
    protected QKeyFrameColorCurveData colorCurveData;
    /**
     * Array last passed to setEffectProperties; while it is null, reads give 0 and writes back are
     * skipped.
     */
    protected QEffectPropertyData[] effectProperties;

    public AdjustEffectBase(AdjustStageView2 userObject, int index) {
        super(userObject);
        this.index = index;
    }

    /**
     * Must run before getIntensity returns loaded values. Each read goes through getEffectValue,
     * so an id absent from the array is stored as 0; a brightness property with mValue 70 becomes
     * 20, while a noise mValue of 70 stays 70.
     */
    protected void setEffectProperties(QEffectPropertyData[] effectProperties) {
        this.effectProperties = effectProperties;

        intensities.put(AdjustType.BRIGHTNESS.getId(),
                       getEffectValue(AdjustType.BRIGHTNESS.getId()));
        intensities.put(AdjustType.CONTRAST.getId(),
                       getEffectValue(AdjustType.CONTRAST.getId()));
        intensities.put(AdjustType.SATURATION.getId(),
                       getEffectValue(AdjustType.SATURATION.getId()));
        intensities.put(AdjustType.TEMPERATURE.getId(),
                       getEffectValue(AdjustType.TEMPERATURE.getId()));
        intensities.put(AdjustType.VIGNETTING.getId(),
                       getEffectValue(AdjustType.VIGNETTING.getId()));
        intensities.put(AdjustType.HUE.getId(),
                       getEffectValue(AdjustType.HUE.getId()));
        intensities.put(AdjustType.HIGHLIGHT.getId(),
                       getEffectValue(AdjustType.HIGHLIGHT.getId()));
        intensities.put(AdjustType.NOISE.getId(), getEffectValue(AdjustType.NOISE.getId()));
        intensities.put(AdjustType.SHADOW.getId(), getEffectValue(AdjustType.SHADOW.getId()));
        intensities.put(AdjustType.SHARPEN.getId(),
                       getEffectValue(AdjustType.SHARPEN.getId()));
        getMvpView().setSparseValues(intensities);
    }

    /**
     * Writes intensity into the matching entry of the array from getEffectProperties, adding 50
     * unless the id is noise: intensity -20 gives mValue 30, noise 15 gives 15. Returns null when
     * that array is null; if no entry matches, the array is passed on unchanged. The intensity map
     * is not updated here.
     */
    public AdjustEffectParam createEffectParam(int effectId, String label, int intensity) {
        QEffectPropertyData[] properties = getEffectProperties();
        if (properties == null) {
            return null;
        }
        for (QEffectPropertyData property : properties) {
            if (property.mID == effectId) {
                property.mValue = effectId == AdjustType.NOISE.getId() ? intensity : intensity + 50;
                break;
            }
        }
        return new AdjustEffectParam(properties,
                "assets_android://xiaoying/imageeffect/0x4B00000000080002.xyt", label, intensity, effectId);
    }

    public abstract void prepare();

    public abstract QEffectPropertyData[] getEffectProperties();

    public abstract boolean isInitialized();

    public abstract boolean isAvailable();

    /**
     * Returns the id of the first property whose value differs from the held intensity in the
     * stored scale. Held brightness 10 expects mValue 60, so an mValue of 70 gives change value
     * 20, which setIntensity records before the id is returned. Entries with id 8 are skipped, ids
     * never loaded compare against 50 (0 for noise), and -1 means null input or no difference.
     */
    protected int findChangedId(QEffectPropertyData[] properties) {
        if (properties == null) {
            return -1;
        }
        for (QEffectPropertyData property : properties) {
            if (property.mID == 8) {
                continue;
            }
            int intensity = property.mID == AdjustType.NOISE.getId() ? intensities.get(property.mID) : intensities.get(property.mID) + 50;
            if (intensity != property.mValue) {
                int changeValue = property.mID == AdjustType.NOISE.getId() ? property.mValue : property.mValue - 50;
                setIntensity(property.mID, changeValue);
                return property.mID;
            }
        }
        return -1;
    }

    public int getIntensity(int key) {
        return intensities.get(key);
    }

    /**
     * Updates the map and the matching entry of effectProperties together, so both hold the same
     * value in their own scale.
     */
    protected void setIntensity(int key, int value) {
        intensities.put(key, value);
        syncEffectValue(key, value);
    }

    // Effect values other than noise are stored with an offset of 50.
    private void syncEffectValue(int key, int value) {
        if (effectProperties == null) {
            return;
        }
        for (QEffectPropertyData property : effectProperties) {
            if (property.mID == key) {
                property.mValue = key == AdjustType.NOISE.getId() ? value : value + 50;
                break;
            }
        }
    }

    /**
     * Reverses the offset on read; returns 0 when the array is null or lacks the id.
     */
    private int getEffectValue(int key) {
        if (effectProperties == null) {
            return 0;
        }
        for (QEffectPropertyData property : effectProperties) {
            if (property.mID == key) {
                return key == AdjustType.NOISE.getId() ? property.mValue : property.mValue - 50;
            }
        }
        return 0;
    }

    /**
     * Order-insensitive: source values are indexed by id, then each target entry is looked up by
     * id. Null target entries and ids missing from source are skipped, so equal-length arrays
     * sharing no ids count as the same. Duplicate source ids keep the last value.
     */
    protected boolean isSameProperties(QEffectPropertyData[] source, QEffectPropertyData[] target) {
        if (source == null || target == null) {
            return false;
        }
        if (source.length != target.length) {
            return false;
        }
        HashMap<Integer, Integer> sourceMap = new HashMap<>();
        for (int i = 0; i < source.length; i++) {
            QEffectPropertyData property = source[i];
            sourceMap.put(property.mID, property.mValue);
        }
        for (int i = 0; i < source.length; i++) {
            QEffectPropertyData property = target[i];
            if (property == null || sourceMap.get(property.mID) == null) {
                continue;
            }
            if (property.mValue != sourceMap.get(property.mID)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Compares only the first key frame, values[0], point by point across its rgb, red, green and
     * blue arrays; any difference in array length or in a point's x or y returns false.
     */
    protected boolean isSameCurve(QKeyFrameColorCurveData source, QKeyFrameColorCurveData target) {
        if (source == null || target == null || source.values == null || target.values == null) {
            return false;
        }
        QPoint[] rgbSource = source.values[0].rgb;
        QPoint[] redSource = source.values[0].red;
        QPoint[] greenSource = source.values[0].green;
        QPoint[] blueSource = source.values[0].blue;

        QPoint[] rgbTarget = target.values[0].rgb;
        QPoint[] redTarget = target.values[0].red;
        QPoint[] greenTarget = target.values[0].green;
        QPoint[] blueTarget = target.values[0].blue;

        if (rgbSource.length != rgbTarget.length || redSource.length != redTarget.length ||
           greenSource.length != greenTarget.length || blueSource.length != blueTarget.length) {
            return false;
        }
        for (int i = 0; i < rgbSource.length; i++) {
            QPoint pointSource = rgbSource[i];
            QPoint pointTarget = rgbTarget[i];
            if (pointSource.x != pointTarget.x || pointSource.y != pointTarget.y) {
                return false;
            }
        }
        for (int i = 0; i < redSource.length; i++) {
            QPoint pointSource = redSource[i];
            QPoint pointTarget = redTarget[i];
            if (pointSource.x != pointTarget.x || pointSource.y != pointTarget.y) {
                return false;
            }
        }
        for (int i = 0; i < greenSource.length; i++) {
            QPoint pointSource = greenSource[i];
            QPoint pointTarget = greenTarget[i];
            if (pointSource.x != pointTarget.x || pointSource.y != pointTarget.y) {
                return false;
            }
        }
        for (int i = 0; i < blueSource.length; i++) {
            QPoint pointSource = blueSource[i];
            QPoint pointTarget = blueTarget[i];
            if (pointSource.x != pointTarget.x || pointSource.y != pointTarget.y) {
                return false;
            }
        }
        return true;
    }

    public abstract void applyEffect(int effectId, String label, int intensity,
                                     AdjustEffectParam param, boolean activeNow);

    public abstract void applyCurve(QKeyFrameColorCurveData curveData, boolean activeNow);

    public abstract QKeyFrameColorCurveData getCurColorCurveData();

    public abstract void release();
}
