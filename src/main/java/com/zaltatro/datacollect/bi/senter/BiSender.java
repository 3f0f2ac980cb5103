/*
 * Two mutable static strings, public and shared across the whole process.
 */
package com.zaltatro.datacollect.bi.senter;

/**
 * Key and secret of the BI account (set through CollectorConfig).
 */
public class BiSender {
    public static String biKey;
    public static String biSecret;
}
