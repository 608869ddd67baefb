package com.dordeno.vivacut.router.todocode;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONObject;

public final class TodoCodeUtils {
    public static final TodoCodeUtils.TodoCodeParser parser;

    public static final String withDownloadPopType(String todoCode, Integer popType) {
        return parser.withDownloadPopType(todoCode, popType);
    }

    public static final String getStringField(String todoCode, String key) {
        return parser.getStringField(todoCode, key);
    }

    static {
        parser = new TodoCodeUtils.TodoCodeParser();
    }

    public static final class TodoCodeParser {
        /**
         * Private, so instances come only from the outer class, which makes one in its static
         * block.
         */
        private TodoCodeParser() {
        }

        public final int getDownloadPopType(String todoCode) {
            try {
                JSONObject jsonObject = new JSONObject(todoCode);
                // The key is read exactly as spelled here; a missing value returns 0, which
                // popTypeToName maps to an empty name.
                return jsonObject.getInt("downlaod_pop_type");
            } catch (Exception e) {
                return 0;
            }
        }

        public final String getDownloadPopTypeName(String todoCode) {
            try {
                JSONObject jsonObject = new JSONObject(todoCode);
                // For example a stored 3 yields "banner"; a missing key falls into the catch and
                // yields an empty string, as does an unlisted number such as 7 via popTypeToName.
                int popType = jsonObject.getInt("downlaod_pop_type");
                Integer boxedPopType = popType;
                return this.popTypeToName(boxedPopType);
            } catch (Exception e) {
                return "";
            }
        }

        public final String withDownloadPopType(String todoCode, Integer popType) {
            try {
                JSONObject jsonObject = new JSONObject(todoCode);
                jsonObject.put("downlaod_pop_type", popType);
                String result = jsonObject.toString();
                return result;
            } catch (Exception e) {
                return "";
            }
        }

        public final String withParams(String todoCode, Map<String, String> params) {
            try {
                JSONObject jsonObject = new JSONObject(todoCode);
                // Each entry is written as a string value, overwriting a key of the same name; a
                // null map throws inside the try and yields an empty string.
                Iterator<Entry<String, String>> iterator = params.entrySet().iterator();

                while (iterator.hasNext()) {
                    Entry<String, String> element = iterator.next();
                    jsonObject.put(element.getKey(), element.getValue());
                }

                String result = jsonObject.toString();
                return result;
            } catch (Exception e) {
                return "";
            }
        }

        public final int getMinScenes(String todoCode) {
            try {
                JSONObject jsobject = new JSONObject(todoCode);
                // The value is read as a string and then parsed, so "3" gives 3, while a missing
                // key or text such as "three" gives 0.
                int minScenes = Integer.parseInt(jsobject.getString("min_scenes"));
                return minScenes;
            } catch (Exception e) {
                return 0;
            }
        }

        public final String getStringField(String todoCode, String key) {
            try {
                JSONObject jsobject = new JSONObject(todoCode);
                // A missing key or bad JSON gives an empty string, which callers cannot tell apart
                // from a stored empty value.
                String value = jsobject.getString(key);
                return value;
            } catch (Exception e) {
                return "";
            }
        }

        public final String popTypeToName(Integer popType) {
            // Null and any number other than 1 through 4 map to an empty string.
            if (popType != null && popType == 1) {
                return "media_buy_dialog";
            } else if (popType != null && popType == 2) {
                return "webdownload";
            } else if (popType != null && popType == 3) {
                return "banner";
            } else {
                return popType != null && popType == 4 ? "template_center" : "";
            }
        }
    }
}
