/*
 * One shared instance; start only logs the AppInfo name and version, and prints null for any that
 * were never set.
 */
package com.zaltatro.datacollect;

import android.util.Log;

/**
 * Marks the start of collection for the app set in CollectorConfig.init.
 */
class CollectManager {
    private static final CollectManager instance = new CollectManager();

    static CollectManager getInstance() {
        return instance;
    }

    void start() {
        Log.i("CollectManager", "collecting for " + AppInfo.appName + " " + AppInfo.appVersion);
    }
}
