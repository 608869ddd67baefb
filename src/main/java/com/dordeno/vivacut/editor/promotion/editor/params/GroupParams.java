/*
 * Immutable holder for a single group code, standing apart from BaseParams.
 */
package com.dordeno.vivacut.editor.promotion.editor.params;

public final class GroupParams {
    private String groupCode;

    public GroupParams(String groupCode) {
        this.groupCode = groupCode;
    }

    public final String getGroupCode() {
        return groupCode;
    }
}
