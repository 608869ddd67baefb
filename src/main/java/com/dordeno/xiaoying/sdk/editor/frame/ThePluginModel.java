/*
 * Holds one plugin's state: a template code, a list of parameter id/value pairs, and a map from a
 * string key to keyframe lists. It also holds a sub type, a path and a disable flag, which are
 * marked transient, so serializers that honor that modifier skip them. Constructors and setters
 * store the given lists and maps as they are, so the model shares them with the caller. obtain()
 * builds an independent deep copy, and getMaxKeyFrameLength() scans the keyframe map for the
 * latest relative time.
 */
package com.dordeno.xiaoying.sdk.editor.frame;

import android.util.ArrayMap;

import com.dordeno.xiaoying.sdk.editor.cache.keyframe.AttributeKeyFrameModel;
import com.dordeno.xiaoying.sdk.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 *
 * 记录插件的状态
 */
public class ThePluginModel {

    private String templateCode;
    private List<Attribute> attributes;
    /**
     * Keyed keyframe lists, returned by getKeyFrame; a null or empty map means no keyframes, and
     * getMaxKeyFrameLength then returns 0.
     */
    private Map<String,List<AttributeKeyFrameModel>> arrayMap;
    private transient int subType;

    private transient String mXytPath;
    private transient boolean disable;

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public void setDisable(boolean disable) {
        this.disable = disable;
    }

    public boolean isDisable() {
        return disable;
    }

    public void setAttributes(Attribute... attrs) {
        // Arrays.asList gives a fixed-size list backed by attrs, so later add or remove calls on
        // it throw, while writes to the array show through.
        List<Attribute> items = Arrays.asList(attrs);
        this.attributes = items;
    }

    /**
     * 返回最大的关键帧长度
     */
    public int getMaxKeyFrameLength() {

        // Starts at 0, so a null or empty map, or keyframes only at negative times, yields 0; e.g.
        // times 0 and 300 under one key and 1200 under another give 1200.
        int maxKeyRelativeTime = 0;
        if (!CollectionUtils.isEmpty(arrayMap)) {
            Set<Map.Entry<String,List<AttributeKeyFrameModel>>> entries = arrayMap.entrySet();
            Iterator<Map.Entry<String,List<AttributeKeyFrameModel>>> iterator = entries.iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = iterator.next();
                Object value = entry.getValue();
                List<AttributeKeyFrameModel> keyFrameModels = (List<AttributeKeyFrameModel>) value;
                for (AttributeKeyFrameModel model : keyFrameModels) {
                    if (model.getRelativeTime() > maxKeyRelativeTime) {
                        maxKeyRelativeTime = model.getRelativeTime();
                    }
                }
            }
        }
        return maxKeyRelativeTime;
    }

    public void setAttributes(List<Attribute> mAttributes) {
        this.attributes = mAttributes;
    }

    public static class Attribute {

        public int mParamId;
        public int mValue;

        /**
         * Note the order: value first, then parameter id, so new Attribute(50, 3) stores mParamId
         * 3 and mValue 50; obtain() passes them in this order.
         */
        public Attribute(int value, int id) {
            this.mValue = value;
            this.mParamId = id;
        }

    }

    public ThePluginModel(String xytPath, int subType) {
        this.mXytPath = xytPath;
        this.subType = subType;
    }

    public ThePluginModel(String xytPath, int subType, List<Attribute> attrs) {
        this.mXytPath = xytPath;
        this.subType = subType;
        this.attributes = attrs;
    }

    public ThePluginModel(String xytPath, int subType, String templateCode, List<Attribute> attrs,Map<String,List<AttributeKeyFrameModel>> arrayMap) {
        this.mXytPath = xytPath;
        this.subType = subType;
        this.templateCode = templateCode;
        this.attributes = attrs;
        this.arrayMap = arrayMap;
    }

    /**
     * Attributes are rebuilt one by one and each keyframe goes through copy(), so edits to the
     * returned model leave this one alone; sub type, path, template code and disable flag carry
     * over.
     */
    public ThePluginModel obtain() {
        ThePluginModel nodePlugin = new ThePluginModel(mXytPath, subType);
        nodePlugin.templateCode = templateCode;
        nodePlugin.setDisable(disable);
        // An empty list is not copied, leaving the copy's attributes null rather than empty; an
        // empty keyframe map likewise leaves the copy's map null.
        if (!CollectionUtils.isEmpty(attributes)) {
            nodePlugin.attributes = new ArrayList<>();
            for (Attribute attribute : attributes) {
                Attribute newAttribute = new Attribute(attribute.mValue, attribute.mParamId);
                nodePlugin.attributes.add(newAttribute);
            }
        }

        if (!CollectionUtils.isEmpty(arrayMap)) {
            // The copy always uses an ArrayMap, whatever map type this model holds.
            nodePlugin.arrayMap = new ArrayMap<>();
            Set<Map.Entry<String,List<AttributeKeyFrameModel>>> entries = arrayMap.entrySet();
            for (Map.Entry<String,List<AttributeKeyFrameModel>> entry : entries) {
                List<AttributeKeyFrameModel> attributeKeyFrameModels = new ArrayList<>();
                List<AttributeKeyFrameModel> keyFrameModels = entry.getValue();
                for (AttributeKeyFrameModel model : keyFrameModels) {
                    AttributeKeyFrameModel newDataModel = model.copy();
                    attributeKeyFrameModels.add(newDataModel);
                }
                nodePlugin.arrayMap.put(entry.getKey(), attributeKeyFrameModels);
            }
        }

        return nodePlugin;
    }

    public int getSubType() {
        return subType;
    }

    public String getXytPath() {
        return mXytPath;
    }

    public List<Attribute> getAttributes() {
        // Returns the stored list itself, not a copy; getKeyFrame does the same for the map.
        return attributes;
    }

    public Map<String,List<AttributeKeyFrameModel>> getKeyFrame() {
        return arrayMap;
    }

    public void setArrayMap(Map<String,List<AttributeKeyFrameModel>> arrayMap) {
        this.arrayMap = arrayMap;
    }

    public void setTemplateCode(String templateCode) {
        this.templateCode = templateCode;
    }

    public String getTemplateCode() {
        return templateCode;
    }

    /**
     * Reads the same field as getXytPath.
     */
    public String getmXytPath() {
        return mXytPath;
    }

    public void setmXytPath(String mXytPath) {
        this.mXytPath = mXytPath;
    }

}
