package com.zaltatro.xtcwatchkgringtone.download;

import com.zaltatro.xtcwatchkgringtone.entity.RingtoneEntity;

/**
 * 铃声下载监听回调
 *
 */
public interface DownloadProgressListener {
    /**
     * 下载暂停
     * @param ringtone 铃声实体信息
     * @param percent 当前铃声下载进度
     * @param size 铃声大小
     */
    void onPause(RingtoneEntity ringtone, int percent, int size);

    /**
     *
     * @param ringtone 铃声实体信息
     * @param progress 铃声下载进度
     */
    void onProgress(RingtoneEntity ringtone, int progress);

    /**
     * 开始下载
     * @param ringtone 铃声实体信息
     */
    void onStart(RingtoneEntity ringtone);

    /**
     * 下载铃声成功
     * @param ringtone 铃声实体信息
     * @param size 铃声大小
     * @param task 下载任务
     */
    boolean onSuccess(RingtoneEntity ringtone, int size, DownloadTask task);

    /**
     * 开始下载
     * @param ringtone 铃声实体信息
     * @param percent 当前铃声下载进度
     * @param size 铃声大小
     */
    void onResume(RingtoneEntity ringtone, int percent, int size);

    /**
     * 下载失败
     * @param ringtone 铃声实体信息
     * @param percent 当前铃声下载进度
     * @param reason 失败原因
     */
    void onFail(RingtoneEntity ringtone, int percent, Exception reason);
}
