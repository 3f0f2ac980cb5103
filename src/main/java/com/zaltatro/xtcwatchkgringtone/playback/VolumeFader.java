/*
 * Ramps a BasePlayer's volume between 0 and 1 in steps of 0.1 on the Looper passed to the
 * constructor. startFade records a direction and callback, calls onFadeCancel on any callback
 * still pending from an earlier fade, and posts the first tick if none is scheduled. Each tick on
 * FadeHandler moves the volume one step, pushes it to the player and reschedules itself until 0 or
 * maxVolume is reached, then calls onFadeEnd. Direction 1 fades in; any other value fades out.
 * volumeLock and stateLock guard the direction and callback shared between the calling thread and
 * the handler's thread.
 */
package com.zaltatro.xtcwatchkgringtone.playback;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.zaltatro.xtcwatchkgringtone.util.Logger;

public class VolumeFader {

    private static String TAG = "MediaFadeInAndOut";

    private int fadeDirection = 1;
    /**
     * Starts at maxVolume, so a first fade-in ends on its first tick (1.0 + 0.1 is clamped back to
     * 1.0), while a fade-out takes about ten ticks to reach 0.
     */
    private float currentVolume = 0;
    private float volumeStep = 0;
    private float maxVolume = 0;
    private int stepIntervalMs = 0;
    private BasePlayer player = null;
    private FadeCallback callback = null;
    private byte stateLock[] = new byte[0];
    private byte volumeLock[] = new byte[0];

    private boolean running = false;

    private FadeHandler handler = null;

    private long lastTickTime = 0;

    public interface FadeCallback {
        // 渐变音乐结束
        void onFadeEnd();

        // 渐变音乐取消
        void onFadeCancel();
    }

    public VolumeFader(Context context, Looper looper, BasePlayer player) {
        handler = new FadeHandler(looper);
        this.player = player;
        initMaxVolume();
        volumeStep = 0.1f;
        setStepInterval(500);
        currentVolume = maxVolume;
    }

    /**
     * 初始化最大音量
     */
    private void initMaxVolume() {
        maxVolume = 1f;
    }

    /**
     * 提前设置渐入/渐退的目标、回调
     *
     * @param direction 渐入渐出的方向。1是渐入，其他是渐出
     * @param callback  渐变完成的回调，可以为null，表示不监听回调
     */
    public void setFadeTarget(int direction, FadeCallback callback) {
        synchronized (stateLock) {
            fadeDirection = direction;
            this.callback = callback;
        }
    }

    /**
     * 设置渐变间隔，每个音量调整动作的间隔为其十分之一
     *
     * @param intevalTime 间隔毫秒数
     */
    public void setStepInterval(int intevalTime) {
        // Integer division: the constructor's 500 gives 50 ms per step, so a full ten-step fade
        // lasts about 500 ms; any value below 10 gives 0 ms between ticks.
        stepIntervalMs = intevalTime / 10;
    }

    /**
     * 渐变音量
     *
     * @param direction 渐变的目标方向
     */
    public void fadeTo(int direction) {
        startFade(direction, null);
    }

    /**
     * 开始渐变音量
     *
     * @param direction 渐变的目标方向
     * @param newCallback 渐变完成的回调
     */
    public void startFade(int direction, FadeCallback newCallback) {
        synchronized (volumeLock) {
            // The old callback is read before it is replaced so the earlier fade's listener hears
            // onFadeCancel; the new fade continues from the current volume rather than restarting
            // from a bound.
            FadeCallback tempCallback = callback;
            setFadeTarget(direction, newCallback);
            if (tempCallback != null) {
                // 之前的渐变没完成便要开始新的渐变
                tempCallback.onFadeCancel();
            }
        }
        // running stays true while a tick is pending, so a startFade during a fade only swaps
        // direction and callback, and the scheduled tick picks them up.
        if (!running) {
            // 渐变没运行，则运行
            lastTickTime = SystemClock.uptimeMillis();
            handler.sendEmptyMessageDelayed(1, stepIntervalMs);
            running = true;
        }
    }


    private class FadeHandler extends Handler {

        public FadeHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // 提升为音频线程优先级
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
                FadeCallback callbackInThisPlay = null;
                int fadeDirectionInThisPlay = 1;
                synchronized (volumeLock) {
                    synchronized (stateLock) {
                        fadeDirectionInThisPlay = fadeDirection;
                        callbackInThisPlay = callback;
                    }
                    // With the default 50 ms step this threshold is 250 ms.
                    if ((int) (SystemClock.uptimeMillis() - lastTickTime) >= stepIntervalMs * 5) {
                        // 因为各种原因，导致渐变间隔涨到默认间隔的5倍了，已经到了不能容忍  的程度，直接完成渐变
                        if (fadeDirectionInThisPlay == 1) {
                            currentVolume = maxVolume;
                        } else {
                            currentVolume = 0;
                        }
                    } else {
                        if (fadeDirectionInThisPlay == 1) {
                            // 仍然往渐入的方向调整
                            currentVolume = currentVolume + volumeStep;
                        } else {
                            currentVolume = currentVolume - volumeStep;
                        }
                    }
                }
                // Clamping keeps float drift from the repeated 0.1 steps from overshooting, so the
                // end test below sees exactly 0 or maxVolume.
                if (currentVolume <= 0) {
                    currentVolume = 0;
                } else if (currentVolume >= maxVolume) {
                    currentVolume = maxVolume;
                }
                if (currentVolume <= 0 || currentVolume >= maxVolume) {
                    // 渐变应结束了
                    running = false;
                    if (player != null) {
                        player.setVolume(currentVolume);
                    }
                    // The callback is cleared before onFadeEnd, so a startFade called from inside
                    // onFadeEnd sees no pending callback and does not cancel the fade that just
                    // finished.
                    if (callbackInThisPlay != null) {
                        synchronized (stateLock) {
                            callback = null;
                        }
                        callbackInThisPlay.onFadeEnd();
                        Logger.debug(TAG, "onFadeEnd");
                    }
                } else {
                    if (player != null) {
                        player.setVolume(currentVolume);
                        Logger.debug(TAG, String.format("mCurrentVolume = %s", currentVolume));
                    }
                    // The tick time is taken after setVolume, so the five-interval check measures
                    // only the gap between ticks.
                    lastTickTime = SystemClock.uptimeMillis();
                    sendEmptyMessageDelayed(1, stepIntervalMs);
                }
            }
        }
    }

}
