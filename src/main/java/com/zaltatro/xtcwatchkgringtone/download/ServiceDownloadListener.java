/*
 * Receives the callbacks of each NormalDownloadExecuter and applies them to the owning service.
 * Pause, success and fail each clear currentTask under the taskQueue lock and then replace the
 * ring's ProgressState. Pause and success also write the database row and post events. On success,
 * a media scan runs before the task's own listener is told, and the most recently set-aside task
 * is re-queued. Pause and fail change the ringtone's setting state only while the app is not
 * visible.
 */
package com.zaltatro.xtcwatchkgringtone.download;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.zaltatro.xtcwatchkgringtone.app.KGWatchApplication;
import com.zaltatro.xtcwatchkgringtone.db.dao.DownloadDao;
import com.zaltatro.xtcwatchkgringtone.entity.RingtoneEntity;
import com.zaltatro.xtcwatchkgringtone.e.EventCode;
import com.zaltatro.xtcwatchkgringtone.e.EventPoster;
import com.zaltatro.xtcwatchkgringtone.util.Logger;
import com.zaltatro.xtcwatchkgringtone.util.RingtonePrefs;
import com.zaltatro.xtcwatchkgringtone.util.StorageUtil;

/**
 * 后台下载监听器实现
 *
 */
class ServiceDownloadListener implements DownloadProgressListener {

    final DownloadServiceImpl service;

    ServiceDownloadListener(DownloadServiceImpl service) {
        this.service = service;
    }

    @Override
    public void onPause(RingtoneEntity ringtone, int percent, int size) {
        Logger.debug("DownloadService", "onPause" + ringtone.getRingName() + "  progress " + percent + "  size " + size);
        // Clearing currentTask means a later addDownloadTask treats nothing as running.
        synchronized (service.taskQueue) {
            service.currentTask = null;
        }
        // The map gets status 2 at the reached percent, and the database row gets the size with
        // status 7. For example, pausing at 40 percent stores status 2 at 40 percent.
        service.setProgress(ringtone.getRingId(),2, percent);
        int updatedRows = DownloadDao.updateProgress(service, ringtone, size, 7);
        if (updatedRows == 0)
            DownloadDao.insertDownload(service, ringtone, size, 7);
        //发出进度更新通知
        EventPoster.post(new EventCode(135));
        //发送默认界面更新广播
        if (!service.appVisible && ringtone != null) {
            ringtone.setmSettingState(7);
            EventPoster.post(new EventCode(133));
        }

    }

    /**
     * Each step replaces the map entry with status 1 and posts 135, then sets setting state 4 and
     * the percent on the ringtone, posts 133 and writes status 4 to the database. Exceptions are
     * caught so that a failing update does not reach the executer.
     */
    public void onProgress(RingtoneEntity ringtone, int percent) {
        Logger.debug("DownloadService", ringtone.getRingName() + "  progress " + percent);
        try {
            service.setProgress(ringtone.getRingId(),1, percent);
            EventPoster.post(new EventCode(135));

            if (ringtone != null) {
                ringtone.setmSettingState(4);
                ringtone.setProgress(percent);
                EventPoster.post(new EventCode(133));
                DownloadDao.updateStatus(service, ringtone, 4);


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only logs; the start of a download is recorded in processTask instead.
     */
    public void onStart(RingtoneEntity ringtone) {
        Logger.debug("DownloadService", "onStrat");
    }

    /**
     * Returns true once all steps have run, even if the scan or broadcast threw.
     */
    public boolean onSuccess(final RingtoneEntity ringtone, final int size, final DownloadTask task) {
        synchronized (service.taskQueue) {
            service.currentTask = null;
        }

        service.setProgress(ringtone.getRingId(),3, 100);
        RingtonePrefs.incrementMineNum(service, 1);
        int updatedRows = DownloadDao.updateProgress(service, ringtone, size, 1);
        if (updatedRows == 0) {
            DownloadDao.insertDownload(service, ringtone, size, 1);
            Logger.debug("test", "DownloadStatusMark.DOWN_SUCCESS = 1");
        }
        try {
            // From KitKat on, the task's listener is told only after SafeScanManager finishes
            // scanning the file. On older versions a media-mounted broadcast for the storage root
            // is sent and the listener is told at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                SafeScanManager.getInstance()
                        .scan(KGWatchApplication.getAppContext(), ringtone.getFilePath(),
                                new MediaScanCallback(ServiceDownloadListener.this, task, ringtone, size));

            } else {
                KGWatchApplication.getInstance().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                        Uri.parse("file://" + StorageUtil.getStorageRoot())));
                if (task != null && task.getListener() != null)
                    task.getListener().onSuccess(ringtone, size, null);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        //发送默认界面更新广播

        EventPoster.post(new EventCode(135));
        ringtone.setmSettingState(1);
        EventPoster.post(new EventCode(133));
        EventPoster.post(new EventCode(57));

        // The last task set aside is taken, so tasks set aside as A then B resume B first. Its
        // action is reset to 0 before it is added again.
        if (service.waitingTasks.size() > 0) {
            DownloadTask pauseTask = service.waitingTasks.remove(service.waitingTasks.size() - 1);
            pauseTask.setAction(0);
            service.addDownloadTask(pauseTask);
        }
        return true;
    }

    /**
     * Writes the row with the size and status 0, then runs onProgress, which sets status 4 in the
     * database right after.
     */
    @Override
    public void onResume(RingtoneEntity ringtone, int percent, int size) {

        int result = DownloadDao.updateProgress(service, ringtone, size, 0);
        if (result == 0)
            DownloadDao.insertDownload(service, ringtone, size, 0);
        onProgress(ringtone, percent);
    }

    /**
     * Unlike pause and success, no database row is written and no set-aside task is resumed; only
     * the map gets status 4 at the reached percent.
     */
    public void onFail(RingtoneEntity ringtone, int percent, Exception e) {
        Logger.debug("DownloadService", "onFail");
        synchronized (service.taskQueue) {
            service.currentTask = null;
        }

        service.setProgress(ringtone.getRingId(),4, percent);
        if (!service.appVisible && ringtone != null) {
            ringtone.setmSettingState(6);
            EventPoster.post(new EventCode(133));
        }

    }
}
