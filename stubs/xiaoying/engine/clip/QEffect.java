// Stand-in of the native video engine's Java API (the renderer is not rebuilt): it keeps what the project sets and hands it back.
package xiaoying.engine.clip;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import xiaoying.engine.QEngine;
import xiaoying.engine.base.QStyle;

/**
 * An effect on a clip's track (type, group and layer), with properties (4098 range, 4100 layer,
 * 4302 template path ...), adjustable property data, uniform key frames and sub-item effects.
 */
public class QEffect implements java.io.Serializable {
    private static final long serialVersionUID = 7944661511215941785L;
    public static final int PROP_RANGE = 4098;
    public static final int PROP_LAYER = 4100;
    public static final int PROP_TEMPLATE = 4302;
    public static final int PROP_UNIQUE_ID = 4334;
    public static final int SUB_TYPE_MASK = 4;
    private final Map<Integer, Object> properties = new HashMap<>();
    private final Map<Integer, QStyle.QEffectPropertyData> propertyData = new HashMap<>();
    private final Map<String, QKeyFrameUniformData> uniforms = new HashMap<>();
    private final Map<Integer, QEffectSubItemSource> subItemSources = new HashMap<>();
    private final Map<Integer, QEffect> subItems = new HashMap<>();
    private int type;
    private int trackType;
    private int groupId;

    /** What a sub-item effect is made from. */
    public static class QEffectSubItemSource implements java.io.Serializable {
        private static final long serialVersionUID = 2287587915032493922L;
        public int m_nEffctSubType;
        public int m_nFrameType;
        public int m_nEffectMode;
        public float m_fLayerID;
        public QMediaSource m_mediaSource;
    }

    public int create(QEngine engine, int type, int trackType, int groupId, float layerId) {
        if (engine == null) {
            return QEngine.ERR_INVALID_PARAM;
        }
        this.type = type;
        this.trackType = trackType;
        this.groupId = groupId;
        properties.put(PROP_LAYER, layerId);
        return 0;
    }

    /** An effect of the group made from the template, as the engine makes a clip's filter. */
    static QEffect fromTemplate(int groupId, String template) {
        QEffect effect = new QEffect();
        effect.groupId = groupId;
        effect.properties.put(PROP_TEMPLATE, template);
        return effect;
    }

    /** Matches any track or group in a lookup. */
    public static final int ANY = Integer.MIN_VALUE;

    /** Whether the effect is on the track and in the group; ANY matches every one. */
    boolean matches(int trackType, int groupId) {
        return (trackType == ANY || this.trackType == trackType) && (groupId == ANY || this.groupId == groupId);
    }

    /** The id that the project gives the effect (property 4334). */
    public String getUniqueID() {
        Object id = properties.get(PROP_UNIQUE_ID);
        return id instanceof String ? (String) id : null;
    }

    /** The effect's template file. */
    public String getmStyle() {
        Object style = properties.get(PROP_TEMPLATE);
        return style instanceof String ? (String) style : null;
    }

    public Object getProperty(int id) {
        return properties.get(id);
    }

    public int setProperty(int id, Object value) {
        if (value instanceof QStyle.QEffectPropertyData) {
            QStyle.QEffectPropertyData data = (QStyle.QEffectPropertyData) value;
            propertyData.put(data.mID, data);
        }
        properties.put(id, value);
        return 0;
    }

    public QStyle.QEffectPropertyData getEffectPropData(int id) {
        return propertyData.get(id);
    }

    public int setKeyframeUniformData(String name, QKeyFrameUniformData data) {
        uniforms.put(name, data);
        return 0;
    }

    public QKeyFrameUniformData getKeyframeUnifromData(String name) {
        return uniforms.get(name);
    }

    /** The key frame of a uniform at or before the time ts, or the first one. */
    public QKeyFrameUniformData.Value getKeyframeUnifrom(String name, int ts) {
        QKeyFrameUniformData data = uniforms.get(name);
        if (data == null || data.values == null || data.values.length == 0) {
            return null;
        }
        QKeyFrameUniformData.Value found = data.values[0];
        for (QKeyFrameUniformData.Value value : data.values) {
            if (value != null && value.ts <= ts) {
                found = value;
            }
        }
        return found;
    }

    /** The transform at the time ts: the key frame at or before it, else the base values. */
    public QKeyFrameTransformData.Value getKeyframeTransformValue(int ts) {
        Object prop = properties.get(4198);
        QKeyFrameTransformData data = prop instanceof QKeyFrameTransformData ? (QKeyFrameTransformData) prop : null;
        if (data == null) {
            return null;
        }
        QKeyFrameTransformData.Value found = null;
        if (data.values != null) {
            for (QKeyFrameTransformData.Value value : data.values) {
                if (value != null && value.ts <= ts) {
                    found = value;
                }
            }
        }
        if (found == null) {
            found = new QKeyFrameTransformData.Value();
            found.x = data.baseX;
            found.y = data.baseY;
            found.rotation = data.baseRotation;
            found.widthRatio = data.baseWidthRatio;
            found.heightRatio = data.baseHeightRatio;
        }
        return found;
    }

    /** The opacity key frame (property 4204) at or before the time ts, or null. */
    public QKeyFrameFloatData.Value getKeyframeLevelValue(int ts) {
        Object prop = properties.get(4204);
        QKeyFrameFloatData.Value found = null;
        if (prop instanceof QKeyFrameFloatData && ((QKeyFrameFloatData) prop).values != null) {
            for (QKeyFrameFloatData.Value value : ((QKeyFrameFloatData) prop).values) {
                if (value != null && (found == null || value.ts <= ts)) {
                    found = value;
                }
            }
        }
        return found;
    }

    /** The sub-item type a template id puts its sub-item in (its bits 16..31). */
    public static int getSubItemType(long templateId) {
        return (int) ((templateId >> 16) & 0xFFFF);
    }

    public int setSubItemSource(QEffectSubItemSource source) {
        if (source == null) {
            return QEngine.ERR_INVALID_PARAM;
        }
        QEffect sub = new QEffect();
        sub.type = type;
        sub.trackType = trackType;
        sub.groupId = groupId;
        sub.properties.put(PROP_LAYER, source.m_fLayerID);
        if (source.m_mediaSource != null) {
            sub.properties.put(PROP_TEMPLATE, String.valueOf(source.m_mediaSource.getSource()));
        }
        subItemSources.put(source.m_nEffctSubType, source);
        subItems.put(source.m_nEffctSubType, sub);
        return 0;
    }

    /** Sub-item 4 is the effect's own mask layer, which the engine gives every effect. */
    public QEffect getSubItemEffect(int subType, float layerId) {
        if (subType == SUB_TYPE_MASK && !subItems.containsKey(subType)) {
            subItems.put(subType, new QEffect());
        }
        return subItems.get(subType);
    }

    public QEffectSubItemSource getSubItemSource(int subType, float layerId) {
        return subItemSources.get(subType);
    }

    /** The sources of the sub-items whose type lies in [from, to]. */
    public QEffectSubItemSource[] getSubItemSourceList(int from, int to) {
        List<QEffectSubItemSource> list = new ArrayList<>();
        for (Map.Entry<Integer, QEffectSubItemSource> entry : subItemSources.entrySet()) {
            if (entry.getKey() >= from && entry.getKey() <= to) {
                list.add(entry.getValue());
            }
        }
        return list.toArray(new QEffectSubItemSource[0]);
    }

    public int destorySubItemEffect(int subType, float layerId) {
        subItemSources.remove(subType);
        return subItems.remove(subType) != null ? 0 : QEngine.ERR_INVALID_PARAM;
    }

    /** A deep copy: properties, key frames and sub-items. */
    public QEffect duplicate() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(this);
            }
            try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
                return (QEffect) in.readObject();
            }
        } catch (IOException | ClassNotFoundException e) {
            return null;
        }
    }

    /** Releases the effect: it drops its properties, data, key frames and sub-items. */
    public int destroy() {
        properties.clear();
        propertyData.clear();
        uniforms.clear();
        subItemSources.clear();
        subItems.clear();
        return 0;
    }
}
