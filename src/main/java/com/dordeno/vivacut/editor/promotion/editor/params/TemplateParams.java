/*
 * Template parameters carrying only the group and template codes.
 */
package com.dordeno.vivacut.editor.promotion.editor.params;

public final class TemplateParams extends BaseParams {

    public TemplateParams(String groupCode, String templateCode) {
        super(groupCode, templateCode);
    }
}
