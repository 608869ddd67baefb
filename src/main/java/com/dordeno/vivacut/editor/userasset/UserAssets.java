/*
 * A plain record of one asset row, with public fields and no checks. The full constructor sets
 * every field, while the empty one leaves _id and both identifiers null and the numbers zero.
 */
package com.dordeno.vivacut.editor.userasset;

/**
 * An asset the user owns (assets.db, table USER_ASSETS).
 */
public class UserAssets {
    public Long _id;
    public String identifier;
    public String parentIdentifier;
    public long userId;
    public long createTime;
    public int type;

    public UserAssets(Long _id, String identifier, String parentIdentifier, long userId, long createTime, int type) {
        this._id = _id;
        this.identifier = identifier;
        this.parentIdentifier = parentIdentifier;
        this.userId = userId;
        this.createTime = createTime;
        this.type = type;
    }

    public UserAssets() {
    }
}
