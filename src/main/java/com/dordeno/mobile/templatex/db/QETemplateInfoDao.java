/*
 * Maps QETemplateInfo objects to rows of the SQLite table TemplatePackageDetail through greenDAO's
 * AbstractDao, keyed by a Long _id. The Properties ordinals, the column list in createTable, the
 * 1-based bind indexes in both bindValues overloads and the 0-based cursor reads in both
 * readEntity methods all follow one order of 78 columns. Adding, removing or moving a column
 * therefore means changing every one of those places together, or values land in the wrong
 * columns. Writes go from the entity through bindValues into a prepared statement, and
 * updateKeyAfterInsert then hands the new row id back to the entity. Reads go from a cursor
 * through readEntity, either building a new object or overwriting one the caller already holds,
 * while readKey pulls out only the key.
 */
package com.dordeno.mobile.templatex.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dordeno.mobile.platform.template.db.entity.QETemplateInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TemplatePackageDetail".
 */
public class QETemplateInfoDao extends AbstractDao<QETemplateInfo, Long> {

    /**
     * Table name as the base class and callers see it. createTable and dropTable write the same
     * name inline instead of reading this constant, so renaming the table means editing all three
     * places plus any raw SQL elsewhere that uses the name.
     */
    public static final String TABLENAME = "TemplatePackageDetail";

    /**
     * Properties of entity QETemplateInfo
     */
    public static class Properties {
        /**
         * Each Property gives, in order, the ordinal, the Java type, the property name, a
         * primary-key flag and the column name. The ordinal is the column's 0-based position
         * relative to offset in readEntity, and is one less than its bind index in bindValues, so
         * Id at ordinal 0 binds at 1 and reads at offset + 0. Id is the only property with the key
         * flag set and the only boxed Long, which lets it stay null until the row is inserted.
         */
        public final static Property Id = new Property(0, Long.class, "_id", true, "_id");
        /**
         * TemplateCode is the first String property. Every String property maps to a nullable TEXT
         * column, is skipped in bindValues when null, and is read back as null when the column is
         * NULL, so a null survives a full round trip.
         */
        public final static Property TemplateCode = new Property(1, String.class, "templateCode", false, "templateCode");
        public final static Property GroupCode = new Property(2, String.class, "groupCode", false, "groupCode");
        /**
         * OrderNo is the first primitive int property. Every int property maps to an INTEGER NOT
         * NULL column and is always bound. The stored value is whatever the getter returns, never
         * NULL, so no int field can express a missing value.
         */
        public final static Property OrderNo = new Property(3, int.class, "orderNo", false, "orderNo");
        public final static Property OrderNoFromInfo = new Property(4, int.class, "orderNoFromInfo", false, "orderNoFromInfo");
        public final static Property Icon = new Property(5, String.class, "icon", false, "icon");
        public final static Property Appmincode = new Property(6, String.class, "appmincode", false, "appmincode");
        public final static Property Appmaxcode = new Property(7, String.class, "appmaxcode", false, "appmaxcode");
        public final static Property Channel = new Property(8, String.class, "channel", false, "channel");
        public final static Property Platform = new Property(9, int.class, "platform", false, "platform");
        public final static Property PublishType = new Property(10, String.class, "publishType", false, "publishType");
        /**
         * PublishTime, and ExpireTime below it, are declared with long, not int. They are bound
         * with bindLong and read with getLong with no narrowing, so they hold the full 64-bit
         * range. The int properties pass through getInt when read instead.
         */
        public final static Property PublishTime = new Property(11, long.class, "publishTime", false, "publishTime");
        public final static Property ExpireTime = new Property(12, long.class, "expireTime", false, "expireTime");
        public final static Property Newcount = new Property(13, int.class, "newcount", false, "newcount");
        public final static Property Banner = new Property(14, String.class, "banner", false, "banner");
        public final static Property Size = new Property(15, int.class, "size", false, "size");
        public final static Property State = new Property(16, int.class, "state", false, "state");
        public final static Property CountryCode = new Property(17, String.class, "countryCode", false, "countryCode");
        public final static Property Lang = new Property(18, String.class, "lang", false, "lang");
        public final static Property Title = new Property(19, String.class, "title", false, "title");
        public final static Property Intro = new Property(20, String.class, "intro", false, "intro");
        public final static Property Model = new Property(21, String.class, "model", false, "model");
        public final static Property ProductId = new Property(22, int.class, "productId", false, "productId");
        public final static Property Event = new Property(23, String.class, "event", false, "event");
        public final static Property TemplateType = new Property(24, int.class, "templateType", false, "templateType");
        public final static Property TemplateCountryId = new Property(25, int.class, "templateCountryId", false, "templateCountryId");
        public final static Property Version = new Property(26, int.class, "version", false, "version");
        public final static Property Type = new Property(27, int.class, "type", false, "type");
        public final static Property IsShow = new Property(28, int.class, "isShow", false, "isShow");
        public final static Property Tcid = new Property(29, String.class, "tcid", false, "tcid");
        public final static Property SubTcid = new Property(30, String.class, "subTcid", false, "subTcid");
        public final static Property SceneCode = new Property(31, int.class, "sceneCode", false, "sceneCode");
        public final static Property OrderNoFromTemplate = new Property(32, int.class, "orderNoFromTemplate", false, "orderNoFromTemplate");
        public final static Property IconFromTemplate = new Property(33, String.class, "iconFromTemplate", false, "iconFromTemplate");
        public final static Property ShowImg = new Property(34, String.class, "showImg", false, "showImg");
        public final static Property Previewurl = new Property(35, String.class, "previewurl", false, "previewurl");
        /**
         * Ordinal 62 is PublishTimeFromTemplate, which reads from cursor index offset + 62 and
         * binds at parameter 63. The column names here match the property names exactly, so a
         * query built from Properties.PublishTimeFromTemplate.columnName and one written by hand
         * agree.
         */
        public final static Property Previewtype = new Property(36, int.class, "previewtype", false, "previewtype");
        public final static Property Filesize = new Property(37, int.class, "filesize", false, "filesize");
        public final static Property Filename = new Property(38, String.class, "filename", false, "filename");
        public final static Property Fileformat = new Property(39, String.class, "fileformat", false, "fileformat");
        public final static Property Duration = new Property(40, String.class, "duration", false, "duration");
        public final static Property Author = new Property(41, String.class, "author", false, "author");
        public final static Property ExtraInfo = new Property(42, String.class, "extraInfo", false, "extraInfo");
        public final static Property Likecount = new Property(43, int.class, "likecount", false, "likecount");
        public final static Property Points = new Property(44, int.class, "points", false, "points");
        public final static Property VirUrl = new Property(45, String.class, "virUrl", false, "virUrl");
        public final static Property VirFlag = new Property(46, int.class, "virFlag", false, "virFlag");
        public final static Property DownUrl = new Property(47, String.class, "downUrl", false, "downUrl");
        public final static Property Width = new Property(48, int.class, "width", false, "width");
        public final static Property Height = new Property(49, int.class, "height", false, "height");
        public final static Property AudioFlag = new Property(50, int.class, "audioFlag", false, "audioFlag");
        public final static Property TemplateExtend = new Property(51, String.class, "templateExtend", false, "templateExtend");
        public final static Property TemplateImgLength = new Property(52, int.class, "templateImgLength", false, "templateImgLength");
        public final static Property TemplateTextLength = new Property(53, int.class, "templateTextLength", false, "templateTextLength");
        public final static Property Auid = new Property(54, int.class, "auid", false, "auid");
        public final static Property NewFlag = new Property(55, int.class, "newFlag", false, "newFlag");
        public final static Property RecommendFlag = new Property(56, int.class, "recommendFlag", false, "recommendFlag");
        public final static Property HotFlag = new Property(57, int.class, "hotFlag", false, "hotFlag");
        public final static Property StateFromTemplate = new Property(58, int.class, "stateFromTemplate", false, "stateFromTemplate");
        public final static Property AppmincodeFromTemplate = new Property(59, String.class, "appmincodeFromTemplate", false, "appmincodeFromTemplate");
        public final static Property AppmaxcodeFromTemplate = new Property(60, String.class, "appmaxcodeFromTemplate", false, "appmaxcodeFromTemplate");
        public final static Property Downcount = new Property(61, int.class, "downcount", false, "downcount");
        public final static Property PublishTimeFromTemplate = new Property(62, long.class, "publishTimeFromTemplate", false, "publishTimeFromTemplate");
        public final static Property ExpireTimeFromTemplate = new Property(63, long.class, "expireTimeFromTemplate", false, "expireTimeFromTemplate");
        public final static Property TitleFromTemplate = new Property(64, String.class, "titleFromTemplate", false, "titleFromTemplate");
        public final static Property IntroFromTemplate = new Property(65, String.class, "introFromTemplate", false, "introFromTemplate");
        public final static Property EventFromTemplateInfo = new Property(66, String.class, "eventFromTemplateInfo", false, "eventFromTemplateInfo");
        public final static Property ModelFromTemplate = new Property(67, String.class, "modelFromTemplate", false, "modelFromTemplate");
        public final static Property ExtendFromTemplateInfoCountry = new Property(68, String.class, "extendFromTemplateInfoCountry", false, "extendFromTemplateInfoCountry");
        public final static Property TemplateRule = new Property(69, String.class, "templateRule", false, "templateRule");
        public final static Property WordInfo = new Property(70, String.class, "wordInfo", false, "wordInfo");
        public final static Property ImageInfo = new Property(71, String.class, "imageInfo", false, "imageInfo");
        public final static Property Price = new Property(72, int.class, "price", false, "price");
        /**
         * TagId is the only property whose column name differs from its property name: the Java
         * side uses tagId, but the table column is number. Queries must use
         * Properties.TagId.columnName or the literal number. Filtering on a column called tagId
         * would fail because createTable never creates one.
         */
        public final static Property TagId = new Property(73, String.class, "tagId", false, "number");
        public final static Property SingleTemplateOrderNo = new Property(74, String.class, "singleTemplateOrderNo", false, "singleTemplateOrderNo");
        public final static Property Extend = new Property(75, String.class, "extend", false, "extend");
        public final static Property ShowEditFlag = new Property(76, int.class, "showEditFlag", false, "showEditFlag");
        /**
         * FlagForGroup is the last property, ordinal 77, giving 78 columns in total. It binds at
         * parameter 78 and reads at offset + 77, and these are the highest index used by
         * bindValues and by readEntity. A new column added after it would take ordinal 78 and bind
         * index 79.
         */
        public final static Property FlagForGroup = new Property(77, int.class, "flagForGroup", false, "flagForGroup");
    }


    /**
     * Normally built by the DAO session, not by callers. Both the table metadata in config and the
     * session are passed unchanged to AbstractDao, which uses them to prepare statements and run
     * the generic insert, load, update and delete operations that call back into the methods
     * below.
     */
    public QETemplateInfoDao(DaoConfig config, TemplateDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the prefix turns the statement into a no-op when the table
        // already exists, so it can run on every database open. With false, an existing table
        // makes SQLite reject the CREATE and execSQL throws.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column types follow the property types. String becomes nullable TEXT. int and long
        // become INTEGER NOT NULL. The Long key becomes INTEGER PRIMARY KEY AUTOINCREMENT, which
        // in SQLite makes _id an alias of the rowid that is assigned when NULL is inserted and
        // never reused after a delete. Column 73 is created as number to match Properties.TagId.
        db.execSQL("CREATE TABLE " + constraint + "\"TemplatePackageDetail\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"templateCode\" TEXT," + // 1: templateCode
                "\"groupCode\" TEXT," + // 2: groupCode
                "\"orderNo\" INTEGER NOT NULL ," + // 3: orderNo
                "\"orderNoFromInfo\" INTEGER NOT NULL ," + // 4: orderNoFromInfo
                "\"icon\" TEXT," + // 5: icon
                "\"appmincode\" TEXT," + // 6: appmincode
                "\"appmaxcode\" TEXT," + // 7: appmaxcode
                "\"channel\" TEXT," + // 8: channel
                "\"platform\" INTEGER NOT NULL ," + // 9: platform
                "\"publishType\" TEXT," + // 10: publishType
                "\"publishTime\" INTEGER NOT NULL ," + // 11: publishTime
                "\"expireTime\" INTEGER NOT NULL ," + // 12: expireTime
                "\"newcount\" INTEGER NOT NULL ," + // 13: newcount
                "\"banner\" TEXT," + // 14: banner
                "\"size\" INTEGER NOT NULL ," + // 15: size
                "\"state\" INTEGER NOT NULL ," + // 16: state
                "\"countryCode\" TEXT," + // 17: countryCode
                "\"lang\" TEXT," + // 18: lang
                "\"title\" TEXT," + // 19: title
                "\"intro\" TEXT," + // 20: intro
                "\"model\" TEXT," + // 21: model
                "\"productId\" INTEGER NOT NULL ," + // 22: productId
                "\"event\" TEXT," + // 23: event
                "\"templateType\" INTEGER NOT NULL ," + // 24: templateType
                "\"templateCountryId\" INTEGER NOT NULL ," + // 25: templateCountryId
                "\"version\" INTEGER NOT NULL ," + // 26: version
                "\"type\" INTEGER NOT NULL ," + // 27: type
                "\"isShow\" INTEGER NOT NULL ," + // 28: isShow
                "\"tcid\" TEXT," + // 29: tcid
                "\"subTcid\" TEXT," + // 30: subTcid
                "\"sceneCode\" INTEGER NOT NULL ," + // 31: sceneCode
                "\"orderNoFromTemplate\" INTEGER NOT NULL ," + // 32: orderNoFromTemplate
                "\"iconFromTemplate\" TEXT," + // 33: iconFromTemplate
                "\"showImg\" TEXT," + // 34: showImg
                "\"previewurl\" TEXT," + // 35: previewurl
                "\"previewtype\" INTEGER NOT NULL ," + // 36: previewtype
                "\"filesize\" INTEGER NOT NULL ," + // 37: filesize
                "\"filename\" TEXT," + // 38: filename
                "\"fileformat\" TEXT," + // 39: fileformat
                "\"duration\" TEXT," + // 40: duration
                "\"author\" TEXT," + // 41: author
                "\"extraInfo\" TEXT," + // 42: extraInfo
                "\"likecount\" INTEGER NOT NULL ," + // 43: likecount
                "\"points\" INTEGER NOT NULL ," + // 44: points
                "\"virUrl\" TEXT," + // 45: virUrl
                "\"virFlag\" INTEGER NOT NULL ," + // 46: virFlag
                "\"downUrl\" TEXT," + // 47: downUrl
                "\"width\" INTEGER NOT NULL ," + // 48: width
                "\"height\" INTEGER NOT NULL ," + // 49: height
                "\"audioFlag\" INTEGER NOT NULL ," + // 50: audioFlag
                "\"templateExtend\" TEXT," + // 51: templateExtend
                "\"templateImgLength\" INTEGER NOT NULL ," + // 52: templateImgLength
                "\"templateTextLength\" INTEGER NOT NULL ," + // 53: templateTextLength
                "\"auid\" INTEGER NOT NULL ," + // 54: auid
                "\"newFlag\" INTEGER NOT NULL ," + // 55: newFlag
                "\"recommendFlag\" INTEGER NOT NULL ," + // 56: recommendFlag
                "\"hotFlag\" INTEGER NOT NULL ," + // 57: hotFlag
                "\"stateFromTemplate\" INTEGER NOT NULL ," + // 58: stateFromTemplate
                "\"appmincodeFromTemplate\" TEXT," + // 59: appmincodeFromTemplate
                "\"appmaxcodeFromTemplate\" TEXT," + // 60: appmaxcodeFromTemplate
                "\"downcount\" INTEGER NOT NULL ," + // 61: downcount
                "\"publishTimeFromTemplate\" INTEGER NOT NULL ," + // 62: publishTimeFromTemplate
                "\"expireTimeFromTemplate\" INTEGER NOT NULL ," + // 63: expireTimeFromTemplate
                "\"titleFromTemplate\" TEXT," + // 64: titleFromTemplate
                "\"introFromTemplate\" TEXT," + // 65: introFromTemplate
                "\"eventFromTemplateInfo\" TEXT," + // 66: eventFromTemplateInfo
                "\"modelFromTemplate\" TEXT," + // 67: modelFromTemplate
                "\"extendFromTemplateInfoCountry\" TEXT," + // 68: extendFromTemplateInfoCountry
                "\"templateRule\" TEXT," + // 69: templateRule
                "\"wordInfo\" TEXT," + // 70: wordInfo
                "\"imageInfo\" TEXT," + // 71: imageInfo
                "\"price\" INTEGER NOT NULL ," + // 72: price
                "\"number\" TEXT," + // 73: tagId
                "\"singleTemplateOrderNo\" TEXT," + // 74: singleTemplateOrderNo
                "\"extend\" TEXT," + // 75: extend
                "\"showEditFlag\" INTEGER NOT NULL ," + // 76: showEditFlag
                "\"flagForGroup\" INTEGER NOT NULL );"); // 77: flagForGroup
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a table that is not there is a no-op. With false, execSQL
        // throws in that case. The table is dropped together with all of its rows, so anything
        // that must survive, for example across a schema change, has to be copied out before this
        // runs.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TemplatePackageDetail\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, QETemplateInfo entity) {
        // The statement is prepared once and reused for many entities, and every nullable field
        // below is skipped rather than bound when it is null. Clearing first resets every
        // parameter to NULL. Without it, a null field would quietly keep the value bound for the
        // previous entity.
        stmt.clearBindings();

        // When id is null, parameter 1 stays NULL, so on insert the AUTOINCREMENT key assigns the
        // next id. A non-null id is written exactly as given, so the caller decides the key and
        // must keep it from clashing with an existing row on a plain insert.
        Long id = entity.get_id();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Each String field follows this pattern: the getter is read once into a local, and only a
        // non-null value is bound, at its ordinal plus one. For example, templateCode has ordinal
        // 1 and binds at index 2, groupCode has ordinal 2 and binds at 3, and a null value leaves
        // the parameter NULL from clearBindings.
        String templateCode = entity.getTemplateCode();
        if (templateCode != null) {
            stmt.bindString(2, templateCode);
        }
 
        String groupCode = entity.getGroupCode();
        if (groupCode != null) {
            stmt.bindString(3, groupCode);
        }
        // Primitive int fields are bound unconditionally through bindLong, which widens the int to
        // a long. These parameters can never be NULL, which is what the NOT NULL columns from
        // createTable require. orderNo has ordinal 3 and binds at 4.
        stmt.bindLong(4, entity.getOrderNo());
        stmt.bindLong(5, entity.getOrderNoFromInfo());
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(6, icon);
        }
 
        String appmincode = entity.getAppmincode();
        if (appmincode != null) {
            stmt.bindString(7, appmincode);
        }
 
        String appmaxcode = entity.getAppmaxcode();
        if (appmaxcode != null) {
            stmt.bindString(8, appmaxcode);
        }
 
        String channel = entity.getChannel();
        if (channel != null) {
            stmt.bindString(9, channel);
        }
        // platform has ordinal 9 and binds at 10. The indexes here are written as literals, not
        // taken from Properties, so moving a property in Properties without renumbering these
        // literals would quietly shift values into neighbouring columns.
        stmt.bindLong(10, entity.getPlatform());
 
        String publishType = entity.getPublishType();
        if (publishType != null) {
            stmt.bindString(11, publishType);
        }
        // publishTime, expireTime and newcount occupy parameters 12, 13 and 14. The two long
        // fields are bound at full width, while newcount is an int widened to a long, so nothing
        // is lost on write for either kind.
        stmt.bindLong(12, entity.getPublishTime());
        stmt.bindLong(13, entity.getExpireTime());
        stmt.bindLong(14, entity.getNewcount());
 
        String banner = entity.getBanner();
        if (banner != null) {
            stmt.bindString(15, banner);
        }
        stmt.bindLong(16, entity.getSize());
        stmt.bindLong(17, entity.getState());
 
        String countryCode = entity.getCountryCode();
        if (countryCode != null) {
            stmt.bindString(18, countryCode);
        }
 
        String lang = entity.getLang();
        if (lang != null) {
            stmt.bindString(19, lang);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(20, title);
        }
 
        String intro = entity.getIntro();
        if (intro != null) {
            stmt.bindString(21, intro);
        }
 
        String model = entity.getModel();
        if (model != null) {
            stmt.bindString(22, model);
        }
        stmt.bindLong(23, entity.getProductId());
 
        String event = entity.getEvent();
        if (event != null) {
            stmt.bindString(24, event);
        }
        stmt.bindLong(25, entity.getTemplateType());
        stmt.bindLong(26, entity.getTemplateCountryId());
        stmt.bindLong(27, entity.getVersion());
        stmt.bindLong(28, entity.getType());
        // This run of five int fields, templateType through isShow, fills parameters 25 to 29 with
        // no null checks in between. Each value is stored exactly as the entity holds it,
        // including zero and negative numbers.
        stmt.bindLong(29, entity.getIsShow());
 
        String tcid = entity.getTcid();
        if (tcid != null) {
            stmt.bindString(30, tcid);
        }
 
        String subTcid = entity.getSubTcid();
        if (subTcid != null) {
            stmt.bindString(31, subTcid);
        }
        stmt.bindLong(32, entity.getSceneCode());
        stmt.bindLong(33, entity.getOrderNoFromTemplate());
 
        String iconFromTemplate = entity.getIconFromTemplate();
        if (iconFromTemplate != null) {
            stmt.bindString(34, iconFromTemplate);
        }
 
        String showImg = entity.getShowImg();
        if (showImg != null) {
            stmt.bindString(35, showImg);
        }
 
        String previewurl = entity.getPreviewurl();
        if (previewurl != null) {
            stmt.bindString(36, previewurl);
        }
        stmt.bindLong(37, entity.getPreviewtype());
        stmt.bindLong(38, entity.getFilesize());
 
        String filename = entity.getFilename();
        if (filename != null) {
            stmt.bindString(39, filename);
        }
 
        String fileformat = entity.getFileformat();
        if (fileformat != null) {
            stmt.bindString(40, fileformat);
        }
 
        String duration = entity.getDuration();
        if (duration != null) {
            stmt.bindString(41, duration);
        }
 
        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(42, author);
        }
 
        String extraInfo = entity.getExtraInfo();
        if (extraInfo != null) {
            stmt.bindString(43, extraInfo);
        }
        stmt.bindLong(44, entity.getLikecount());
        stmt.bindLong(45, entity.getPoints());
 
        String virUrl = entity.getVirUrl();
        if (virUrl != null) {
            stmt.bindString(46, virUrl);
        }
        stmt.bindLong(47, entity.getVirFlag());
 
        String downUrl = entity.getDownUrl();
        if (downUrl != null) {
            stmt.bindString(48, downUrl);
        }
        stmt.bindLong(49, entity.getWidth());
        stmt.bindLong(50, entity.getHeight());
        stmt.bindLong(51, entity.getAudioFlag());
 
        String templateExtend = entity.getTemplateExtend();
        if (templateExtend != null) {
            stmt.bindString(52, templateExtend);
        }
        stmt.bindLong(53, entity.getTemplateImgLength());
        stmt.bindLong(54, entity.getTemplateTextLength());
        // auid, newFlag, recommendFlag, hotFlag and stateFromTemplate fill parameters 55 to 59 in
        // ordinal order 54 to 58. Like every int field, they never produce NULL, so a reader
        // cannot tell an unset value from a stored one.
        stmt.bindLong(55, entity.getAuid());
        stmt.bindLong(56, entity.getNewFlag());
        stmt.bindLong(57, entity.getRecommendFlag());
        stmt.bindLong(58, entity.getHotFlag());
        stmt.bindLong(59, entity.getStateFromTemplate());
 
        String appmincodeFromTemplate = entity.getAppmincodeFromTemplate();
        if (appmincodeFromTemplate != null) {
            stmt.bindString(60, appmincodeFromTemplate);
        }
 
        String appmaxcodeFromTemplate = entity.getAppmaxcodeFromTemplate();
        if (appmaxcodeFromTemplate != null) {
            stmt.bindString(61, appmaxcodeFromTemplate);
        }
        stmt.bindLong(62, entity.getDowncount());
        stmt.bindLong(63, entity.getPublishTimeFromTemplate());
        stmt.bindLong(64, entity.getExpireTimeFromTemplate());
 
        String titleFromTemplate = entity.getTitleFromTemplate();
        if (titleFromTemplate != null) {
            stmt.bindString(65, titleFromTemplate);
        }
 
        String introFromTemplate = entity.getIntroFromTemplate();
        if (introFromTemplate != null) {
            stmt.bindString(66, introFromTemplate);
        }
 
        String eventFromTemplateInfo = entity.getEventFromTemplateInfo();
        if (eventFromTemplateInfo != null) {
            stmt.bindString(67, eventFromTemplateInfo);
        }
 
        String modelFromTemplate = entity.getModelFromTemplate();
        if (modelFromTemplate != null) {
            stmt.bindString(68, modelFromTemplate);
        }
 
        String extendFromTemplateInfoCountry = entity.getExtendFromTemplateInfoCountry();
        if (extendFromTemplateInfoCountry != null) {
            stmt.bindString(69, extendFromTemplateInfoCountry);
        }
 
        String templateRule = entity.getTemplateRule();
        if (templateRule != null) {
            stmt.bindString(70, templateRule);
        }
 
        String wordInfo = entity.getWordInfo();
        if (wordInfo != null) {
            stmt.bindString(71, wordInfo);
        }
 
        String imageInfo = entity.getImageInfo();
        if (imageInfo != null) {
            stmt.bindString(72, imageInfo);
        }
        stmt.bindLong(73, entity.getPrice());
 
        // tagId has ordinal 73 and binds at parameter 74, so the value ends up in the column named
        // number. It is still skipped when null, which leaves number NULL for that row.
        String tagId = entity.getTagId();
        if (tagId != null) {
            stmt.bindString(74, tagId);
        }
 
        String singleTemplateOrderNo = entity.getSingleTemplateOrderNo();
        if (singleTemplateOrderNo != null) {
            stmt.bindString(75, singleTemplateOrderNo);
        }
 
        String extend = entity.getExtend();
        if (extend != null) {
            stmt.bindString(76, extend);
        }
        // showEditFlag and flagForGroup take the last two parameters, 77 and 78. The statement has
        // one placeholder per column, so the indexes must stay contiguous from 1 to 78 and agree
        // with the column order the base class uses when it builds the statement.
        stmt.bindLong(77, entity.getShowEditFlag());
        stmt.bindLong(78, entity.getFlagForGroup());
    }

    /**
     * This overload binds the same 78 values to Android's SQLiteStatement instead of greenDAO's
     * DatabaseStatement wrapper. Which one runs depends on the path the base class takes, so both
     * must be edited together. A difference between them would make the same entity store
     * differently depending on that path.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, QETemplateInfo entity) {
        // Clearing here has the same purpose as in the other overload: a reused SQLiteStatement
        // would otherwise keep the previous entity's value in any nullable parameter that is
        // skipped below.
        stmt.clearBindings();
 
        // A null id again leaves parameter 1 NULL so that SQLite assigns the key. A set id is
        // bound as given, with the same collision rule as the DatabaseStatement overload.
        Long id = entity.get_id();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String templateCode = entity.getTemplateCode();
        if (templateCode != null) {
            stmt.bindString(2, templateCode);
        }
 
        String groupCode = entity.getGroupCode();
        if (groupCode != null) {
            stmt.bindString(3, groupCode);
        }
        stmt.bindLong(4, entity.getOrderNo());
        stmt.bindLong(5, entity.getOrderNoFromInfo());
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(6, icon);
        }
 
        String appmincode = entity.getAppmincode();
        if (appmincode != null) {
            stmt.bindString(7, appmincode);
        }
 
        String appmaxcode = entity.getAppmaxcode();
        if (appmaxcode != null) {
            stmt.bindString(8, appmaxcode);
        }
 
        String channel = entity.getChannel();
        if (channel != null) {
            stmt.bindString(9, channel);
        }
        stmt.bindLong(10, entity.getPlatform());
 
        String publishType = entity.getPublishType();
        if (publishType != null) {
            stmt.bindString(11, publishType);
        }
        stmt.bindLong(12, entity.getPublishTime());
        stmt.bindLong(13, entity.getExpireTime());
        stmt.bindLong(14, entity.getNewcount());
 
        String banner = entity.getBanner();
        if (banner != null) {
            stmt.bindString(15, banner);
        }
        stmt.bindLong(16, entity.getSize());
        stmt.bindLong(17, entity.getState());
 
        String countryCode = entity.getCountryCode();
        if (countryCode != null) {
            stmt.bindString(18, countryCode);
        }
 
        String lang = entity.getLang();
        if (lang != null) {
            stmt.bindString(19, lang);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(20, title);
        }
 
        String intro = entity.getIntro();
        if (intro != null) {
            stmt.bindString(21, intro);
        }
 
        String model = entity.getModel();
        if (model != null) {
            stmt.bindString(22, model);
        }
        stmt.bindLong(23, entity.getProductId());
 
        String event = entity.getEvent();
        if (event != null) {
            stmt.bindString(24, event);
        }
        stmt.bindLong(25, entity.getTemplateType());
        stmt.bindLong(26, entity.getTemplateCountryId());
        stmt.bindLong(27, entity.getVersion());
        stmt.bindLong(28, entity.getType());
        stmt.bindLong(29, entity.getIsShow());
 
        String tcid = entity.getTcid();
        if (tcid != null) {
            stmt.bindString(30, tcid);
        }
 
        String subTcid = entity.getSubTcid();
        if (subTcid != null) {
            stmt.bindString(31, subTcid);
        }
        stmt.bindLong(32, entity.getSceneCode());
        stmt.bindLong(33, entity.getOrderNoFromTemplate());
 
        String iconFromTemplate = entity.getIconFromTemplate();
        if (iconFromTemplate != null) {
            stmt.bindString(34, iconFromTemplate);
        }
 
        String showImg = entity.getShowImg();
        if (showImg != null) {
            stmt.bindString(35, showImg);
        }
 
        String previewurl = entity.getPreviewurl();
        if (previewurl != null) {
            stmt.bindString(36, previewurl);
        }
        stmt.bindLong(37, entity.getPreviewtype());
        stmt.bindLong(38, entity.getFilesize());
 
        String filename = entity.getFilename();
        if (filename != null) {
            stmt.bindString(39, filename);
        }
 
        String fileformat = entity.getFileformat();
        if (fileformat != null) {
            stmt.bindString(40, fileformat);
        }
 
        String duration = entity.getDuration();
        if (duration != null) {
            stmt.bindString(41, duration);
        }
 
        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(42, author);
        }
 
        String extraInfo = entity.getExtraInfo();
        if (extraInfo != null) {
            stmt.bindString(43, extraInfo);
        }
        stmt.bindLong(44, entity.getLikecount());
        stmt.bindLong(45, entity.getPoints());
 
        String virUrl = entity.getVirUrl();
        if (virUrl != null) {
            stmt.bindString(46, virUrl);
        }
        stmt.bindLong(47, entity.getVirFlag());
 
        String downUrl = entity.getDownUrl();
        if (downUrl != null) {
            stmt.bindString(48, downUrl);
        }
        stmt.bindLong(49, entity.getWidth());
        stmt.bindLong(50, entity.getHeight());
        stmt.bindLong(51, entity.getAudioFlag());
 
        String templateExtend = entity.getTemplateExtend();
        if (templateExtend != null) {
            stmt.bindString(52, templateExtend);
        }
        stmt.bindLong(53, entity.getTemplateImgLength());
        stmt.bindLong(54, entity.getTemplateTextLength());
        stmt.bindLong(55, entity.getAuid());
        stmt.bindLong(56, entity.getNewFlag());
        stmt.bindLong(57, entity.getRecommendFlag());
        stmt.bindLong(58, entity.getHotFlag());
        stmt.bindLong(59, entity.getStateFromTemplate());
 
        String appmincodeFromTemplate = entity.getAppmincodeFromTemplate();
        if (appmincodeFromTemplate != null) {
            stmt.bindString(60, appmincodeFromTemplate);
        }
 
        String appmaxcodeFromTemplate = entity.getAppmaxcodeFromTemplate();
        if (appmaxcodeFromTemplate != null) {
            stmt.bindString(61, appmaxcodeFromTemplate);
        }
        stmt.bindLong(62, entity.getDowncount());
        stmt.bindLong(63, entity.getPublishTimeFromTemplate());
        stmt.bindLong(64, entity.getExpireTimeFromTemplate());
 
        String titleFromTemplate = entity.getTitleFromTemplate();
        if (titleFromTemplate != null) {
            stmt.bindString(65, titleFromTemplate);
        }
 
        String introFromTemplate = entity.getIntroFromTemplate();
        if (introFromTemplate != null) {
            stmt.bindString(66, introFromTemplate);
        }
 
        String eventFromTemplateInfo = entity.getEventFromTemplateInfo();
        if (eventFromTemplateInfo != null) {
            stmt.bindString(67, eventFromTemplateInfo);
        }
 
        String modelFromTemplate = entity.getModelFromTemplate();
        if (modelFromTemplate != null) {
            stmt.bindString(68, modelFromTemplate);
        }
 
        String extendFromTemplateInfoCountry = entity.getExtendFromTemplateInfoCountry();
        if (extendFromTemplateInfoCountry != null) {
            stmt.bindString(69, extendFromTemplateInfoCountry);
        }
 
        String templateRule = entity.getTemplateRule();
        if (templateRule != null) {
            stmt.bindString(70, templateRule);
        }
 
        String wordInfo = entity.getWordInfo();
        if (wordInfo != null) {
            stmt.bindString(71, wordInfo);
        }
 
        String imageInfo = entity.getImageInfo();
        if (imageInfo != null) {
            stmt.bindString(72, imageInfo);
        }
        stmt.bindLong(73, entity.getPrice());
 
        // tagId goes to parameter 74, the number column, exactly as in the DatabaseStatement
        // overload. Renumbering it in only one of the two overloads would make tag values depend
        // on which statement type performed the write.
        String tagId = entity.getTagId();
        if (tagId != null) {
            stmt.bindString(74, tagId);
        }
 
        String singleTemplateOrderNo = entity.getSingleTemplateOrderNo();
        if (singleTemplateOrderNo != null) {
            stmt.bindString(75, singleTemplateOrderNo);
        }
 
        String extend = entity.getExtend();
        if (extend != null) {
            stmt.bindString(76, extend);
        }
        stmt.bindLong(77, entity.getShowEditFlag());
        // The final bind at 78 matches FlagForGroup's ordinal 77. Together with the line above, it
        // closes the 1-to-78 range that every placeholder in the statement needs.
        stmt.bindLong(78, entity.getFlagForGroup());
    }

    /**
     * Reads only the key column, so the base class can learn a row's id without constructing the
     * whole entity. The _id column is always expected at offset itself, the first of this DAO's
     * columns in the cursor.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL in the key column comes back as null rather than 0, keeping "no key" distinct
        // from a real id of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * @inheritdoc
     */
    @Override
    public QETemplateInfo readEntity(Cursor cursor, int offset) {
        // Builds a new entity through its 78-argument constructor, whose parameter order must
        // match the ordinals. offset is the cursor index of _id: with offset 0, templateCode is
        // read from index 1, and in a joined cursor where these columns start at index 5, it is
        // read from index 6. Nullable columns are checked with isNull first, so NULL becomes null.
        // NOT NULL columns are read directly with getInt or getLong.
        QETemplateInfo entity = new QETemplateInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // templateCode
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // groupCode
            cursor.getInt(offset + 3), // orderNo
            cursor.getInt(offset + 4), // orderNoFromInfo
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // icon
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // appmincode
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // appmaxcode
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // channel
            cursor.getInt(offset + 9), // platform
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // publishType
            cursor.getLong(offset + 11), // publishTime
            cursor.getLong(offset + 12), // expireTime
            cursor.getInt(offset + 13), // newcount
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // banner
            cursor.getInt(offset + 15), // size
            cursor.getInt(offset + 16), // state
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // countryCode
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // lang
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // title
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // intro
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // model
            cursor.getInt(offset + 22), // productId
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // event
            cursor.getInt(offset + 24), // templateType
            cursor.getInt(offset + 25), // templateCountryId
            cursor.getInt(offset + 26), // version
            cursor.getInt(offset + 27), // type
            cursor.getInt(offset + 28), // isShow
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // tcid
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // subTcid
            cursor.getInt(offset + 31), // sceneCode
            cursor.getInt(offset + 32), // orderNoFromTemplate
            cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33), // iconFromTemplate
            cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34), // showImg
            cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35), // previewurl
            cursor.getInt(offset + 36), // previewtype
            cursor.getInt(offset + 37), // filesize
            cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38), // filename
            cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39), // fileformat
            cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40), // duration
            cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41), // author
            cursor.isNull(offset + 42) ? null : cursor.getString(offset + 42), // extraInfo
            cursor.getInt(offset + 43), // likecount
            cursor.getInt(offset + 44), // points
            cursor.isNull(offset + 45) ? null : cursor.getString(offset + 45), // virUrl
            cursor.getInt(offset + 46), // virFlag
            cursor.isNull(offset + 47) ? null : cursor.getString(offset + 47), // downUrl
            cursor.getInt(offset + 48), // width
            cursor.getInt(offset + 49), // height
            cursor.getInt(offset + 50), // audioFlag
            cursor.isNull(offset + 51) ? null : cursor.getString(offset + 51), // templateExtend
            cursor.getInt(offset + 52), // templateImgLength
            cursor.getInt(offset + 53), // templateTextLength
            cursor.getInt(offset + 54), // auid
            cursor.getInt(offset + 55), // newFlag
            cursor.getInt(offset + 56), // recommendFlag
            cursor.getInt(offset + 57), // hotFlag
            cursor.getInt(offset + 58), // stateFromTemplate
            cursor.isNull(offset + 59) ? null : cursor.getString(offset + 59), // appmincodeFromTemplate
            cursor.isNull(offset + 60) ? null : cursor.getString(offset + 60), // appmaxcodeFromTemplate
            cursor.getInt(offset + 61), // downcount
            cursor.getLong(offset + 62), // publishTimeFromTemplate
            cursor.getLong(offset + 63), // expireTimeFromTemplate
            cursor.isNull(offset + 64) ? null : cursor.getString(offset + 64), // titleFromTemplate
            cursor.isNull(offset + 65) ? null : cursor.getString(offset + 65), // introFromTemplate
            cursor.isNull(offset + 66) ? null : cursor.getString(offset + 66), // eventFromTemplateInfo
            cursor.isNull(offset + 67) ? null : cursor.getString(offset + 67), // modelFromTemplate
            cursor.isNull(offset + 68) ? null : cursor.getString(offset + 68), // extendFromTemplateInfoCountry
            cursor.isNull(offset + 69) ? null : cursor.getString(offset + 69), // templateRule
            cursor.isNull(offset + 70) ? null : cursor.getString(offset + 70), // wordInfo
            cursor.isNull(offset + 71) ? null : cursor.getString(offset + 71), // imageInfo
            cursor.getInt(offset + 72), // price
            cursor.isNull(offset + 73) ? null : cursor.getString(offset + 73), // tagId
            cursor.isNull(offset + 74) ? null : cursor.getString(offset + 74), // singleTemplateOrderNo
            cursor.isNull(offset + 75) ? null : cursor.getString(offset + 75), // extend
            cursor.getInt(offset + 76), // showEditFlag
            cursor.getInt(offset + 77) // flagForGroup
        );
        // The returned object holds only what this cursor row contained. The key comes from offset
        // + 0, just as readKey reads it.
        return entity;
    }
     
    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, QETemplateInfo entity, int offset) {
        // Overwrites every field of an entity the caller already holds, using the same indexes and
        // null rules as the constructor form. An existing object can then be refreshed from the
        // row in place instead of being replaced, and references to it elsewhere see the new
        // values.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTemplateCode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGroupCode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // int columns are read with getInt and no isNull check, relying on the NOT NULL constraint
        // from createTable to guarantee a value. orderNo comes from offset + 3, one below its bind
        // index 4.
        entity.setOrderNo(cursor.getInt(offset + 3));
        entity.setOrderNoFromInfo(cursor.getInt(offset + 4));
        entity.setIcon(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAppmincode(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAppmaxcode(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setChannel(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPlatform(cursor.getInt(offset + 9));
        entity.setPublishType(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        // publishTime and expireTime are read with getLong from offset + 11 and offset + 12,
        // matching the full-width bindLong used when writing, so the 64-bit value comes back
        // unchanged.
        entity.setPublishTime(cursor.getLong(offset + 11));
        entity.setExpireTime(cursor.getLong(offset + 12));
        entity.setNewcount(cursor.getInt(offset + 13));
        entity.setBanner(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setSize(cursor.getInt(offset + 15));
        entity.setState(cursor.getInt(offset + 16));
        entity.setCountryCode(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setLang(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setTitle(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setIntro(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setModel(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setProductId(cursor.getInt(offset + 22));
        entity.setEvent(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setTemplateType(cursor.getInt(offset + 24));
        entity.setTemplateCountryId(cursor.getInt(offset + 25));
        entity.setVersion(cursor.getInt(offset + 26));
        entity.setType(cursor.getInt(offset + 27));
        entity.setIsShow(cursor.getInt(offset + 28));
        // tcid and subTcid are nullable TEXT columns at offset + 29 and offset + 30. A NULL in
        // either restores null on the entity instead of an empty string, just as a null getter
        // value was left unbound when the row was written.
        entity.setTcid(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setSubTcid(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setSceneCode(cursor.getInt(offset + 31));
        entity.setOrderNoFromTemplate(cursor.getInt(offset + 32));
        entity.setIconFromTemplate(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        entity.setShowImg(cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34));
        entity.setPreviewurl(cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35));
        entity.setPreviewtype(cursor.getInt(offset + 36));
        entity.setFilesize(cursor.getInt(offset + 37));
        entity.setFilename(cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38));
        entity.setFileformat(cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39));
        entity.setDuration(cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40));
        entity.setAuthor(cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41));
        entity.setExtraInfo(cursor.isNull(offset + 42) ? null : cursor.getString(offset + 42));
        entity.setLikecount(cursor.getInt(offset + 43));
        entity.setPoints(cursor.getInt(offset + 44));
        entity.setVirUrl(cursor.isNull(offset + 45) ? null : cursor.getString(offset + 45));
        entity.setVirFlag(cursor.getInt(offset + 46));
        entity.setDownUrl(cursor.isNull(offset + 47) ? null : cursor.getString(offset + 47));
        entity.setWidth(cursor.getInt(offset + 48));
        entity.setHeight(cursor.getInt(offset + 49));
        entity.setAudioFlag(cursor.getInt(offset + 50));
        entity.setTemplateExtend(cursor.isNull(offset + 51) ? null : cursor.getString(offset + 51));
        entity.setTemplateImgLength(cursor.getInt(offset + 52));
        entity.setTemplateTextLength(cursor.getInt(offset + 53));
        entity.setAuid(cursor.getInt(offset + 54));
        entity.setNewFlag(cursor.getInt(offset + 55));
        entity.setRecommendFlag(cursor.getInt(offset + 56));
        entity.setHotFlag(cursor.getInt(offset + 57));
        entity.setStateFromTemplate(cursor.getInt(offset + 58));
        entity.setAppmincodeFromTemplate(cursor.isNull(offset + 59) ? null : cursor.getString(offset + 59));
        entity.setAppmaxcodeFromTemplate(cursor.isNull(offset + 60) ? null : cursor.getString(offset + 60));
        entity.setDowncount(cursor.getInt(offset + 61));
        // publishTimeFromTemplate and expireTimeFromTemplate at offset + 62 and offset + 63 are
        // the other two long columns. They are read at full width like publishTime and expireTime.
        entity.setPublishTimeFromTemplate(cursor.getLong(offset + 62));
        entity.setExpireTimeFromTemplate(cursor.getLong(offset + 63));
        entity.setTitleFromTemplate(cursor.isNull(offset + 64) ? null : cursor.getString(offset + 64));
        entity.setIntroFromTemplate(cursor.isNull(offset + 65) ? null : cursor.getString(offset + 65));
        entity.setEventFromTemplateInfo(cursor.isNull(offset + 66) ? null : cursor.getString(offset + 66));
        entity.setModelFromTemplate(cursor.isNull(offset + 67) ? null : cursor.getString(offset + 67));
        entity.setExtendFromTemplateInfoCountry(cursor.isNull(offset + 68) ? null : cursor.getString(offset + 68));
        entity.setTemplateRule(cursor.isNull(offset + 69) ? null : cursor.getString(offset + 69));
        entity.setWordInfo(cursor.isNull(offset + 70) ? null : cursor.getString(offset + 70));
        entity.setImageInfo(cursor.isNull(offset + 71) ? null : cursor.getString(offset + 71));
        entity.setPrice(cursor.getInt(offset + 72));
        // The value read from offset + 73 is the number column, restored into the entity's tagId.
        // It is the same renamed column that bindValues writes at parameter 74.
        entity.setTagId(cursor.isNull(offset + 73) ? null : cursor.getString(offset + 73));
        entity.setSingleTemplateOrderNo(cursor.isNull(offset + 74) ? null : cursor.getString(offset + 74));
        entity.setExtend(cursor.isNull(offset + 75) ? null : cursor.getString(offset + 75));
        entity.setShowEditFlag(cursor.getInt(offset + 76));
        // flagForGroup at offset + 77 is the last column this DAO reads. Any column the cursor
        // holds after that index belongs to another table in a joined query and is left for other
        // code.
        entity.setFlagForGroup(cursor.getInt(offset + 77));
     }
    
    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(QETemplateInfo entity, long rowId) {
        // Called after an insert with the row id SQLite returned. Because _id is an INTEGER
        // PRIMARY KEY, that row id is the new _id itself. Storing it back lets a later update or
        // delete of the same object find its row, and the same value is returned as the key.
        entity.set_id(rowId);
        return rowId;
    }
    
    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(QETemplateInfo entity) {
        // A null entity yields a null key instead of throwing. Otherwise the key is the entity's
        // _id, which is still null for an entity that has not been inserted.
        if(entity != null) {
            return entity.get_id();
        } else {
            // null means there is no key to use, whether because the entity itself is null or
            // because its id has not been assigned.
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(QETemplateInfo entity) {
        // Unlike getKey, this dereferences entity without a null check, so callers must pass a
        // non-null entity. An entity whose id is still null reports that it has no key, for
        // example before its first insert.
        return entity.get_id() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows the base class to run update statements against this table for
        // QETemplateInfo rows, with the entity's _id used to find the row.
        return true;
    }
    
}
