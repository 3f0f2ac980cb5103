/*
 * Contract for queueing ringtone download tasks, querying progress per ring id and reporting app
 * visibility.
 */
package com.zaltatro.xtcwatchkgringtone.download;

public interface DownloadService {

    void setAppVisible(boolean visible);

    void addDownloadTask(DownloadTask downloadTask);

    ProgressState getProgress(String ringId);

}
