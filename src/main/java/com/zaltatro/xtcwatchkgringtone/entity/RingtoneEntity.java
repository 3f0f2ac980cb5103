/*
 * Ringtone record with ID, singer and ring names, size, duration, status, type and extension. It
 * also holds a play URL with its creation time and validity in seconds, local and built-in paths,
 * and flags for the call, alarm, add-alarm and SMS roles. Setting state and download progress
 * complete the record. It can travel as a Parcel through CREATOR and writeToParcel, or through
 * Java serialization. RingtoneDownloader reads and overwrites createTime, url_valid_duration and
 * tracker_url to decide whether the URL can be reused.
 */
package com.zaltatro.xtcwatchkgringtone.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class RingtoneEntity implements Parcelable, Serializable {

    /**
     * Changing this value makes instances serialized with the old value fail to deserialize.
     */
    private static final long serialVersionUID = 101L;
    public static final int RINGTONE_TYPE_NORMAL = 0; // 正常可用
    public static final int RINGTONE_TYPE_SILENT = 4; // 静音

    private String ringId;
    private String singerName;
    private String ringName;
    private long mSize;
    /**
     * Starts empty rather than null. A new entity therefore counts as having no URL in the
     * downloader's check, unless its cache supplies one.
     */
    private String tracker_url = "";

    private String mFilePath = "";//本地路径
    private String innerPath = "";//内置路径

    private int mDuration;
    private int mStatus; // 状态
    private int type; // 0 正常可用 4 静音
    private String mExtName; // 扩展名

    /**
     * Together with url_valid_duration, this sets the URL expiry. The downloader treats the URL as
     * stale once the current time minus createTime exceeds url_valid_duration times 1000. For
     * example, 300 s of validity and an age of 400,000 ms gives 400,000 > 300,000, so a new URL is
     * requested.
     */
    public long createTime; // 应用内生成的时间戳
    public int url_valid_duration; // 链接有效时间 秒

    /**
     * The four role flags are Boolean wrappers starting false. setAddToAlarm alone accepts a
     * Boolean, so only addToAlarm can become null, and unboxing that null would throw
     * NullPointerException.
     */
    private Boolean call = false; // 是否是来电
    private Boolean alarm = false; // 是否是闹钟
    private Boolean addToAlarm = false; //是否是添加提醒闹钟

    private Boolean notification = false; // 是否是短信
    private int mSettingState; // 铃声设置状态

    private int progress; // 下载进度
    public String playFo;
    public long historyDate;//历史更新时间

    public Boolean getAddToAlarm() {
        return addToAlarm;
    }

    public Boolean getAlarm() {
        return alarm;
    }

    public Boolean getCall() {
        return call;
    }

    public String getSingerName() {
        return singerName;
    }

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }

    public String getRingName() {
        return ringName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getDuration() {
        return mDuration;
    }

    public String getExtName() {
        return mExtName;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public long getHistoryDate() {
        return historyDate;
    }

    public String getInnerPath() {
        return innerPath;
    }

    public Boolean getNotification() {
        return notification;
    }

    public String getPlayFo() {
        return playFo;
    }

    public int getProgress() {
        return progress;
    }

    public String getRingId() {
        return ringId;
    }

    public long getSize() {
        return mSize;
    }

    public int getStatus() {
        return mStatus;
    }

    public String getTracker_url() {
        return tracker_url;
    }

    public int getType() {
        return type;
    }

    public int getUrl_valid_duration() {
        return url_valid_duration;
    }

    public int getmSettingState() {
        return mSettingState;
    }

    public void setAddToAlarm(Boolean addToAlarm) {
        this.addToAlarm = addToAlarm;
    }

    /**
     * Takes a primitive, so the stored flag cannot become null. setCall and setNotification work
     * the same way.
     */
    public void setAlarm(boolean alarm) {
        this.alarm = alarm;
    }

    public void setCall(boolean call) {
        this.call = call;
    }

    public void setRingName(String ringName) {
        this.ringName = ringName;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDuration(int mDuration) {
        this.mDuration = mDuration;
    }

    public void setExtName(String mExtName) {
        this.mExtName = mExtName;
    }

    public void setFilePath(String mFilePath) {
        this.mFilePath = mFilePath;
    }

    public void setHistoryDate(long historyDate) {
        this.historyDate = historyDate;
    }

    public void setInnerPath(String innerPath) {
        this.innerPath = innerPath;
    }

    public void setNotification(boolean notification) {
        this.notification = notification;
    }

    public void setPlayFo(String playFo) {
        this.playFo = playFo;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setRingId(String ringId) {
        this.ringId = ringId;
    }

    public void setSize(long mSize) {
        this.mSize = mSize;
    }

    public void setStatus(int mStatus) {
        this.mStatus = mStatus;
    }

    public void setTracker_url(String tracker_url) {
        this.tracker_url = tracker_url;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl_valid_duration(int url_valid_duration) {
        this.url_valid_duration = url_valid_duration;
    }

    public void setmSettingState(int mSettingState) {
        this.mSettingState = mSettingState;
    }

    /**
     * Reads exactly in writeToParcel's order. Any field added, removed or reordered must change in
     * both places, or every later read picks up another field's value. Call, alarm, addToAlarm,
     * notification and historyDate are not in the Parcel, so a copy made here keeps their defaults
     * of false and 0.
     */
    public static final Parcelable.Creator<RingtoneEntity> CREATOR = new Parcelable.Creator<RingtoneEntity>() {
        public RingtoneEntity createFromParcel(Parcel source) {
            RingtoneEntity entity = new RingtoneEntity();
            entity.ringId = source.readString();
            entity.singerName = source.readString();
            entity.ringName = source.readString();
            entity.mSize = source.readLong();
            entity.tracker_url = source.readString();
            entity.mFilePath = source.readString();
            entity.mDuration = source.readInt();
            entity.mStatus = source.readInt();
            entity.type = source.readInt();
            entity.mExtName = source.readString();
            // The expiry data travels with the copy, so a parcelled entity keeps its URL age and
            // validity.
            entity.createTime = source.readLong();
            entity.url_valid_duration = source.readInt();
            entity.mSettingState = source.readInt();
            entity.progress = source.readInt();
            entity.playFo = source.readString();
            entity.innerPath = source.readString();
            return entity;
        }

        public RingtoneEntity[] newArray(int size) {
            return new RingtoneEntity[size];
        }
    };


    /**
     * Returns 0 because no file descriptors or other special objects are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(ringId);
        parcel.writeString(singerName);
        parcel.writeString(ringName);
        parcel.writeLong(mSize);
        parcel.writeString(tracker_url);
        parcel.writeString(mFilePath);
        parcel.writeInt(mDuration);
        parcel.writeInt(mStatus);
        parcel.writeInt(type);
        parcel.writeString(mExtName);
        parcel.writeLong(createTime);
        parcel.writeInt(url_valid_duration);
        parcel.writeInt(mSettingState);
        parcel.writeInt(progress);
        parcel.writeString(playFo);
        parcel.writeString(innerPath);
    }
}
