/*
 * Event value given to EventPoster.post. Its constructor takes an int code.
 */
package com.zaltatro.xtcwatchkgringtone.e;

public class EventCode {

    public EventCode(int code) {
    }

}
