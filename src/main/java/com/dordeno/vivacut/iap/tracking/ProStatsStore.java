/*
 * Keeps the Pro analytics state in one static string map shared by all nested classes, each of
 * which reads and writes its own fixed keys. Values stay until they are overwritten or removed, so
 * a value logged by one screen is still seen by later reports. ProEventReporter reads the values
 * back when an event is sent.
 */
package com.dordeno.vivacut.iap.tracking;

import android.util.Pair;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pro 数据采集
 */
public final class ProStatsStore {

    /**
     * A plain HashMap, so null keys and values are stored as given; a getter returns null both for
     * a missing key and for a stored null.
     */
    private final static Map<String, String> valueStore = new HashMap<>();

    public static void putValue(String key, String value) {
        valueStore.put(key, value);
    }

    public static String getValue(String key) {
        return valueStore.get(key);
    }

    public static void remove(String key){
        valueStore.remove(key);
    }

    /**
     * Pro 来源
     */
    public static class ProFromStats {
        public static void log(String from) {
            putValue("key_pro_from", from);
        }
        public static String value() {
            return getValue("key_pro_from");
        }
    }

    /**
     * Pro 使用情况
     */
    public static class ProUsedTracker {

        public static void log(String used) {
            putValue("key_pro_used", used);
        }

        public static String value() {
            return getValue("key_pro_used");
        }
    }

    public static class TemplateInfoStats {
        public static void setTemplateName(String templateName) {
            putValue("key_template_name", templateName);
        }

        public static void setVvcId(String vvcId) {
            putValue("key_vvc_id", vvcId);
        }

        public static void setTemplateId(String templateId) {
            putValue("key_template_id", templateId);
        }

        public static void setCategory(String category) {
            putValue("key_category", category);
        }

        public static String getTemplateName() {
            return getValue("key_template_name");
        }

        public static String getVvcId(){
            return getValue("key_vvc_id");
        }

        public static String getTemplateId(){
            return getValue("key_template_id");
        }

        public static String getCategory() {
            return getValue("key_category");
        }

        /**
         * Removes all four template keys, so later reports omit the template parameters.
         */
        public static void clear() {
            remove("key_template_name");
            remove("key_vvc_id");
            remove("key_template_id");
            remove("key_category");
        }
    }

    /**
     * Pro 统计模版使用情况
     */
    public static class TemplateFeatureStats {

        /**
         * Stores a parameter name and the joined ids under keys suffixed with templateType. Any
         * type other than 1, 2 or 3 is named effects_id, though the reporter reads only types 1 to
         * 4.
         */
        public static void saveTemplateBase(int templateType, List<String> cacheTemplateId) {
            String type;
            if (templateType == 1) {
                type = "Filter_id";
            } else if (templateType == 2) {
                type = "Transition_id";
            } else if (templateType == 3) {
                type = "Blending_id";
            } else {
                type = "effects_id";
            }
            // Both keys are overwritten on every call, so a later save for the same type replaces
            // the earlier one.
            valueStore.put("key_template_type_" + templateType, type);
            valueStore.put("key_template_id_base_" + templateType, joinTemplateIds(cacheTemplateId));
        }

        /**
         * Unsaved types give a pair of two nulls rather than null, so the reporter can read first
         * and second without a null check.
         */
        static Pair<String, String> getTemplatePair(int templateType) {
            return new Pair<>(valueStore.get("key_template_type_" + templateType), valueStore.get("key_template_id_base_" + templateType));
        }

        /**
         * Example: [12, 34] gives 12_34_ with a trailing underscore; a null or empty list gives
         * null, which is stored, so the reporter skips that type.
         */
        private static String joinTemplateIds(List<String> templateIds) {
            if (templateIds == null) {
                return null;
            } else if (templateIds.isEmpty()) {
                return null;
            }
            StringBuilder joinIdSB = new StringBuilder();
            for (String id : templateIds) {
                joinIdSB.append(id).append("_");
            }
            return joinIdSB.toString();
        }

        /**
         * Removes both keys for the type, so getTemplatePair returns two nulls afterwards.
         */
        public static void clear(int type) {
            remove("key_template_id_base_" + type);
            remove("key_template_type_" + type);
        }
    }

    public static class ProPayChannelStats {
        public static void log(String payChannel) {
            putValue("key_pro_pay_channel", payChannel);
        }

        public static String value() {
            return getValue("key_pro_pay_channel");
        }
    }

    public static class ProButtonStats {
        public static void log(String button) {
            putValue("key_pro_button", button);
        }

        public static String value() {
            return getValue("key_pro_button");
        }
    }
}
