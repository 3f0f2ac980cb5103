package com.zaltatro.apmlib.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * ConfigKey 是一个配置键类，用于唯一标识配置项。
 * 它实现了 Parcelable 接口，可以在 Android 组件之间传递数据。
 */
public class ConfigKey implements Parcelable {

    /**
     * value 表示配置项的键值。
     */
    public final String value;

    /**
     * 创建一个新的 ConfigKey 实例。
     * @param value 配置项的键值，为 null 时使用空字符串。
     */
    public ConfigKey(String value) {
        // A null key becomes the empty string, so equals, hashCode and toString never see null,
        // and new ConfigKey(null) equals new ConfigKey("").
        this.value = value == null ? "" : value;
    }

    /**
     * 重写 equals 方法，用于比较两个 ConfigKey 是否相等。
     * @param obj 另一个对象。
     * @return 如果两个 ConfigKey 的值相等则返回 true；对其他对象按引用比较。
     */
    @Override
    public boolean equals(Object obj) {
        // Two keys are equal exactly when their strings are equal. Any other object falls through
        // to the identity check and is never equal to a key.
        if (obj != null && obj instanceof ConfigKey) {
            ConfigKey other = (ConfigKey) obj;
            return value.equals(other.value);
        }
        return super.equals(obj);
    }

    /**
     * 重写 hashCode 方法，返回 ConfigKey 的哈希码。
     * @return ConfigKey 的哈希码。
     */
    @Override
    public int hashCode() {
        // This matches equals, so equal keys land in the same hash bucket and work as map keys.
        return value.hashCode();
    }

    /**
     * 重写 toString 方法，返回 ConfigKey 的键值表示。
     * @return ConfigKey 的键值表示。
     */
    @Override
    public String toString() {
        return value;
    }

    /**
     * 实现 Parcelable 接口的方法，用于将 ConfigKey 写入 Parcel。
     * @param dest 目标 Parcel。
     * @param flags 标志位。
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the string is written. createFromParcel must read exactly one string, in the same
        // order.
        dest.writeString(value);
    }

    /**
     * 实现 Parcelable 接口的方法，用于描述 ConfigKey 的内容。
     * @return 内容描述。
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 实现 Parcelable 接口的 CREATOR，用于从 Parcel 中创建 ConfigKey 实例。
     */
    public static final Creator<ConfigKey> CREATOR = new Creator<ConfigKey>() {

        /**
         * 从 Parcel 中创建 ConfigKey 实例。
         * @param source 源 Parcel。
         * @return 创建的 ConfigKey 实例。
         */
        @Override
        public ConfigKey createFromParcel(Parcel source) {
            // A null read from the parcel is turned into "" by the constructor, so a round trip
            // gives a key equal to the one written.
            return new ConfigKey(source.readString());
        }

        /**
         * 创建 ConfigKey 数组。
         * @param size 数组大小。
         * @return 创建的 ConfigKey 数组。
         */
        @Override
        public ConfigKey[] newArray(int size) {
            return new ConfigKey[size];
        }
    };
}
