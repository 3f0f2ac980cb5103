/*
 * Plays ringtones from a queue on top of BasePlayerManager, adding audio focus, downloading, play
 * history and statistics. playRingtone resets the player and chooses a URL: a downloaded file, a
 * local file or the server URL. A local path is prepared directly; otherwise the ring is
 * downloaded first and played from the returned path. prepareAndPlay sets the data source, which
 * also requests audio focus, and prepares with autoPlay set, so onPrepared starts playback.
 * Completion moves to the next queued item through the listener set in the constructor.
 * playRingtone opens an APM record, and reportSuccess or reportFailure reports on it.
 */
package com.zaltatro.xtcwatchkgringtone.playback.manager;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.apmlib.apm.ApmManager;
import com.zaltatro.common.permission.PermissionUtil;
import com.zaltatro.common.statistics.easytrace.PresetEvent;
import com.zaltatro.common.statistics.easytrace.task.AbsFunctionTask;
import com.zaltatro.datacollect.util.TaskExecutor;
import com.zaltatro.common.statistics.report.StatisticsReporter;
import com.zaltatro.xtcwatchkgringtone.R;
import com.zaltatro.xtcwatchkgringtone.app.AppConstants;
import com.zaltatro.xtcwatchkgringtone.app.KGWatchApplication;
import com.zaltatro.xtcwatchkgringtone.apm.ApmDataConstants;
import com.zaltatro.xtcwatchkgringtone.apm.ApmReporter;
import com.zaltatro.xtcwatchkgringtone.apm.NetworkErrorCodes;
import com.zaltatro.xtcwatchkgringtone.db.dao.DownloadDao;
import com.zaltatro.xtcwatchkgringtone.db.dao.HistoryDao;
import com.zaltatro.xtcwatchkgringtone.download.RingtoneDownloader;
import com.zaltatro.xtcwatchkgringtone.entity.RingtoneEntity;
import com.zaltatro.xtcwatchkgringtone.playback.PlaybackListener;
import com.zaltatro.xtcwatchkgringtone.playback.PlaybackServiceUtil;
import com.zaltatro.xtcwatchkgringtone.playback.limit.UsageLimiter;
import com.zaltatro.xtcwatchkgringtone.util.Logger;
import com.zaltatro.xtcwatchkgringtone.util.NetworkUtils;
import com.zaltatro.xtcwatchkgringtone.util.StorageUtil;
import com.zaltatro.xtcwatchkgringtone.util.ToastUtils;

import java.io.File;
import java.util.List;

public class RingtonePlayManager extends BasePlayerManager {

    /**
     * Created by the first getInstance call.
     */
    private static RingtonePlayManager instance;

    private Context context = KGWatchApplication.getAppContext();
    private RingtoneEntity currentRingtone;

    protected PlayQueue<RingtoneEntity> queue = new PlayQueue<>();

    private String playUrl;

    /**
     * Focus changes call back into this manager. A stop goes through stopRingtone, so the play is
     * reported, and regaining focus replays the current ring from the start through playRingtone.
     */
    private AudioFocusHelper audioFocusHelper = new AudioFocusHelper(new AudioFocusHelper.PlayerControl() {
        @Override
        public boolean isPlaying() {
            return isRingtonePlaying();
        }

        @Override
        public void play() {
            replay();
        }

        @Override
        public void stop() {
            stopRingtone();
        }
    });
    private UsageLimiter usageLimiter;
    /**
     * Caches the storage permission check; once it is true, it is not checked again.
     */
    boolean  hasStoragePermission;

    public RingtonePlayManager() {
        // Every completion, and every error unless suppressError is set, moves the queue forward.
        setCompletionListener(new CompletionListener() {
            @Override
            public void onCompletion() {
                onCompleteAdvance();
            }
        });
    }

    private void recordHistory(final RingtoneEntity entity) {
        TaskExecutor.getInstance().execute(() -> {
            // The timestamp is written into the caller's entity object on the worker thread, just
            // before it is saved.
            entity.historyDate = System.currentTimeMillis();
            HistoryDao.saveHistory(context, entity);
        });
    }

    public static RingtonePlayManager getInstance() {
        if (instance == null) {
            instance = new RingtonePlayManager();
        }
        return instance;
    }

    private String resolvePlayUrl(RingtoneEntity entity) {
        // Prefer local downloaded file path, then server tracker_url.
        String local = DownloadDao.getDownloadedPath(context, entity.getRingId());
        if (StorageUtil.fileExists(local)) {
            return local;
        }
        // Type 4 returns its file path without checking the file. Other types use the file path
        // only when it names an existing, non-empty file, and fall back to tracker_url.
        if (entity.getType() == 4) {
            return entity.getFilePath();
        }
        if (!TextUtils.isEmpty(entity.getFilePath())) {
            File file = new File(entity.getFilePath());
            if (file.exists() && file.length() > 0) {
                return entity.getFilePath();
            }
        }
        return entity.getTracker_url();
    }

    private void startUsageLimiter() {
        if (usageLimiter == null) {
            usageLimiter = new UsageLimiter();
        }
        usageLimiter.start();
    }

    private void reportStat(final boolean complete, final String status, final String errMsg) {
        try {
            // Seconds played: the full duration on completion, otherwise the current position,
            // both divided as integers; for example, a position of 65400 gives 65.
            int duration = complete ? currentRingtone.getDuration() / 1000 : getCurrentPosition() / 1000;
            final AbsFunctionTask ringPlayTask = new AbsFunctionTask(PresetEvent.PLAY_PAGE_PLAY)
                    .setSt(currentRingtone.getDuration() / 1000 + "")
                    .setSpt(duration + "")
                    .setSn(currentRingtone.getRingName())
                    .setSty("音频")
                    .setSvar1(currentRingtone.getSingerName())
                    .setIvar1(currentRingtone.getRingId())
                    .setIvar2(errMsg)
                    .setFs(status);
            StatisticsReporter.report(ringPlayTask);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void reportFailure(String reason, int errorCode) {
        reportStat(false, "失败", reason);
        // The player or caller error code becomes the APM result code.
        ApmReporter.reportResult(ApmDataConstants.ringPlay, "01", errorCode, true);
    }

    private void reportSuccess(boolean complete) {
        reportStat(complete, "成功", "");
        ApmReporter.endSuccess(ApmDataConstants.ringPlay);
    }

    public void addPlayerListener(PlaybackListener playerListener) {
        super.addEventListener(playerListener);
    }

    public void onCompleteAdvance() {
        playNextInQueue();
    }

    public void replay() {
        if (currentRingtone == null) {
            return;
        }
        playRingtone(currentRingtone);
    }

    public RingtoneEntity getCurrentRingtone() {
        return currentRingtone;
    }

    public String getCurrentRingId() {
        if (currentRingtone != null) {
            return currentRingtone.getRingId();
        }
        return "";
    }

    public boolean hasNext() {
        // True only when there is a next index and the current item is not the last one.
        return queue.peekNextIndex() != PlayQueue.NO_POSITION && !queue.isLast();
    }

    public boolean hasPrevious() {
        // True only when there is a previous index and the current index is above 0.
        return queue.peekPreviousIndex() != PlayQueue.NO_POSITION && queue.getCurrentIndex() > 0;
    }

    public boolean isRingtonePlaying() {
        if (currentRingtone == null) {
            return false;
        }
        // Without a current ring this returns false, even if the player is running.
        return super.isPlaying();
    }

    public void playNextInQueue() {
        // Moving to the next item automatically stays off unless AppConstants.autoPlayNext is set.
        if (!AppConstants.autoPlayNext) {
            return;
        }
        if (hasNext()) {
            int i = queue.playNext();
            RingtoneEntity item = queue.getItem(i);
            if (item != null) {
                // Item i is only checked for null; the queue's current item, which playNext just
                // moved, is the one played.
                playRingtone(queue.getCurrentItem());
            }
        }
    }

    public void play() {
        Logger.debug("KGRingPlayManager","play");
        if (this.currentRingtone != null) {
            playRingtone(this.currentRingtone);
        }
    }

    /**
     * Replaces the queue and moves to playPosition. The item is played unless isPlaying() is true
     * and the same ring id is already current. When isPlaying() is true, currentRingtone must be
     * non-null.
     */
    public void playList(List<RingtoneEntity> ringtoneList, int playPosition) {
        queue.replaceList(ringtoneList, true);
        queue.playAt(playPosition);

        if (!isPlaying() || !this.currentRingtone.getRingId().equals(queue.getCurrentItem().getRingId())) {
            playRingtone(queue.getCurrentItem());
        }

    }

    public void playRingtone(final RingtoneEntity ringtone) {
        Logger.debug("KGRingPlayManager","playRingtone");
        // A ring that is still playing when it is replaced is reported as a partial success before
        // the new APM record starts.
        if (currentRingtone != null && isPlaying()) {
            reportSuccess(false);
        }
        ApmManager.getInstance().startRecord(ApmDataConstants.ringPlay, -2L);
        // reset clears the previous data source before a new one is set.
        reset();
        this.currentRingtone = ringtone;

        this.playUrl = resolvePlayUrl(ringtone);

        // A URL that starts with "/" is treated as a local file. The permission is checked only
        // while it is not yet cached as granted.
        if (!TextUtils.isEmpty(playUrl) && playUrl.toLowerCase().startsWith("/") && !hasStoragePermission) {
            hasStoragePermission = PermissionUtil.checkPermission(context, "android.permission.READ_EXTERNAL_STORAGE");
        }
        if (!TextUtils.isEmpty(playUrl) && playUrl.toLowerCase().startsWith("/") && hasStoragePermission) {
            Logger.debug("KGRingPlayManager", "setDataSource: !isUserCorePlayer() || LOCAL_START = " + "/");
            prepareAndPlay();
            recordHistory(ringtone);

        } else {
            //需要下载
            Logger.debug("KGRingPlayManager", "net");

            // Offline with a non-empty URL that is remote, or local without permission: report an
            // error with zero codes, show the network toast and stop. An empty URL skips this
            // check and reaches checkNetwork.
            if (!NetworkUtils.isNetworkAvailable(context) && !TextUtils.isEmpty(playUrl) && (!playUrl.toLowerCase().startsWith("/") || !hasStoragePermission)) {
                reportDefaultError();
                ToastUtils.showToast(context, context.getResources().getString(R.string.net_error));
                ApmReporter.reportClickAt(ApmDataConstants.ringPlay, "00", NetworkErrorCodes.ERR_UNKNOWN,true);
                return;
            }

            // When checkNetwork returns false nothing is downloaded; its callback replays the
            // current ring.
            if (!NetworkUtils.checkNetwork(context, new Runnable() {
                @Override
                public void run() {

                    PlaybackServiceUtil.replay();
                }
            })) {
                ApmReporter.reportClickAt(ApmDataConstants.ringPlay, "01", NetworkErrorCodes.ERR_UNKNOWN,true);
                return;
            }

            // An empty downloaded path is reported as a server error and nothing plays. Otherwise
            // the path replaces playUrl, unless another ring was chosen meanwhile.
            RingtoneDownloader.getInstance().download(currentRingtone, new RingtoneDownloader.DownloadCallback() {
                @Override
                public void onSuccess(String filePath) {
                    // Compared by reference, so replaying the same entity object still accepts
                    // this result.
                    if (ringtone != currentRingtone) {
                        return;
                    }
                    if (TextUtils.isEmpty(filePath)) {
                        ApmReporter.reportClickAt(ApmDataConstants.ringPlay, "00", NetworkErrorCodes.ERR_SERVER,true);
                        ToastUtils.showToast(KGWatchApplication.getAppContext(), "获取播放地址错误");
                        return;
                    }

                    playUrl = filePath;
                    prepareAndPlay();
                    recordHistory(ringtone);
                }

                @Override
                public void onError(String url, int errorCode, String message, Throwable throwable) {
                    int code = NetworkErrorCodes.toErrorCode(throwable);

                    // For a no-network error, the message is used as the code when it parses as an
                    // integer; otherwise the mapped code is kept.
                    if (code == NetworkErrorCodes.ERR_NO_NETWORK) {
                        try {
                            code = Integer.parseInt(message);
                        } catch (Exception ignored) {
                        }
                        ApmReporter.reportAction(ApmDataConstants.ringPlay, "02", code,true);
                    } else {
                        ApmReporter.reportClickAt(ApmDataConstants.ringPlay, "02", code,true);
                    }

                    ToastUtils.showToast(KGWatchApplication.getAppContext(), "网络异常，稍后重试");
                }
            });
        }
    }

    public void prepareAndPlay() {
        // The usage limiter starts even when the URL is empty and nothing plays.
        startUsageLimiter();

        if (TextUtils.isEmpty(playUrl)) {
            ApmReporter.reportResult(ApmDataConstants.ringPlay, "02", 0,true);
            reportDefaultError();
            return;
        }

        this.setDataSource(playUrl);
        // autoPlay makes onPrepared call start once preparation finishes.
        this.setAutoPlay(true);
        this.prepare();
    }

    public void playPrevious() {
        if (hasPrevious()) {
            int i = queue.playPrevious();
            RingtoneEntity item = queue.getItem(i);
            if (item != null) {
                playRingtone(queue.getCurrentItem());
            }
        }
    }

    public void stopAndRelease() {
        // stopRingtone reports the play before stopping; release then frees the wake lock and the
        // player, and audio focus is abandoned last.
        stopRingtone();
        release();

        audioFocusHelper.releaseAudioFocus();

        if (usageLimiter != null) {
            usageLimiter.stop();
        }
    }

    public void removeListener(PlaybackListener listener) {
        super.removeEventListener(listener);
    }

    public void stopRingtone() {
        Logger.debug("KGRingPlayManager", "stopRingtone");
        if (currentRingtone != null) {
            // A partial success is reported whenever a ring is set, even if it was not playing.
            reportSuccess(false);
        }
        this.stop();
    }

    @Override
    protected void onCompletion() {
        // The full duration is reported as played before the base class calls the completion
        // listener, which moves the queue forward.
        reportSuccess(true);
        super.onCompletion();
    }

    @Override
    public void onError(int what, int extra) {
        // The player's what code is also used as the APM error code.
        reportFailure(String.format("onError what:%d, extra:%d", what, extra),what);
        super.onError(what, extra);

    }

    @Override
    protected void onPrepared() {
        if (currentRingtone != null) {
            // The prepared duration is stored on the ring, and reportStat divides it into seconds.
            currentRingtone.setDuration(getDuration());
        }

        super.onPrepared();
    }

    @Override
    public void setDataSource(String path) {
        // Focus is requested on every data source change, so each play asks for focus again.
        audioFocusHelper.requestAudioFocus();
        super.setDataSource(path);
    }
}
