/*
 * Holds a tracker_url, a backup_url and an int url_valid_duration.
 */
package com.zaltatro.xtcwatchkgringtone.entity;

public class TrackerResponse {

    public String tracker_url;
    public String backup_url;
    public int url_valid_duration;
}
