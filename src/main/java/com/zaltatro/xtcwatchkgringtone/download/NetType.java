/*
 * Lists the five network types WIFI, G4, G3, G2 and UNKNOWN.
 */
package com.zaltatro.xtcwatchkgringtone.download;

/**
 * 网络类型枚举类
 *
 */
public enum NetType {
    WIFI, G4, G3, G2, UNKNOWN
}
