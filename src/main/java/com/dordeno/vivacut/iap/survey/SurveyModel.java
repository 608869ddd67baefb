/*
 * Holds a survey title and its options, each with display text, a mutable selected flag and an id.
 * SurveyBuilder fills one instance step by step and returns that same instance. The options list
 * is created on the first addItem, so a model built with no items has null items.
 */
package com.dordeno.vivacut.iap.survey;

import java.util.ArrayList;
import java.util.List;

public class SurveyModel {

    public String title;
    public List<SurveyOption> items;

    public static class SurveyOption {
        public final String content;
        public boolean selected;
        public final String id;

        public SurveyOption(String content, boolean selected, String id) {
            this.content = content;
            this.selected = selected;
            this.id = id;
        }
    }

    public String joinSelectedIds() {
        StringBuilder sb = new StringBuilder();
        // Collects the ids of selected options in list order, each followed by a comma. For
        // example, selected ids a and c give "a,c", and with none selected the result is "".
        for (int i = 0; i < items.size(); i++) {
            SurveyOption item = items.get(i);
            if (item.selected) {
                sb.append(item.id).append(",");
            }
        }
        if (sb.length() > 0) {
            // Removes the trailing comma left by the loop; the builder itself is modified, so the
            // returned string below has it removed.
            sb.deleteCharAt(sb.length() - 1).toString();
        }
        return sb.toString();
    }

    public static class SurveyBuilder {

        private SurveyModel model;

        public SurveyBuilder() {
            model = new SurveyModel();
        }

        public SurveyBuilder setTitle(String title) {
            model.title = title;
            return this;
        }

        public SurveyBuilder addItem(SurveyModel.SurveyOption item) {
            if (model.items == null) {
                model.items = new ArrayList<>();
            }
            model.items.add(item);
            return this;
        }

        public SurveyModel build() {
            return model;
        }
    }
}
