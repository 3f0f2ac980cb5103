/*
 * Serializable wrapper holding a list of SongSheetEntity items in songlist.
 */
package com.zaltatro.xtcwatchkgringtone.entity;

import java.io.Serializable;
import java.util.List;

public class SongSheetListEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    public List<com.zaltatro.xtcwatchkgringtone.entity.SongSheetEntity> songlist;
}
