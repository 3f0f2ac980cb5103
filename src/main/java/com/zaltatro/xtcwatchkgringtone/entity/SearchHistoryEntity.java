/*
 * Search history record pairing an int type with its text, both public fields.
 */
package com.zaltatro.xtcwatchkgringtone.entity;

public class SearchHistoryEntity {

    public int type;
    public String text;

    public SearchHistoryEntity(int type, String text) {
        this.type = type;
        this.text = text;
    }
}
