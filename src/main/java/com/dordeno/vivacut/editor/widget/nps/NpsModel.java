/*
 * Holds the data for the rating dialog: a title, a submit label and the ordered list of options.
 * Each option is an NpsItem with display text, a reported value string and a mutable selected
 * flag. The model's fields never change after construction, but the list is stored as given, so
 * the dialog and the adapter that share it see every change to an item's flag. equals, hashCode
 * and toString cover all fields, and NpsItem's versions include selected, so an item's hash
 * changes when it is toggled.
 */
package com.dordeno.vivacut.editor.widget.nps;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class NpsModel {
    private final String title;

    public final String getTitle() {
        return this.title;
    }

    private final String submitText;

    public final String getSubmitText() {
        return this.submitText;
    }

    /**
     * The same list object passed to the constructor; NpsDialog and NpsAdapter both read it, so it
     * is shared rather than private to the model.
     */
    private final List<NpsItem> data;

    public final List<NpsItem> getData() {
        return this.data;
    }

    /**
     * The same reference is equal at once; otherwise the other object must be an NpsModel whose
     * title, submit text and list are equal, compared null-safely through Intrinsics.areEqual.
     */
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof NpsModel) {
                NpsModel model = (NpsModel) other;
                if (Intrinsics.areEqual(this.title, model.title) && Intrinsics.areEqual(this.submitText, model.submitText) && Intrinsics.areEqual(this.data, model.data)) {
                    return true;
                }
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Combines the field hashes as (title*31 + submit)*31 + data, treating null as 0; for example,
     * a null title and submit give just the list's hash.
     */
    public int hashCode() {
        String titleValue = this.title;
        int result = 0;
        int titleHash;
        if (titleValue != null) {
            titleHash = titleValue.hashCode();
        } else {
            titleHash = 0;
        }
        int hash = titleHash * 31;
        String submitValue = this.submitText;
        int submitHash;
        if (submitValue != null) {
            submitHash = submitValue.hashCode();
        } else {
            submitHash = 0;
        }
        hash = (hash + submitHash) * 31;
        List dataValue = this.data;
        if (dataValue != null) {
            result = dataValue.hashCode();
        }
        return hash + result;
    }

    public String toString() {
        return "NpsModel(title=" + this.title + ", submit=" + this.submitText + ", data=" + this.data + ")";
    }

    /**
     * All three arguments must be non-null; the Intrinsics checks throw otherwise.
     */
    public NpsModel(String title, String submit, List<NpsItem> data) {
        super();
        Intrinsics.checkParameterIsNotNull(title, "title");
        Intrinsics.checkParameterIsNotNull(submit, "submit");
        Intrinsics.checkParameterIsNotNull(data, "data");
        this.title = title;
        this.submitText = submit;
        this.data = data;
    }


    /**
     * One rating option; the dialog changes selected, while content and value stay fixed.
     */
    public static final class NpsItem {
        private boolean selected;

        public final boolean isSelected() {
            return this.selected;
        }

        public final void setSelected(boolean selected) {
            this.selected = selected;
        }

        private final String content;

        public final String getContent() {
            return this.content;
        }

        /**
         * The string reported for the option, "5" to "1" in the lists NpsManager builds.
         */
        private final String value;

        public final String getValue() {
            return this.value;
        }

        /**
         * Equal only when the selected flag, content and value all match, so the same option
         * compares unequal to itself after being toggled.
         */
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof NpsItem) {
                    NpsItem item = (NpsItem) other;
                    if (this.selected == item.selected && Intrinsics.areEqual(this.content, item.content) && Intrinsics.areEqual(this.value, item.value)) {
                        return true;
                    }
                }
                return false;
            } else {
                return true;
            }
        }

        public int hashCode() {
            int selectedValue = this.selected ? 1 : 0;
            // The ternary yields 1 for selected and 0 otherwise, so the hash is (sel*31 +
            // contentHash)*31 + valueHash; for example, a selected item starts from 31.
            int hash = (selectedValue != 0 ? 1 : selectedValue) * 31;
            String contentValue = this.content;
            int contentHash;
            if (contentValue != null) {
                contentHash = contentValue.hashCode();
            } else {
                contentHash = 0;
            }
            hash = (hash + contentHash) * 31;
            String itemValue = this.value;
            int result;
            if (itemValue != null) {
                result = itemValue.hashCode();
            } else {
                result = 0;
            }
            return hash + result;
        }

        public String toString() {
            return "Item(selected=" + this.selected + ", content=" + this.content + ", value=" + this.value + ")";
        }

        /**
         * The selected flag is assigned first; content and value are each checked for null, and
         * the check throws, before they are stored.
         */
        public NpsItem(boolean selected, String content, String value) {
            super();
            this.selected = selected;
            Intrinsics.checkParameterIsNotNull(content, "content");
            this.content = content;
            Intrinsics.checkParameterIsNotNull(value, "value");
            this.value = value;
        }
    }
}
