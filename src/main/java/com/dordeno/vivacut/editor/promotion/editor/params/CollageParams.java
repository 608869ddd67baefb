/*
 * Collage parameters carrying only the group and template codes.
 */
package com.dordeno.vivacut.editor.promotion.editor.params;

public final class CollageParams extends BaseParams {

    public CollageParams(String groupCode, String templateCode) {
        super(groupCode, templateCode);
    }
}
