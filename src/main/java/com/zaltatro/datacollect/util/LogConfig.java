/*
 * Holds one static flag, false until some caller sets it.
 */
package com.zaltatro.datacollect.util;

/**
 * Debug switch of the collector: when on, ReportManager logs each report it sends.
 */
public class LogConfig {
    public static boolean debug;
}
