/*
 * Carries a finished download's task, ringtone and size through a media scan. When the scan
 * finishes, it posts NotifySuccessRunnable to the service's main handler, so the task's listener
 * hears of success on that thread.
 */
package com.zaltatro.xtcwatchkgringtone.download;

import com.zaltatro.xtcwatchkgringtone.entity.RingtoneEntity;

class MediaScanCallback implements SafeScanManager.ScanCallback {
  final ServiceDownloadListener listener;
  final DownloadTask task;
  final RingtoneEntity ringtone;
  final int size;

  MediaScanCallback(ServiceDownloadListener listener, DownloadTask task, RingtoneEntity ringtone, int size) {
    this.listener = listener;
    this.task = task;
    this.ringtone = ringtone;
    this.size = size;
  }

  public void onScanFinished() {
    if (listener.service.mainHandler != null) {
      listener.service.mainHandler.post(new NotifySuccessRunnable(this));
    }
  }
}
