/*
 * Posts an EventCode on the default HermesEventBus. Any Exception thrown is printed and swallowed,
 * not rethrown.
 */
package com.zaltatro.xtcwatchkgringtone.e;

import xiaofei.library.hermeseventbus.HermesEventBus;

public class EventPoster {

    public static final void post(EventCode event) {
        try {
            HermesEventBus.getDefault().post(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
