/*
 * Reports success to the task's own listener on the main handler, passing the scanned ringtone and
 * size with no task.
 */
package com.zaltatro.xtcwatchkgringtone.download;

class NotifySuccessRunnable implements Runnable {
  private final MediaScanCallback callback;

  NotifySuccessRunnable(MediaScanCallback callback) {
    this.callback = callback;
  }

  @Override
  public void run() {
    if (callback.task != null && callback.task.getListener() != null) {
      callback.task.getListener().onSuccess(callback.ringtone, callback.size, null);
    }
  }
}
