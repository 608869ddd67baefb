package com.dordeno.vivacut.app.event;

/** Asks the home page to open the gallery (EventBus), with what to share afterwards and where it came from. */
public class GotoGalleryEvent {
    public final String snsType;
    public final String snsText;
    public final String hashTag;
    public final String categoryId;
    private final Integer sourceType;

    public GotoGalleryEvent(String snsType, String snsText, String hashTag, Integer sourceType, String categoryId) {
        this.snsType = snsType;
        this.snsText = snsText;
        this.hashTag = hashTag;
        this.sourceType = sourceType;
        this.categoryId = categoryId;
    }

    public Integer getSourceType() {
        return sourceType;
    }
}
