/*
 * Music parameters: the group and template codes from BaseParams plus a music type and an
 * extract-music value, all set once in the constructor.
 */
package com.dordeno.vivacut.editor.promotion.editor.params;

public final class MusicParams extends BaseParams {
    private String musicType;

    private String extractMusic;

    public final String getMusicType() {
        return musicType;
    }

    public final String getExtractMusic() {
        return extractMusic;
    }

    public MusicParams(String groupCode, String templateCode, String musicType, String extractMusic) {
        super(groupCode, templateCode);
        this.musicType = musicType;
        this.extractMusic = extractMusic;
    }
}
