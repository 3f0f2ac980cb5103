/*
 * Holds the fixed continuous-play and rest durations in seconds. Everyone reads them through the
 * single shared instance in Holder, and nothing here changes them after construction.
 */
package com.zaltatro.xtcwatchkgringtone.playback.limit;

/**
 * Continuous-play limit used by UsageLimiter: after playLimitSeconds of play without a rest of
 * restSeconds, playback stops and the limit screen opens. A value of 0 or below turns the limit
 * off.
 */
public class LimitConfig {

    /**
     * 1800 s of play.
     */
    private int playLimitSeconds = 30 * 60;
    /**
     * 600 s of rest.
     */
    private int restSeconds = 10 * 60;

    public int getPlayLimitSeconds() {
        return playLimitSeconds;
    }

    public int getRestSeconds() {
        return restSeconds;
    }

    public static class Holder {
        private static final LimitConfig instance = new LimitConfig();

        public static LimitConfig getInstance() {
            return instance;
        }
    }
}
