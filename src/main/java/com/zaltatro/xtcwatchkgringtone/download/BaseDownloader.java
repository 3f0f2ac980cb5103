/*
 * Abstract base that keeps, for its subclasses, the Context and the progress listener passed once
 * to its constructor.
 */
package com.zaltatro.xtcwatchkgringtone.download;

import android.content.Context;

/**
 * 下载任务的抽像类
 *
 */
public abstract class BaseDownloader {

    protected Context context;
    protected DownloadProgressListener listener;

    public BaseDownloader(Context context, DownloadProgressListener listener) {
        this.context = context;
        this.listener = listener;
    }

}
