/*
 * Static holder for the app's name, version and id, shared across the package.
 */
package com.zaltatro.datacollect;

/**
 * The app that the collector reports for.
 */
class AppInfo {
    static String appName;
    static String appVersion;
    static int appId;
}
