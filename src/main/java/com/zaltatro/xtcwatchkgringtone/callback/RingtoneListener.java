/*
 * Receives a chosen ringtone, either as a RingtoneEntity or as a resource id.
 */
package com.zaltatro.xtcwatchkgringtone.callback;

import com.zaltatro.xtcwatchkgringtone.entity.RingtoneEntity;

public interface RingtoneListener {
    void onRingtoneSelected(RingtoneEntity ringtone);

    void onResourceSelected(int ringResId);
}
