/*
 * Forwards a crash record to the shared DataCollector for immediate reporting.
 */
package com.zaltatro.datacollect;

import com.zaltatro.datacollect.crash.bean.CrashBean;

public class CrashReporter {
    public static void reportCrash(CrashBean crashBean){
        DataCollector.getInstance().reportCrash(crashBean);
    }
}
