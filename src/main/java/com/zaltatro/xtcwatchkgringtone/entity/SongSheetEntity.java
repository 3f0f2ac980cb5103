/*
 * Serializable song sheet summary with an int ctid, an image string and a name.
 */
package com.zaltatro.xtcwatchkgringtone.entity;

import java.io.Serializable;

public class SongSheetEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    public int ctid;

    public String image;

    public String name;
}
