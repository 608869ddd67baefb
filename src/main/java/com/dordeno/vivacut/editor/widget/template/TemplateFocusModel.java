/*
 * Value object identifying a focused template by its path, group code and original flag. equals,
 * hashCode and toString are all derived from these three fields. Two instances holding the same
 * values are therefore interchangeable as map keys or set members.
 */
package com.dordeno.vivacut.editor.widget.template;

import kotlin.jvm.internal.Intrinsics;

public final class TemplateFocusModel {
    private String templatePath;
    private String groupCode;
    private boolean original;

    public TemplateFocusModel(String templatePath, String groupCode, boolean original) {
        // A null path or group code throws here, so every instance holds non-null strings.
        Intrinsics.checkParameterIsNotNull(templatePath, "templatePath");
        Intrinsics.checkParameterIsNotNull(groupCode, "groupCode");
        this.templatePath = templatePath;
        this.groupCode = groupCode;
        this.original = original;
    }

    public final String getTemplatePath() {
        return this.templatePath;
    }

    public final String getGroupCode() {
        return this.groupCode;
    }

    public final boolean isOriginal() {
        return this.original;
    }

    public int hashCode() {
        String path = this.templatePath;
        // Fields are combined as (pathHash*31 + codeHash)*31 + flag: with hashes 2 and 3 and
        // original true, that is (62+3)*31+1 = 2016.
        int hashCode = (path != null ? path.hashCode() : 0) * 31;
        String code = this.groupCode;
        hashCode = (hashCode + (code != null ? code.hashCode() : 0)) * 31;
        return hashCode + (this.original ? 1 : 0);
    }

    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof TemplateFocusModel) {
                TemplateFocusModel templateFocusModel = (TemplateFocusModel) obj;
                // Strings are compared by value through Intrinsics.areEqual, which also treats two
                // nulls as equal.
                if (Intrinsics.areEqual(this.templatePath, templateFocusModel.templatePath) && Intrinsics.areEqual(this.groupCode, templateFocusModel.groupCode) && this.original == templateFocusModel.original) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("TemplateFocusModel(templatePath=");
        stringBuilder.append(this.templatePath);
        stringBuilder.append(", groupCode=");
        stringBuilder.append(this.groupCode);
        stringBuilder.append(", origrinal=");
        stringBuilder.append(this.original);
        stringBuilder.append(")");
        return stringBuilder.toString();
    }
}
