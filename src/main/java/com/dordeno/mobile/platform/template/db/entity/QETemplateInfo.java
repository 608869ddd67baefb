/*
 * Carries every column of one template as a plain record. Its public fields have matching getters
 * and setters, so both forms read and write the same value with no checks in between.
 * SpecificTemplateGroupResponse.Data extends it, so the items of a group answer arrive as this
 * type. TemplateConverter wraps each non-null instance in a TemplateItem and matches its
 * templateCode against favourite records. Numeric fields that were never set read as 0, and text
 * fields read as null.
 */
package com.dordeno.mobile.platform.template.db.entity;

/**
 * One template of a group as the template API lists it (table "TemplatePackageDetail").
 */
public class QETemplateInfo {
    /**
     * Boxed so it can be null; the int and long fields below can only fall back to 0.
     */
    public Long _id;
    /**
     * TemplateConverter.attachCollect compares this with QECollect.templateCode using equals. A
     * null code never matches, so that item gets no favourite record.
     */
    public String templateCode;
    /**
     * QECollect keeps a groupCode too, but only templateCode is compared when attaching. Items in
     * different groups that share a template code therefore get the same record.
     */
    public String groupCode;
    /**
     * orderNo, orderNoFromInfo and orderNoFromTemplate are three independent ints, and nothing
     * here chooses between them. A sort has to name the one it uses.
     */
    public int orderNo;
    public int orderNoFromInfo;
    public String icon;
    /**
     * The version bounds are held as text. String comparison is lexicographic, so
     * "10".compareTo("9") is negative; a numeric check needs a parse first.
     */
    public String appmincode;
    public String appmaxcode;
    public String channel;
    public int platform;
    public String publishType;
    public long publishTime;
    /**
     * An absent value also reads as 0, so 0 cannot tell "not set" from a real zero.
     */
    public long expireTime;
    public int newcount;
    public String banner;
    public int size;
    public int state;
    public String countryCode;
    public String lang;
    /**
     * title and titleFromTemplate, and intro and introFromTemplate, are stored side by side. Each
     * setter writes only its own field, so updating one leaves the other unchanged.
     */
    public String title;
    public String intro;
    /**
     * TemplateCategory's note says the model strings are its lowercase values, such as "filter".
     * Comparing this field with getValue() using equals is case-sensitive.
     */
    public String model;
    public int productId;
    /**
     * event and eventFromTemplateInfo are separate text fields; nothing here merges them.
     */
    public String event;
    public int templateType;
    public int templateCountryId;
    public int version;
    public int type;
    public int isShow;
    public String tcid;
    public String subTcid;
    public int sceneCode;
    public int orderNoFromTemplate;
    public String iconFromTemplate;
    public String showImg;
    public String previewurl;
    public int previewtype;
    /**
     * filesize and size are separate ints. Neither can hold a value above 2,147,483,647.
     */
    public int filesize;
    public String filename;
    public String fileformat;
    /**
     * This is text, unlike TemplateAudioInfo.duration, which is an int in milliseconds. This class
     * does no conversion between the two.
     */
    public String duration;
    public String author;
    public String extraInfo;
    public int likecount;
    public int points;
    public String virUrl;
    public int virFlag;
    /**
     * TemplateRequest has its own downUrl field. Copying this value there is a plain assignment,
     * so later changes to either object do not reach the other.
     */
    public String downUrl;
    /**
     * Both default to 0 when absent. An integer width / height taken from an unfilled record would
     * throw ArithmeticException.
     */
    public int width;
    public int height;
    public int audioFlag;
    public String templateExtend;
    public int templateImgLength;
    public int templateTextLength;
    public int auid;
    /**
     * These flags are ints, not booleans. A test for "!= 0" and a test for "== 1" give different
     * answers if the value is, say, 2.
     */
    public int newFlag;
    public int recommendFlag;
    public int hotFlag;
    /**
     * This and the FromTemplate fields below are a second copy of state, version bounds, times,
     * title, intro and model. They are kept independently of the plain-named fields above.
     */
    public int stateFromTemplate;
    public String appmincodeFromTemplate;
    public String appmaxcodeFromTemplate;
    public int downcount;
    public long publishTimeFromTemplate;
    public long expireTimeFromTemplate;
    public String titleFromTemplate;
    public String introFromTemplate;
    public String eventFromTemplateInfo;
    public String modelFromTemplate;
    public String extendFromTemplateInfoCountry;
    public String templateRule;
    public String wordInfo;
    public String imageInfo;
    /**
     * Stored as an int, with no unit or currency carried alongside.
     */
    public int price;
    public String tagId;
    /**
     * Unlike the int order fields, this one is text, so ordering by it numerically needs a parse
     * first.
     */
    public String singleTemplateOrderNo;
    public String extend;
    public int showEditFlag;
    /**
     * Last field. A new column belongs after it and at the same position in the full constructor.
     */
    public int flagForGroup;

    /**
     * Required in the source: SpecificTemplateGroupResponse.Data declares no constructor, so its
     * implicit one calls super(). Without this form it would not compile.
     */
    public QETemplateInfo() {
    }

    /**
     * Takes all 78 fields in declaration order, purely by position. Many neighbours share a type
     * (appmincode and appmaxcode, width and height), so a swap compiles silently.
     */
    public QETemplateInfo(Long _id, String templateCode, String groupCode, int orderNo, int orderNoFromInfo, String icon, String appmincode, String appmaxcode, String channel, int platform, String publishType, long publishTime, long expireTime, int newcount, String banner, int size, int state, String countryCode, String lang, String title, String intro, String model, int productId, String event, int templateType, int templateCountryId, int version, int type, int isShow, String tcid, String subTcid, int sceneCode, int orderNoFromTemplate, String iconFromTemplate, String showImg, String previewurl, int previewtype, int filesize, String filename, String fileformat, String duration, String author, String extraInfo, int likecount, int points, String virUrl, int virFlag, String downUrl, int width, int height, int audioFlag, String templateExtend, int templateImgLength, int templateTextLength, int auid, int newFlag, int recommendFlag, int hotFlag, int stateFromTemplate, String appmincodeFromTemplate, String appmaxcodeFromTemplate, int downcount, long publishTimeFromTemplate, long expireTimeFromTemplate, String titleFromTemplate, String introFromTemplate, String eventFromTemplateInfo, String modelFromTemplate, String extendFromTemplateInfoCountry, String templateRule, String wordInfo, String imageInfo, int price, String tagId, String singleTemplateOrderNo, String extend, int showEditFlag, int flagForGroup) {
        this._id = _id;
        this.templateCode = templateCode;
        this.groupCode = groupCode;
        this.orderNo = orderNo;
        this.orderNoFromInfo = orderNoFromInfo;
        this.icon = icon;
        this.appmincode = appmincode;
        this.appmaxcode = appmaxcode;
        this.channel = channel;
        this.platform = platform;
        this.publishType = publishType;
        this.publishTime = publishTime;
        this.expireTime = expireTime;
        this.newcount = newcount;
        this.banner = banner;
        this.size = size;
        this.state = state;
        this.countryCode = countryCode;
        this.lang = lang;
        this.title = title;
        this.intro = intro;
        this.model = model;
        this.productId = productId;
        this.event = event;
        this.templateType = templateType;
        this.templateCountryId = templateCountryId;
        this.version = version;
        this.type = type;
        this.isShow = isShow;
        this.tcid = tcid;
        this.subTcid = subTcid;
        this.sceneCode = sceneCode;
        this.orderNoFromTemplate = orderNoFromTemplate;
        this.iconFromTemplate = iconFromTemplate;
        this.showImg = showImg;
        this.previewurl = previewurl;
        this.previewtype = previewtype;
        this.filesize = filesize;
        this.filename = filename;
        this.fileformat = fileformat;
        this.duration = duration;
        this.author = author;
        this.extraInfo = extraInfo;
        this.likecount = likecount;
        this.points = points;
        this.virUrl = virUrl;
        this.virFlag = virFlag;
        this.downUrl = downUrl;
        this.width = width;
        this.height = height;
        this.audioFlag = audioFlag;
        this.templateExtend = templateExtend;
        this.templateImgLength = templateImgLength;
        this.templateTextLength = templateTextLength;
        this.auid = auid;
        this.newFlag = newFlag;
        this.recommendFlag = recommendFlag;
        this.hotFlag = hotFlag;
        this.stateFromTemplate = stateFromTemplate;
        this.appmincodeFromTemplate = appmincodeFromTemplate;
        this.appmaxcodeFromTemplate = appmaxcodeFromTemplate;
        this.downcount = downcount;
        this.publishTimeFromTemplate = publishTimeFromTemplate;
        this.expireTimeFromTemplate = expireTimeFromTemplate;
        this.titleFromTemplate = titleFromTemplate;
        this.introFromTemplate = introFromTemplate;
        this.eventFromTemplateInfo = eventFromTemplateInfo;
        this.modelFromTemplate = modelFromTemplate;
        this.extendFromTemplateInfoCountry = extendFromTemplateInfoCountry;
        this.templateRule = templateRule;
        this.wordInfo = wordInfo;
        this.imageInfo = imageInfo;
        this.price = price;
        this.tagId = tagId;
        this.singleTemplateOrderNo = singleTemplateOrderNo;
        this.extend = extend;
        this.showEditFlag = showEditFlag;
        this.flagForGroup = flagForGroup;
    }

    /**
     * Returns the boxed id, which may be null. Assigning it to a long unboxes it and throws
     * NullPointerException.
     */
    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public String getTemplateCode() {
        return templateCode;
    }

    /**
     * Changing the code changes which favourite record matches on the next attachCollect pass.
     */
    public void setTemplateCode(String templateCode) {
        this.templateCode = templateCode;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    /**
     * Returns only orderNo; the other order fields are read through their own getters.
     */
    public int getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(int orderNo) {
        this.orderNo = orderNo;
    }

    public int getOrderNoFromInfo() {
        return orderNoFromInfo;
    }

    public void setOrderNoFromInfo(int orderNoFromInfo) {
        this.orderNoFromInfo = orderNoFromInfo;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * Returns the raw text bound with no parsing.
     */
    public String getAppmincode() {
        return appmincode;
    }

    public void setAppmincode(String appmincode) {
        this.appmincode = appmincode;
    }

    public String getAppmaxcode() {
        return appmaxcode;
    }

    public void setAppmaxcode(String appmaxcode) {
        this.appmaxcode = appmaxcode;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public String getPublishType() {
        return publishType;
    }

    public void setPublishType(String publishType) {
        this.publishType = publishType;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    /**
     * Returns 0 both for "not set" and for a stored zero.
     */
    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public int getNewcount() {
        return newcount;
    }

    public void setNewcount(int newcount) {
        this.newcount = newcount;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    /**
     * Reads only title; titleFromTemplate has its own getter further down.
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    /**
     * Returns the model text exactly as stored, including its case.
     */
    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public int getTemplateType() {
        return templateType;
    }

    public void setTemplateType(int templateType) {
        this.templateType = templateType;
    }

    public int getTemplateCountryId() {
        return templateCountryId;
    }

    public void setTemplateCountryId(int templateCountryId) {
        this.templateCountryId = templateCountryId;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIsShow() {
        return isShow;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }

    public String getTcid() {
        return tcid;
    }

    public void setTcid(String tcid) {
        this.tcid = tcid;
    }

    public String getSubTcid() {
        return subTcid;
    }

    public void setSubTcid(String subTcid) {
        this.subTcid = subTcid;
    }

    public int getSceneCode() {
        return sceneCode;
    }

    public void setSceneCode(int sceneCode) {
        this.sceneCode = sceneCode;
    }

    public int getOrderNoFromTemplate() {
        return orderNoFromTemplate;
    }

    public void setOrderNoFromTemplate(int orderNoFromTemplate) {
        this.orderNoFromTemplate = orderNoFromTemplate;
    }

    public String getIconFromTemplate() {
        return iconFromTemplate;
    }

    public void setIconFromTemplate(String iconFromTemplate) {
        this.iconFromTemplate = iconFromTemplate;
    }

    public String getShowImg() {
        return showImg;
    }

    public void setShowImg(String showImg) {
        this.showImg = showImg;
    }

    public String getPreviewurl() {
        return previewurl;
    }

    public void setPreviewurl(String previewurl) {
        this.previewurl = previewurl;
    }

    public int getPreviewtype() {
        return previewtype;
    }

    public void setPreviewtype(int previewtype) {
        this.previewtype = previewtype;
    }

    public int getFilesize() {
        return filesize;
    }

    public void setFilesize(int filesize) {
        this.filesize = filesize;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getFileformat() {
        return fileformat;
    }

    public void setFileformat(String fileformat) {
        this.fileformat = fileformat;
    }

    /**
     * Returns the text form; a caller that needs a number has to parse it.
     */
    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public int getLikecount() {
        return likecount;
    }

    public void setLikecount(int likecount) {
        this.likecount = likecount;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public String getVirUrl() {
        return virUrl;
    }

    public void setVirUrl(String virUrl) {
        this.virUrl = virUrl;
    }

    public int getVirFlag() {
        return virFlag;
    }

    public void setVirFlag(int virFlag) {
        this.virFlag = virFlag;
    }

    /**
     * Returns null if the answer carried no download address.
     */
    public String getDownUrl() {
        return downUrl;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    /**
     * Returns 0 when unset; see the width and height fields for the division case.
     */
    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getAudioFlag() {
        return audioFlag;
    }

    public void setAudioFlag(int audioFlag) {
        this.audioFlag = audioFlag;
    }

    public String getTemplateExtend() {
        return templateExtend;
    }

    public void setTemplateExtend(String templateExtend) {
        this.templateExtend = templateExtend;
    }

    public int getTemplateImgLength() {
        return templateImgLength;
    }

    public void setTemplateImgLength(int templateImgLength) {
        this.templateImgLength = templateImgLength;
    }

    public int getTemplateTextLength() {
        return templateTextLength;
    }

    public void setTemplateTextLength(int templateTextLength) {
        this.templateTextLength = templateTextLength;
    }

    public int getAuid() {
        return auid;
    }

    public void setAuid(int auid) {
        this.auid = auid;
    }

    /**
     * Returns the raw int; a caller decides which values count as set.
     */
    public int getNewFlag() {
        return newFlag;
    }

    public void setNewFlag(int newFlag) {
        this.newFlag = newFlag;
    }

    public int getRecommendFlag() {
        return recommendFlag;
    }

    public void setRecommendFlag(int recommendFlag) {
        this.recommendFlag = recommendFlag;
    }

    public int getHotFlag() {
        return hotFlag;
    }

    public void setHotFlag(int hotFlag) {
        this.hotFlag = hotFlag;
    }

    /**
     * Independent of getState; the two can differ for the same record.
     */
    public int getStateFromTemplate() {
        return stateFromTemplate;
    }

    public void setStateFromTemplate(int stateFromTemplate) {
        this.stateFromTemplate = stateFromTemplate;
    }

    public String getAppmincodeFromTemplate() {
        return appmincodeFromTemplate;
    }

    public void setAppmincodeFromTemplate(String appmincodeFromTemplate) {
        this.appmincodeFromTemplate = appmincodeFromTemplate;
    }

    public String getAppmaxcodeFromTemplate() {
        return appmaxcodeFromTemplate;
    }

    public void setAppmaxcodeFromTemplate(String appmaxcodeFromTemplate) {
        this.appmaxcodeFromTemplate = appmaxcodeFromTemplate;
    }

    public int getDowncount() {
        return downcount;
    }

    public void setDowncount(int downcount) {
        this.downcount = downcount;
    }

    public long getPublishTimeFromTemplate() {
        return publishTimeFromTemplate;
    }

    public void setPublishTimeFromTemplate(long publishTimeFromTemplate) {
        this.publishTimeFromTemplate = publishTimeFromTemplate;
    }

    public long getExpireTimeFromTemplate() {
        return expireTimeFromTemplate;
    }

    public void setExpireTimeFromTemplate(long expireTimeFromTemplate) {
        this.expireTimeFromTemplate = expireTimeFromTemplate;
    }

    /**
     * Returns only the second title; no fallback to title happens here.
     */
    public String getTitleFromTemplate() {
        return titleFromTemplate;
    }

    public void setTitleFromTemplate(String titleFromTemplate) {
        this.titleFromTemplate = titleFromTemplate;
    }

    public String getIntroFromTemplate() {
        return introFromTemplate;
    }

    public void setIntroFromTemplate(String introFromTemplate) {
        this.introFromTemplate = introFromTemplate;
    }

    public String getEventFromTemplateInfo() {
        return eventFromTemplateInfo;
    }

    public void setEventFromTemplateInfo(String eventFromTemplateInfo) {
        this.eventFromTemplateInfo = eventFromTemplateInfo;
    }

    public String getModelFromTemplate() {
        return modelFromTemplate;
    }

    public void setModelFromTemplate(String modelFromTemplate) {
        this.modelFromTemplate = modelFromTemplate;
    }

    public String getExtendFromTemplateInfoCountry() {
        return extendFromTemplateInfoCountry;
    }

    public void setExtendFromTemplateInfoCountry(String extendFromTemplateInfoCountry) {
        this.extendFromTemplateInfoCountry = extendFromTemplateInfoCountry;
    }

    public String getTemplateRule() {
        return templateRule;
    }

    public void setTemplateRule(String templateRule) {
        this.templateRule = templateRule;
    }

    public String getWordInfo() {
        return wordInfo;
    }

    public void setWordInfo(String wordInfo) {
        this.wordInfo = wordInfo;
    }

    public String getImageInfo() {
        return imageInfo;
    }

    public void setImageInfo(String imageInfo) {
        this.imageInfo = imageInfo;
    }

    /**
     * Returns 0 both when the price is unset and when it is a stored zero.
     */
    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    /**
     * Returns the text order value, not a parsed number.
     */
    public String getSingleTemplateOrderNo() {
        return singleTemplateOrderNo;
    }

    public void setSingleTemplateOrderNo(String singleTemplateOrderNo) {
        this.singleTemplateOrderNo = singleTemplateOrderNo;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public int getShowEditFlag() {
        return showEditFlag;
    }

    public void setShowEditFlag(int showEditFlag) {
        this.showEditFlag = showEditFlag;
    }

    public int getFlagForGroup() {
        return flagForGroup;
    }

    /**
     * Like every setter here, it stores the value as given, with no range check.
     */
    public void setFlagForGroup(int flagForGroup) {
        this.flagForGroup = flagForGroup;
    }
}
