/*
 * Runs a bound Android service that downloads ringtones one at a time on its own worker thread.
 * addDownloadTask appends tasks to taskQueue under that list's monitor and notifies it. The
 * DownloadHandler loop waits on the same monitor, takes tasks in order, and either moves an
 * already present file into the download directory or hands the task to a NormalDownloadExecuter.
 * The executer's callbacks reach ServiceDownloadListener, which clears currentTask and updates
 * progressMap, the database and event posts. progressMap is filled lazily from the database by
 * getProgress, and a task whose ring id is quit ends the worker loop during onDestroy.
 */
package com.zaltatro.xtcwatchkgringtone.download;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.zaltatro.xtcwatchkgringtone.db.dao.DownloadDao;
import com.zaltatro.xtcwatchkgringtone.entity.RingtoneEntity;
import com.zaltatro.xtcwatchkgringtone.e.EventCode;
import com.zaltatro.xtcwatchkgringtone.e.EventPoster;
import com.zaltatro.xtcwatchkgringtone.util.DeviceInfo;
import com.zaltatro.xtcwatchkgringtone.util.Logger;
import com.zaltatro.xtcwatchkgringtone.util.RingtonePrefs;
import com.zaltatro.xtcwatchkgringtone.util.StorageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@SuppressLint("HandlerLeak")
public class DownloadServiceImpl extends Service implements DownloadService {

    /**
     * Shared by every NormalDownloadExecuter this service creates; its callbacks write back into
     * currentTask, progressMap and waitingTasks.
     */
    public DownloadProgressListener progressListener;
    /**
     * Read by ServiceDownloadListener: only while this is false do pause and fail also change the
     * ringtone's setting state and post event 133.
     */
    boolean appVisible = true;
    /**
     * Task the worker is running, or null. The listener callbacks clear it under the taskQueue
     * monitor, and addDownloadTask reads it to set its action or to detect a repeat of the same
     * ring.
     */
    DownloadTask currentTask;
    /**
     * A Service is constructed on the main thread, so this handler posts there; MediaScanCallback
     * uses it to deliver success notifications.
     */
    Handler mainHandler = new Handler();
    /**
     * First-in first-out list of pending tasks, and also the monitor the worker waits on. It is
     * created in onCreate, so it is null before that.
     */
    List<DownloadTask> taskQueue;
    /**
     * Tasks set aside by addDownloadTask when a new task arrives; onSuccess re-queues the last one
     * added.
     */
    List<DownloadTask> waitingTasks;
    /**
     * Returned from onBind; onDestroy detaches it and sets it to null.
     */
    private IBinder binder = new DownloadServiceImpl.LocalBinder(this);
    private DownloadServiceImpl.DownloadHandler workerHandler;
    private HandlerThread workerThread;
    /**
     * Concurrent map from ring id to its latest ProgressState, because callers, the worker and the
     * listener callbacks all read or write it.
     */
    private Map<String, ProgressState> progressMap;

    public DownloadServiceImpl() {
        progressListener = new ServiceDownloadListener(this);
        progressMap = new ConcurrentHashMap<>();
    }

    /**
     * Sets setting state 3 and posts event 133, records the ring with size -1 and status 0,
     * chooses a target path that does not clash with another ring's download, and then starts a
     * new NormalDownloadExecuter with the shared listener.
     */
    private void processTask(final DownloadTask task) {
        if (task.getRingtone() != null) {
            RingtoneEntity ringtone = task.getRingtone();
            ringtone.setmSettingState(3);
            EventPoster.post(new EventCode(133));
            int updatedRows = DownloadDao.updateProgress(this, ringtone, -1, 0);
            // Zero updated rows means no row exists yet for this ring, so one is inserted instead.
            if (updatedRows == 0)
                DownloadDao.insertDownload(this, ringtone, -1, 0);
        }


                Logger.debug("DownloadService", "   !file.exists()  task.getRingtone().setFilePath" + task.getRingtone().getFilePath() + "   size " + task.getRingtone().getSize());
                // The directory is created on demand because getDefaultRingtoneFile builds the
                // target path inside it.
                File downloadDir = new File(StorageUtil.downloadDir);
                if (!downloadDir.exists())
                    downloadDir.mkdirs();
                // If the default path is already recorded as another ring's download, this ring
                // gets a renamed path so the two rings do not share one file.
                RingtoneEntity ringtoneByPath = DownloadDao.getDownloadedByPath(this
                        , DeviceInfo.getDefaultRingtoneFile(downloadDir, task.getRingtone()).getAbsolutePath());
                if (ringtoneByPath != null && !TextUtils.equals(ringtoneByPath.getRingId(), task.getRingtone().getRingId())) {
                    File defaultFile = DeviceInfo.getRenamedRingtoneFile(downloadDir, task.getRingtone());
                    Logger.debug("DownloadService", " DefaultFile.getAbsolutePath()) != null newRingFilePath=" + defaultFile.getAbsolutePath());
                    if (defaultFile != null)
                        task.getRingtone().setFilePath(defaultFile.getAbsolutePath());
                }
                NormalDownloadExecuter downloadExecuter = new
                        NormalDownloadExecuter(this, progressListener);
                downloadExecuter.startDownload(task);


    }

    /**
     * Puts a new object in place of any existing entry, so a state returned earlier by
     * getProgress does not see this change.
     */
    final void setProgress(String ringtoneId, int status, int percent) {
        ProgressState state = new ProgressState();
        state.onProgressChanged(percent);
        state.setStatus(status);
        progressMap.put(ringtoneId, state);
    }

    public void setAppVisible(boolean appVisible) {
        this.appVisible = appVisible;
    }

    /**
     * While a task runs, it gets action 1 and is set aside in waitingTasks. Any set-aside task
     * with the new task's ring id is then dropped so it is not resumed twice. Unless the new ring
     * id equals the running one, the new task is marked status 1, appended to taskQueue and the
     * worker is woken. Otherwise only the running task's action goes back to 0.
     */
    public void addDownloadTask(DownloadTask task) {
        Log.d("DownloadService", "addDownloadTask");
        if (currentTask != null) {
            currentTask.setAction(1);
            waitingTasks.add(currentTask);
            // Example: if ring A is running and A is added again, A is set aside and at once
            // removed here, and the else branch below sets its action back to 0, so A keeps
            // running.
            for (DownloadTask waitingTask : waitingTasks) {
                if (waitingTask != null && task != null) {
                    if (!TextUtils.isEmpty(waitingTask.getRingId()) && waitingTask.getRingId().equals(task.getRingId())) {
                        waitingTasks.remove(waitingTask);
                        // Leaving the loop right after remove means the list is not iterated again
                        // after it was modified.
                        break;
                    }
                }
            }
            Logger.debug("test", "如果有下载就先暂停下载，并发送广播更新界面");
        }

        // notify must be called while holding the monitor, and the lock also keeps the append
        // ordered against the worker's wait loop.
        synchronized (taskQueue) {
            if ((currentTask == null) ||
                !currentTask.getRingId().equals(task.getRingId())) {
                // An existing ProgressState is changed in place here, so holders of the earlier
                // object see status 1, unlike setProgress, which replaces the object.
                if (!progressMap.containsKey(task.getRingId())) {
                    setProgress(task.getRingId(),1, 0);
                } else {
                    progressMap.get(task.getRingId()).setStatus(1);
                }
                EventPoster.post(new EventCode(135));
                taskQueue.add(task);
                taskQueue.notify();
            }else {
                currentTask.setAction(0);
            }
        }
    }

    /**
     * Returns the cached state if there is one. Otherwise it derives a state from the stored
     * download progress: 100 or more gives status 3 at 100 percent, 0 to 99 gives status 2 at that
     * percent, and a negative value gives status 0 at 0. For example, a stored 42 yields status 2
     * at 42 percent, and that state is cached for later calls.
     */
    public ProgressState getProgress(String ringId) {
        if (progressMap.containsKey(ringId)) {
        return progressMap.get(ringId);

        }
        int progress = DownloadDao.getDownloadProgress(this,ringId);
        Logger.debug("test","progress = "+progress);
        if (progress>=100) {
            setProgress(ringId,3, 100);
        } else if (progress>=0) {
            setProgress(ringId,2, progress);
        } else {
            setProgress(ringId,0, 0);
        }
        return progressMap.get(ringId);
    }

    /**
     * Gives the running task action 1 and empties the queue. Tasks already in waitingTasks are
     * left as they are.
     */
    public void cancelAll() {
        synchronized (taskQueue) {
            if (currentTask != null) {
                currentTask.setAction(1);
            }

            taskQueue.clear();
        }
    }

    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Creates both lists and starts the worker HandlerThread. The single message 0 starts
     * handleMessage, which then loops for the thread's lifetime instead of handling one message
     * per task.
     */
    public void onCreate() {
        super.onCreate();
        taskQueue = new ArrayList();
        waitingTasks = new ArrayList();
        workerThread = new HandlerThread(DownloadServiceImpl.class.getSimpleName() + "$DownloadHandler");
        workerThread.start();
        workerHandler = new DownloadServiceImpl.DownloadHandler(workerThread.getLooper());
        workerHandler.sendEmptyMessage(0);
    }

    /**
     * After the queue is cleared, a task with ring id quit is queued so the worker loop returns.
     * The looper is then quit and the thread is joined for at most 500 ms.
     */
    public void onDestroy() {
        super.onDestroy();
        cancelAll();
        DownloadTask dt = new DownloadTask();
        dt.setRingId("quit");
        addDownloadTask(dt);
        synchronized (taskQueue) {
            if (workerHandler != null) {
                workerHandler.removeMessages(0);
            }

            if (workerThread != null) {
                workerThread.getLooper().quit();

                try {
                    workerThread.join(500L);
                } catch (InterruptedException e) {
                    ;
                }
            }
        }

        // Detaching clears the binder's reference, so a client still holding the binder gets null
        // from getService.
        workerHandler = null;
        ((LocalBinder) binder).detach();
        binder = null;
        currentTask = null;
    }

    /**
     * START_NOT_STICKY: after killing the service, the system does not recreate it for this start
     * alone.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    /**
     * In-process binder that hands clients this service object directly. getService returns null
     * after detach.
     */
    public static class LocalBinder extends Binder {
        DownloadService service;

        LocalBinder(DownloadService service) {
            this.service = service;
        }

        void detach() {
            this.service = null;
        }

        public DownloadService getService() {
            return this.service;
        }
    }

    /**
     * Runs on workerThread. One call to handleMessage returns only when a quit task is taken, so
     * that call is the worker's whole loop.
     */
    private class DownloadHandler extends Handler {

        public DownloadHandler(Looper looper) {
            super(looper);
        }

        public void handleMessage(Message msg) {
            while (true) {
                DownloadTask task;
                synchronized (taskQueue) {
                    // A while loop, not an if, rechecks for an empty queue after each wakeup,
                    // because wait can return spuriously or after an interrupt.
                    while (taskQueue.size() == 0) {
                        try {
                            taskQueue.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // Tasks are taken in the order they were added.
                    task = taskQueue.remove(0);
                    if ("quit".equals(task.getRingId())) {
                        Logger.debug("DownloadService", "quit");

                        return;
                    }
                    // The quit task has no ringtone, so this log must stay after the quit check.
                    Logger.debug("DownloadService", "ringName" + task.getRingtone().getRingName() + "  progress" + task.getRingtone().getProgress());
                }

                // Set outside the lock; a listener callback, or the status 1 branch below, clears
                // it when the task ends.
                currentTask = task;
                RingtoneEntity ringtone = task.getRingtone();
                String filePath = ringtone.getFilePath();


                File old_file = null;
                // new File throws on a null path. Catching that leaves old_file null, so the task
                // goes to processTask.
                try {
                    old_file = new File(filePath);
                } catch (Exception e) {
                }
                // When a file already exists at the stored path, the ringtone's status chooses the
                // branch. A missing file always goes to processTask.
                if (old_file != null && old_file.exists()) {
                    Logger.debug("hzd", "file exist");
                    File downloadDir = new File(StorageUtil.downloadDir);
                    if (!downloadDir.exists())
                        downloadDir.mkdirs();
                    File newfile = null;
                    // status 0, 6 and 7 download again; status 1 only moves the existing file into the download directory
                    if (ringtone.getStatus() == 0 || ringtone.getStatus() == 6 || ringtone.getStatus() == 7) {
                        File downDir = new File(StorageUtil.downloadDir);
                        if (!downDir.exists())
                            downDir.mkdirs();

                        File defaultFile = DeviceInfo.getDefaultRingtoneFile(downloadDir, task.getRingtone());
                        RingtoneEntity ringtoneByPath = DownloadDao.getDownloadedByPath(DownloadServiceImpl.this, defaultFile.getAbsolutePath());
                        if (ringtoneByPath != null && !TextUtils.equals(ringtoneByPath.getRingId(), task.getRingtone().getRingId())) {
                            defaultFile = DeviceInfo.getRenamedRingtoneFile(downDir, task.getRingtone());
                            Logger.debug("DownloadService", " DefaultFile.getAbsolutePath()) != null newRingFilePath=" + defaultFile.getAbsolutePath());
                            if (defaultFile != null)
                                task.getRingtone().setFilePath(defaultFile.getAbsolutePath());
                        }
                        NormalDownloadExecuter downloadExecuter = new
                                NormalDownloadExecuter(DownloadServiceImpl.this, progressListener);
                        downloadExecuter.startDownload(task);
                    } else if (ringtone.getStatus() == 1) {
                        // The target is the default name in the download directory, or a renamed
                        // one when another ring already owns that path.
                        newfile = DeviceInfo.getDefaultRingtoneFile(downloadDir, ringtone);
                        RingtoneEntity ringtoneByPath = DownloadDao.getDownloadedByPath(DownloadServiceImpl.this, newfile.getAbsolutePath());
                        if (ringtoneByPath != null && !TextUtils.equals(ringtoneByPath.getRingId(), task.getRingtone().getRingId())) {
                            newfile = DeviceInfo.getRenamedRingtoneFile(downloadDir, ringtone);
                            ringtone.setFilePath(newfile.getAbsolutePath());
                            Logger.debug("DownloadService", "file.exists() getRingtoneByPath!= null newFile =" + newfile.getAbsolutePath());
                        }
                        Logger.debug("DownloadService", "newFile =" + newfile.getAbsolutePath());
                        // A file that cannot be moved stays where it is, and that path is recorded.
                        ringtone.setFilePath((old_file.renameTo(newfile) ? newfile : old_file).getAbsolutePath());
                        // No transfer happens on this path, yet the same records as a finished
                        // download are written: status 3 at 100 percent, a database row with
                        // status 1, one more count in RingtonePrefs, and event 135.
                        setProgress(task.getRingId(),3, 100);
                        int result = DownloadDao.updateProgress(DownloadServiceImpl.this, ringtone, (int) ringtone.getSize(), 1);
                        if (result == 0)
                            DownloadDao.insertDownload(DownloadServiceImpl.this, ringtone, (int) ringtone.getSize(), 1);
                        RingtonePrefs.incrementMineNum(DownloadServiceImpl.this, 1);
                        EventPoster.post(new EventCode(135));
                        // The task's own listener sees onStart and then onSuccess, with 100 in the
                        // size argument and no task.
                        if (task != null && task.getListener() != null) {
                            task.getListener().onStart(ringtone);
                            task.getListener().onSuccess(ringtone, 100, null);
                        }

                        // Cleared here because no executer callback runs for this path.
                        synchronized (taskQueue) {
                            currentTask = null;
                        }
                    } else {
                        // Other statuses with an existing file also go through processTask.
                        processTask(task);
                    }
                } else {

                    processTask(task);
                }
            }
        }
    }
}
