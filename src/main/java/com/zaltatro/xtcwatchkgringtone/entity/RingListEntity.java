/*
 * Holds a list of RingtoneEntity items in ring_list, exposed through a getter and setter.
 */
package com.zaltatro.xtcwatchkgringtone.entity;

import java.util.List;

public class RingListEntity {

    private List<RingtoneEntity> ring_list;

    public List<RingtoneEntity> getRing_list() {
        return ring_list;
    }

    public void setRing_list(List<RingtoneEntity> ring_list) {
        this.ring_list = ring_list;
    }
}
