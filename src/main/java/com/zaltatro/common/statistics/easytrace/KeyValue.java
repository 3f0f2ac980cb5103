/*
 * Immutable string pair that can travel through an Android Parcel, with CREATOR rebuilding
 * instances from the parcel.
 */
package com.zaltatro.common.statistics.easytrace;

import android.os.Parcel;
import android.os.Parcelable;

public class KeyValue implements Parcelable {
    /**
     * Required by the Parcelable contract; the framework uses it to recreate single KeyValue
     * objects and typed arrays of them.
     */
    public static final Parcelable.Creator<KeyValue> CREATOR = new Parcelable.Creator<KeyValue>() {
        @Override
        public KeyValue createFromParcel(Parcel parcel) {
            return new KeyValue(parcel);
        }

        @Override
        public KeyValue[] newArray(int size) {
            return new KeyValue[size];
        }
    };
    private String key;
    private String value;

    @Override
    public int describeContents() {
        return 0;
    }

    public KeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return this.key;
    }

    public String getValue() {
        return this.value;
    }

    @Override
    public String toString() {
        return "KeyValue{mKey='" + this.key + "', mValue='" + this.value + "'}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The key is written before the value, and the parcel constructor reads them back in this
        // same order, so both must change together.
        dest.writeString(this.key);
        dest.writeString(this.value);
    }

    protected KeyValue(Parcel in) {
        this.key = in.readString();
        this.value = in.readString();
    }
}
