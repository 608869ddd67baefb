/*
 * Holds one template lock record: template and group codes, the lock code as text, a numeric group
 * lock code and a model, exposed both as public fields and through getters and setters.
 * TemplateLockRepositoryImpl builds these with the empty constructor, so _id stays null, and
 * groupLockCode stays 0 when an item has no group code.
 */
package com.dordeno.mobile.platform.template.db.entity;

public class TemplateLockInfo {
    //id
    public Long _id;

    //模版code
    public String templateCode;

    //分组code
    public String groupCode;

    //模版关联锁code
    public String lockCode;

    //分组对应的锁code
    public long groupLockCode;

    //模版关联的model
    public String model;

    public TemplateLockInfo() {
    }

    public TemplateLockInfo(Long _id, String templateCode, String groupCode, String lockCode, long groupLockCode, String model) {
        this._id = _id;
        this.templateCode = templateCode;
        this.groupCode = groupCode;
        this.lockCode = lockCode;
        this.groupLockCode = groupLockCode;
        this.model = model;
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long temId) {
        this._id = temId;
    }

    public String getTemplateCode() {
        return templateCode;
    }

    public void setTemplateCode(String templateCode) {
        this.templateCode = templateCode;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public String getLockCode() {
        return lockCode;
    }

    public void setLockCode(String lockCode) {
        this.lockCode = lockCode;
    }

    /**
     * groupLockCode is a number while lockCode is text; the repository fills it from its lock
     * lookup, which yields -1 when no record is found.
     */
    public long getGroupLockCode() {
        return groupLockCode;
    }

    public void setGroupLockCode(long groupLockCode) {
        this.groupLockCode = groupLockCode;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }
}
