/*
 * Shares one partial wake lock across independent users by counting holds. Each WakeLockHold adds
 * to holdCount at most once; the system lock is acquired when the count leaves zero and released
 * when it returns to zero. The byte-array monitor guards both the lock and the count. The lock
 * itself is not reference counted, so holdCount is the only count.
 */
package com.zaltatro.xtcwatchkgringtone.player;

import android.content.Context;
import android.os.PowerManager;

import com.zaltatro.xtcwatchkgringtone.app.KGWatchApplication;

public class WakeLockManager {

    private static volatile WakeLockManager instance;
    private PowerManager.WakeLock wakeLock = null;

    private byte[] lock = new byte[0];
    private int holdCount = 0;

    public static WakeLockManager getInstance() {
        if (instance == null) {
            synchronized (WakeLockManager.class) {
                if (instance == null) {
                    // Published only once its wake lock exists.
                    WakeLockManager manager = new WakeLockManager();
                    manager.initWakeLock(KGWatchApplication.getAppContext(), PowerManager.PARTIAL_WAKE_LOCK);
                    instance = manager;
                }
            }
        }
        return instance;
    }

    /**
     * Replacing a lock keeps its held state: an old held lock is released and the new one is
     * acquired. A SecurityException from newWakeLock leaves wakeLock null, after which
     * adjustHoldCount skips all changes.
     */
    private void initWakeLock(Context context, int wakeFlags) {
        synchronized (lock) {
            try {
                boolean isHeld = false;
                if (wakeLock != null) {
                    isHeld = wakeLock.isHeld();
                    if (isHeld) {
                        wakeLock.release();
                    }
                    wakeLock = null;
                }

                PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                wakeLock = power.newWakeLock(wakeFlags | PowerManager.ON_AFTER_RELEASE, WakeLockManager.class.getName());
                wakeLock.setReferenceCounted(false);
                // Re-acquire if the previous lock was held.
                if (isHeld) {
                    wakeLock.acquire();
                }
            } catch (SecurityException e) {
            }
        }
    }

    // The wake lock is held while at least one hold is active.
    private void adjustHoldCount(boolean isAcquire) {
        // Suppose three holds acquire: the count goes 1, 2, 3 and the lock is acquired only on the
        // first. The releases bring it to 2, 1, 0, and only the last one frees the lock.
        synchronized (lock) {
            try {
                if (wakeLock != null) {
                    if (isAcquire) {
                        if (holdCount++ == 0 && !wakeLock.isHeld()) {
                            try {
                                wakeLock.acquire();
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            }
                        }

                    } else if (--holdCount == 0 && wakeLock.isHeld()) {
                        wakeLock.release();
                    }
                }
            } catch (SecurityException e) {
            }
        }
    }

    public WakeLockHold createHold() {
        return new WakeLockHold(this);
    }

    /**
     * acquire and release are idempotent per hold. The held flag means repeated acquires count
     * once, and a release without an acquire does nothing.
     */
    public static class WakeLockHold {

        private WakeLockManager manager;
        private boolean held;

        public WakeLockHold(WakeLockManager wakeLockManager) {
            this.manager = wakeLockManager;
        }

        public synchronized void acquire() {
            if (!held) {
                manager.adjustHoldCount(true);
                held = true;
            }
        }

        public synchronized void release() {
            if (held) {
                manager.adjustHoldCount(false);
                held = false;
            }
        }
    }
}
