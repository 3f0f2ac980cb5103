/*
 * Limits continuous playback. After start, an EventWorker runs checkLimit once a second and
 * measures how long PlaybackServiceUtil has reported playing. When that exceeds the configured
 * play limit, playback stops on the main thread and the limit screen opens. A pause longer than
 * the rest time resets the play timer; shorter pauses leave it running, and because play time is
 * measured from playStartTime, the paused seconds count toward the limit too.
 */
package com.zaltatro.xtcwatchkgringtone.playback.limit;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import com.zaltatro.xtcwatchkgringtone.activity.LimitUseActivity;
import com.zaltatro.xtcwatchkgringtone.app.ActivityStackManager;
import com.zaltatro.xtcwatchkgringtone.app.KGWatchApplication;
import com.zaltatro.xtcwatchkgringtone.playback.PlaybackServiceUtil;
import com.zaltatro.xtcwatchkgringtone.util.ActivityLauncher;
import com.zaltatro.xtcwatchkgringtone.util.Logger;

import common.base.thread.worker.EventWorker;
import common.base.thread.worker.WorkerInstruction;

public class UsageLimiter {

    private final EventWorker worker = new EventWorker() {
        @Override
        public void handleInstruction(WorkerInstruction event) {
            super.handleInstruction(event);

            if (event.what == 100) {
                try {
                    checkLimit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private final LimitConfig config;

    /**
     * Both hold SystemClock.elapsedRealtime values, with 0 meaning not set.
     */
    private long pauseStartTime, playStartTime;

    public UsageLimiter() {
        config = LimitConfig.Holder.getInstance();
    }

    private void checkLimit() {
        int playLimitSeconds = config.getPlayLimitSeconds();
        int restSeconds = config.getRestSeconds();

        long playTime = 0;

        boolean start = false;
        long currentTime = SystemClock.elapsedRealtime();
        // isPlaying returns false while the service is not yet bound, so such ticks count as
        // paused.
        if (PlaybackServiceUtil.isPlaying()) {
            // 用户正在播放
            pauseStartTime = 0;

            if (playStartTime <= 0) {
                // 刚播放，设置开始播放时间
                playStartTime = currentTime;
            }

            playTime = currentTime - playStartTime;

            Log.i("jdoe", String.format("连续播放 %d s", playTime / 1000));

            // For example, with a limit of 1800 seconds this trips on the first tick where more
            // than 1,800,000 ms have passed since playStartTime.
            if (playTime > playLimitSeconds * 1000L) {
                // 连续播放超过限制
                playStartTime = 0;

                // No tick is rescheduled after the hint, so polling stays off until start is
                // called again.
                showLimitHint();
            } else {
                start = true;
            }

        } else {
            // 用户未播放
            if (pauseStartTime <= 0) {
                // 刚暂停，设置开始暂停时间
                pauseStartTime = currentTime;
            }

            long pauseTime = currentTime - pauseStartTime;

            if (pauseTime > restSeconds * 1000L) {
                // 连续暂停超过指定的时间
                playStartTime = 0;
            }

            start = true;
        }

        // Clearing any queued tick first, including one sent by start, keeps the polling from
        // doubling up.
        worker.removeInstructions(100);
        if (start) {
            worker.sendEmptyInstructionDelayed(100, 1000);
        }
    }

    private void showLimitHint() {
        KGWatchApplication.getInstance()
                .getMainHandler()
                .post(new Runnable() {
                    @Override
                    public void run() {
                        PlaybackServiceUtil.stop();

                        Activity activity = ActivityStackManager
                                .getInstance()
                                .getTopNonPermissionActivity();
                        if (activity != null) {
                            LimitUseActivity.LimitUseLauncher.start(activity);
                        } else {
                            Intent intent = new Intent("action_show_hint");
                            ActivityLauncher.startActivity(
                                    KGWatchApplication.getAppContext(), intent);
                        }
                    }
                });
    }

    public void start() {
        int playLimitSeconds = config.getPlayLimitSeconds();
        int restSeconds = config.getRestSeconds();

        // A zero or negative value for either setting disables the limiter, and start then
        // schedules nothing.
        if (playLimitSeconds > 0 && restSeconds > 0) {
            worker.sendEmptyInstructionDelayed(100, 1000);
        } else {
            if (Logger.debugMode) {
                Logger.debug("jdoe", "不限制播放时长");
            }
        }
    }

    /**
     * Only the play timer is cleared; pauseStartTime keeps its value until the next playing tick
     * sets it to 0.
     */
    public void stop() {
        worker.removeInstructions(100);
        playStartTime = 0;
    }
}
