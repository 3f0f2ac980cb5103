/*
 * Feedback item with ID, content and time in public fields, convertible to and from an Android
 * Parcel.
 */
package com.zaltatro.xtcwatchkgringtone.entity;

import android.os.Parcel;
import android.os.Parcelable;

/*
* 反馈项
* */
public class FeedbackItemEntity implements Parcelable{

    public int fid;//反馈ID
    public String content;//反馈内容
    public String addtime;//反馈时间

    public static final Parcelable.Creator<FeedbackItemEntity> CREATOR = new Parcelable.Creator<FeedbackItemEntity>() {
        // Reads fid, content and addtime in the order writeToParcel writes them, so both must
        // change together or fields shift.
        public FeedbackItemEntity createFromParcel(Parcel source) {
            FeedbackItemEntity entity = new FeedbackItemEntity();
            entity.fid = source.readInt();
            entity.content = source.readString();
            entity.addtime = source.readString();
            return entity;
        }

        public FeedbackItemEntity[] newArray(int size) {
            return new FeedbackItemEntity[size];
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
        parcel.writeInt(fid);
        parcel.writeString(content);
        parcel.writeString(addtime);
    }
}
