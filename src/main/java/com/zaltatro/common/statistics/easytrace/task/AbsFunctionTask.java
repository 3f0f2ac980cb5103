/*
 * Collects optional event fields through chained setters and writes each non-empty one into the
 * task's parameter list when the base class asks for them. Setters only store values and return
 * this, so they can be called in any order before reporting; the list is filled only when
 * assembleKeyValueList runs, which the base class triggers from recordMap or toJson. Custom
 * key/value pairs go into customParamMap and are appended after the fixed fields. toDebugString
 * and toString render the same state for logging without touching the parameter list.
 */
package com.zaltatro.common.statistics.easytrace.task;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.statistics.easytrace.EventCategory;

import java.util.HashMap;

public class AbsFunctionTask extends AbstractTraceTask {

    /**
     * Defaults to item.ft from the constructor; setFt or the three-argument constructor replaces
     * it.
     */
    protected String ft;
    protected String fs;
    protected String fo1;

    protected String category_id;
    protected String category_name;
    protected String hash;
    /**
     * Kept as text even when set from a long, so the same emptiness check in assembleKeyValueList
     * applies to it.
     */
    protected String mixsongid;
    protected String scid;
    protected String special_id;
    protected String special_name;
    protected String album_id;
    protected String album_name;
    protected String sn;
    protected String st;
    protected String sty;
    protected String sz;

    protected String ac_id;
    protected String ac_name;
    protected String lyric_type;
    protected String spt;

    protected String isc;

    protected String ptype;
    protected String kw;
    protected String reason;
    protected String ehc;

    protected String ivar1;
    protected String ivar2;
    protected String ivar3;
    protected String ivar4;
    protected String ivar5;

    protected String svar1;
    protected String svar2;
    protected String svar3;
    protected String svar4;
    /**
     * toDebugString and toString label this value svar5, but assembleKeyValueList sends it under
     * the key "cs".
     */
    protected String svar5;
    /**
     * Starts empty, but setCustomParamMap may replace it with another map or with null, which is
     * why setCustom re-creates it on demand and assembleKeyValueList checks for null.
     */
    protected HashMap<String, Object> customParamMap = new HashMap<>();

    /**
     * Copy of the value passed to setFo; assembleKeyValueList emits this field as "fo" and reads
     * no superclass field for it.
     */
    String printFo;

    /**
     * When item is null, ft stays null, so no "ft" field comes from this class unless setFt
     * supplies one.
     */
    public AbsFunctionTask(EventCategory item) {
        super(item);
        if (item != null)
            this.ft = item.ft;
    }

    /**
     * Each setter overwrites any earlier value; passing null or "" effectively unsets the field,
     * because assembleKeyValueList skips both.
     */
    public AbsFunctionTask setAc_id(String ac_id) {
        this.ac_id = ac_id;
        return this;
    }

    public AbsFunctionTask setAc_name(String ac_name) {
        this.ac_name = ac_name;
        return this;
    }

    public AbsFunctionTask setAlbum_id(String album_id) {
        this.album_id = album_id;
        return this;
    }

    public AbsFunctionTask setAlbum_name(String album_name) {
        this.album_name = album_name;
        return this;
    }

    public AbsFunctionTask setCategory_id(String category_id) {
        this.category_id = category_id;
        return this;
    }

    public AbsFunctionTask setCategory_name(String category_name) {
        this.category_name = category_name;
        return this;
    }

    /**
     * A repeated key overwrites the earlier value, as HashMap.put does; the pair is emitted after
     * all fixed fields.
     */
    public AbsFunctionTask setCustom(String key, String value) {
        if (customParamMap == null) {
            customParamMap = new HashMap<>();
        }
        customParamMap.put(key, value);
        return this;
    }

    /**
     * Replaces the whole map and discards pairs added earlier by setCustom; the caller's map is
     * held by reference, so later changes to it also reach the report.
     */
    public AbsFunctionTask setCustomParamMap(HashMap<String, Object> customParamMap) {
        this.customParamMap = customParamMap;
        return this;
    }

    /**
     * Keeps ehc only in this class and does not call the superclass setter, unlike setFo; the
     * covariant return type keeps this class's setters reachable in a chain.
     */
    @Override
    public AbsFunctionTask setEhc(String ehc) {
        this.ehc = ehc;
        return this;
    }

    /**
     * Records the value for output as "fo" and also forwards it to the superclass setter.
     */
    @Override
    public AbsFunctionTask setFo(String fo) {
        printFo = fo;
        super.setFo(fo);
        return this;
    }

    public AbsFunctionTask setFo1(String fo1) {
        this.fo1 = fo1;
        return this;
    }

    /**
     * Stored only here without calling the superclass setter; the value is written out only by
     * assembleKeyValueList.
     */
    @Override
    public AbsFunctionTask setFs(String fs) {
        this.fs = fs;
        return this;
    }

    /**
     * Overrides the default taken from item.ft in the constructor; null or "" suppresses "ft"
     * here, though buildEnviromentList still adds a non-empty item.ft on its own.
     */
    @Override
    public AbsFunctionTask setFt(String ft) {
        this.ft = ft;
        return this;
    }

    public AbsFunctionTask setHash(String hash) {
        this.hash = hash;
        return this;
    }

    public AbsFunctionTask setIsc(String isc) {
        this.isc = isc;
        return this;
    }

    public AbsFunctionTask setIvar1(String ivar1) {
        this.ivar1 = ivar1;
        return this;
    }

    public AbsFunctionTask setIvar2(String ivar2) {
        this.ivar2 = ivar2;
        return this;
    }

    public AbsFunctionTask setIvar3(String ivar3) {
        this.ivar3 = ivar3;
        return this;
    }

    public AbsFunctionTask setIvar4(String ivar4) {
        this.ivar4 = ivar4;
        return this;
    }

    public AbsFunctionTask setIvar5(String ivar5) {
        this.ivar5 = ivar5;
        return this;
    }

    public AbsFunctionTask setKw(String kw) {
        this.kw = kw;
        return this;
    }

    public AbsFunctionTask setLyric_type(String lyric_type) {
        this.lyric_type = lyric_type;
        return this;
    }

    /**
     * Converts the number with String.valueOf, e.g. 12345L becomes "12345"; 0 becomes "0", which
     * is non-empty and therefore still emitted.
     */
    public AbsFunctionTask setMixsongid(long mixsongid) {
        this.mixsongid = String.valueOf(mixsongid);
        return this;
    }

    public AbsFunctionTask setMixsongid(String mixsongid) {
        this.mixsongid = mixsongid;
        return this;
    }

    public AbsFunctionTask setPtype(String ptype) {
        this.ptype = ptype;
        return this;
    }

    public AbsFunctionTask setReason(String reason) {
        this.reason = reason;
        return this;
    }

    public AbsFunctionTask setScid(String scid) {
        this.scid = scid;
        return this;
    }

    public AbsFunctionTask setSn(String sn) {
        this.sn = sn;
        return this;
    }

    public AbsFunctionTask setSpecial_id(String special_id) {
        this.special_id = special_id;
        return this;
    }

    public AbsFunctionTask setSpecial_name(String special_name) {
        this.special_name = special_name;
        return this;
    }

    public AbsFunctionTask setSpt(String spt) {
        this.spt = spt;
        return this;
    }

    public AbsFunctionTask setSt(String st) {
        this.st = st;
        return this;
    }

    @Override
    public AbsFunctionTask setSty(String sty) {
        this.sty = sty;
        return this;
    }

    public AbsFunctionTask setSvar1(String svar1) {
        this.svar1 = svar1;
        return this;
    }

    public AbsFunctionTask setSvar2(String svar2) {
        this.svar2 = svar2;
        return this;
    }

    public AbsFunctionTask setSvar3(String svar3) {
        this.svar3 = svar3;
        return this;
    }

    public AbsFunctionTask setSvar4(String svar4) {
        this.svar4 = svar4;
        return this;
    }

    public AbsFunctionTask setSvar5(String svar5) {
        this.svar5 = svar5;
        return this;
    }

    public AbsFunctionTask setSz(String sz) {
        this.sz = sz;
        return this;
    }

    /**
     * Final, so subclasses cannot change which keys are written and can affect output only through
     * the setters. A field is skipped when TextUtils.isEmpty is true, that is when it is null or
     * "", so an unset field and an empty one look the same in the report. Fields are added in the
     * fixed order of the statements below.
     */
    @Override
    protected final void assembleKeyValueList() {

        // buildEnviromentList also adds item.ft independently, so "ft" can come from both places.
        if (!TextUtils.isEmpty(ft)) {
            addField("ft", ft);
        }

        if (!TextUtils.isEmpty(fs)) {
            addField("fs", fs);
        }

        // Reads printFo, so only values passed through this class's setFo appear as "fo".
        if (!TextUtils.isEmpty(printFo)) {
            addField("fo", printFo);
        }
        if (!TextUtils.isEmpty(fo1)) {
            addField("fo1", fo1);
        }
        if (!TextUtils.isEmpty(category_id)) {
            addField("category_id", category_id);
        }
        if (!TextUtils.isEmpty(category_name)) {
            addField("category_name", category_name);
        }
        if (!TextUtils.isEmpty(hash)) {
            addField("hash", hash);
        }
        if (!TextUtils.isEmpty(mixsongid)) {
            addField("mixsongid", mixsongid);
        }
        if (!TextUtils.isEmpty(scid)) {
            addField("scid", scid);
        }

        if (!TextUtils.isEmpty(special_id)) {
            addField("special_id", special_id);
        }

        if (!TextUtils.isEmpty(special_name)) {
            addField("special_name", special_name);
        }

        if (!TextUtils.isEmpty(album_id)) {
            addField("album_id", album_id);
        }

        if (!TextUtils.isEmpty(album_name)) {
            addField("album_name", album_name);
        }
        if (!TextUtils.isEmpty(sn)) {
            addField("sn", sn);
        }

        if (!TextUtils.isEmpty(st)) {
            addField("st", st);
        }
        if (!TextUtils.isEmpty(sty)) {
            addField("sty", sty);
        }

        if (!TextUtils.isEmpty(sz)) {
            addField("sz", sz);
        }
        if (!TextUtils.isEmpty(ac_id)) {
            addField("ac_id", ac_id);
        }
        if (!TextUtils.isEmpty(ac_name)) {
            addField("ac_name", ac_name);
        }
        if (!TextUtils.isEmpty(lyric_type)) {
            addField("lyric_type", lyric_type);
        }
        if (!TextUtils.isEmpty(spt)) {
            addField("spt", spt);
        }
        if (!TextUtils.isEmpty(isc)) {
            addField("isc", isc);
        }
        if (!TextUtils.isEmpty(ptype)) {
            addField("ptype", ptype);
        }
        if (!TextUtils.isEmpty(kw)) {
            addField("kw", kw);
        }
        if (!TextUtils.isEmpty(reason)) {
            addField("reason", reason);
        }
        if (!TextUtils.isEmpty(ehc)) {
            addField("ehc", ehc);
        }

        if (!TextUtils.isEmpty(svar1)) {
            addField("svar1", svar1);
        }
        if (!TextUtils.isEmpty(svar2)) {
            addField("svar2", svar2);
        }
        if (!TextUtils.isEmpty(svar3)) {
            addField("svar3", svar3);
        }
        if (!TextUtils.isEmpty(svar4)) {
            addField("svar4", svar4);
        }
        if (!TextUtils.isEmpty(svar5)) {
            addField("cs", svar5);
        }

        if (!TextUtils.isEmpty(ivar1)) {
            addField("ivar1", ivar1);
        }
        if (!TextUtils.isEmpty(ivar2)) {
            addField("ivar2", ivar2);
        }
        if (!TextUtils.isEmpty(ivar3)) {
            addField("ivar3", ivar3);
        }
        if (!TextUtils.isEmpty(ivar4)) {
            addField("ivar4", ivar4);
        }
        if (!TextUtils.isEmpty(ivar5)) {
            addField("ivar5", ivar5);
        }

        if (!TextUtils.isEmpty(sty)) {
            addField("sty", sty);
        }
        if (!TextUtils.isEmpty(spt)) {
            addField("spt", spt);
        }
        // Custom pairs come last, in HashMap iteration order, which is unspecified. A null value
        // becomes "" instead of being skipped, and a non-String value goes through toString, e.g.
        // Integer 3 becomes "3". A custom key equal to a fixed name such as "ft" is added a second
        // time, not merged.
        if (customParamMap != null && !customParamMap.isEmpty()) {

            for (String key : customParamMap.keySet()) {
                Object value = customParamMap.get(key);
                addField(key, value == null ? "" : value.toString());
            }
        }
    }



    /**
     * Lists only non-null fields, so an empty string still appears here as '' even though
     * assembleKeyValueList omits it. It reads appId, referrer and bizName from item directly, so
     * item must be non-null.
     */
    @Override
    public String toDebugString() {
        return "AbsFunctionTask{" +
                "a='" + item.appId + '\'' +
                ", r='" + item.referrer + '\'' +
                ", b='" + item.bizName + '\'' +
                (ft != null ? ",ft='" + ft + "'" : "") +
                (fs != null ? ", fs='" + fs + "'" : "") +
                (fo1 != null ? ", fo1='" + fo1 + "'" : "") +
                (printFo != null ? ", fo='" + printFo + "'" : "") +
                (category_id != null ? ", category_id='" + category_id + "'" : "") +
                (category_name != null ? ", category_name='" + category_name + "'" : "") +
                (hash != null ? ", hash='" + hash + "'" : "") +
                (mixsongid != null ? ", mixsongid='" + mixsongid + "'" : "") +
                (scid != null ? ", scid='" + scid + "'" : "") +
                (special_id != null ? ", special_id='" + special_id + "'" : "") +
                (special_name != null ? ", special_name='" + special_name + "'" : "") +
                (album_id != null ? ", album_id='" + album_id + "'" : "") +
                (album_name != null ? ", album_name='" + album_name + "'" : "") +
                (sn != null ? ", sn='" + sn + "'" : "") +
                (st != null ? ", st='" + st + "'" : "") +
                (sty != null ? ", sty='" + sty + "'" : "") +
                (sz != null ? ", sz='" + sz + "'" : "") +
                (ac_id != null ? ", ac_id='" + ac_id + "'" : "") +
                (ac_name != null ? ", ac_name='" + ac_name + "'" : "") +
                (lyric_type != null ? ", lyric_type='" + lyric_type + "'" : "") +
                (spt != null ? ", spt='" + spt + "'" : "") +
                (isc != null ? ", isc='" + isc + "'" : "") +
                (ptype != null ? ", ptype='" + ptype + "'" : "") +
                (kw != null ? ", kw='" + kw + "'" : "") +
                (reason != null ? ", reason='" + reason + "'" : "") +
                (ehc != null ? ", ehc='" + ehc + "'" : "") +
                (ivar1 != null ? ", ivar1='" + ivar1 + "'" : "") +
                (ivar2 != null ? ", ivar2='" + ivar2 + "'" : "") +
                (ivar3 != null ? ", ivar3='" + ivar3 + "'" : "") +
                (ivar4 != null ? ", ivar4='" + ivar4 + "'" : "") +
                (ivar5 != null ? ", ivar5='" + ivar5 + "'" : "") +
                (svar1 != null ? ", svar1='" + svar1 + "'" : "") +
                (svar2 != null ? ", svar2='" + svar2 + "'" : "") +
                (svar3 != null ? ", svar3='" + svar3 + "'" : "") +
                (svar4 != null ? ", svar4='" + svar4 + "'" : "") +
                (svar5 != null ? ", svar5='" + svar5 + "'" : "") +
                (customParamMap != null && !customParamMap.isEmpty() ? ", customParamMap=" + customParamMap : "") +
                '}';
    }

    /**
     * Prints every field, with unset ones shown as 'null', and leaves out the item's appId,
     * referrer and bizName that toDebugString shows.
     */
    @Override
    public String toString() {
        return "AbsFunctionTask{" +
                "ft='" + ft + '\'' +
                ", fs='" + fs + '\'' +
                ", fo='" + printFo + '\'' +
                ", fo1='" + fo1 + '\'' +
                ", category_id='" + category_id + '\'' +
                ", category_name='" + category_name + '\'' +
                ", hash='" + hash + '\'' +
                ", mixsongid='" + mixsongid + '\'' +
                ", scid='" + scid + '\'' +
                ", special_id='" + special_id + '\'' +
                ", special_name='" + special_name + '\'' +
                ", album_id='" + album_id + '\'' +
                ", album_name='" + album_name + '\'' +
                ", sn='" + sn + '\'' +
                ", st='" + st + '\'' +
                ", sty='" + sty + '\'' +
                ", sz='" + sz + '\'' +
                ", ac_id='" + ac_id + '\'' +
                ", ac_name='" + ac_name + '\'' +
                ", lyric_type='" + lyric_type + '\'' +
                ", spt='" + spt + '\'' +
                ", isc='" + isc + '\'' +
                ", ptype='" + ptype + '\'' +
                ", kw='" + kw + '\'' +
                ", reason='" + reason + '\'' +
                ", ehc='" + ehc + '\'' +
                ", ivar1='" + ivar1 + '\'' +
                ", ivar2='" + ivar2 + '\'' +
                ", ivar3='" + ivar3 + '\'' +
                ", ivar4='" + ivar4 + '\'' +
                ", ivar5='" + ivar5 + '\'' +
                ", svar1='" + svar1 + '\'' +
                ", svar2='" + svar2 + '\'' +
                ", svar3='" + svar3 + '\'' +
                ", svar4='" + svar4 + '\'' +
                ", svar5='" + svar5 + '\'' +
                ", customParamMap=" + customParamMap +
                '}';
    }

    /**
     * Assigns ft after this(item) runs, so the explicit value wins over item.ft, including a null
     * that clears it.
     */
    public AbsFunctionTask(Context context, EventCategory item, String ft) {
        this(item);
        this.ft = ft;
    }
}
