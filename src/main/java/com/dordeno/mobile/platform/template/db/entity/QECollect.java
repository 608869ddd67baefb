/*
 * Holds one favourite record, keyed by templateCode. TemplateConverter.attachCollect compares that
 * code with each item's template and attaches the record; when several records share a code, the
 * last one in the list wins.
 */
package com.dordeno.mobile.platform.template.db.entity;

/**
 * A template the user marked (or unmarked) as a favourite.
 */
public class QECollect {
    public Long _id;
    public String category;
    public String groupCode;
    public String templateCode;
    /**
     * A record can exist with this false, so the presence of a record alone does not mean the
     * template is a favourite.
     */
    public boolean collected;
    public long updateTime;

    public QECollect() {
    }

    /**
     * The arguments are positional. category, groupCode and templateCode are all Strings, so
     * passing them in swapped order still compiles.
     */
    public QECollect(Long _id, String category, String groupCode, String templateCode, boolean collected, long updateTime) {
        this._id = _id;
        this.category = category;
        this.groupCode = groupCode;
        this.templateCode = templateCode;
        this.collected = collected;
        this.updateTime = updateTime;
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public String getTemplateCode() {
        return templateCode;
    }

    public void setTemplateCode(String templateCode) {
        this.templateCode = templateCode;
    }

    public boolean isCollected() {
        return collected;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
