/*
 * Serializable holder that pairs a ringtone and its ring id with a progress listener and an action
 * flag. The download service changes that flag while the task is queued or running.
 */
package com.zaltatro.xtcwatchkgringtone.download;

import com.zaltatro.xtcwatchkgringtone.entity.RingtoneEntity;

import java.io.Serializable;

/**
 * 下载任务实体
 *
 */

public class DownloadTask implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Starts at 0. The service sets 1 on the running task when another task is added or all tasks
     * are cancelled, and sets 0 again when the task is resumed or repeated.
     */
    private int mAction = 0;
    /**
     * Compared by the service to detect repeats. The value quit marks the task that stops the
     * worker loop, and that task carries no ringtone.
     */
    private String mRingId;
    private RingtoneEntity mRingtone;
    //下载进度监听
    private DownloadProgressListener mIProgressListener;

    public int getAction() {
        return mAction;
    }

    public DownloadProgressListener getListener() {
        return mIProgressListener;
    }

    public String getRingId() {
        return mRingId;
    }

    public RingtoneEntity getRingtone() {
        return mRingtone;
    }

    public void setAction(int action) {
        this.mAction = action;
    }

    public void setListener(DownloadProgressListener iProgressListener) {
        this.mIProgressListener = iProgressListener;
    }

    public void setRingId(String ringId) {
        this.mRingId = ringId;
    }

    public void setRingtone(RingtoneEntity ringtone) {
        this.mRingtone = ringtone;
    }
}
