package com.zaltatro.xtcwatchkgringtone.ringtone;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 应用内线程调度工具
 */
public class AppExecutors {

    /**
     * 主线程Handler
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 后台线程池
     */
    public static ExecutorService backgroundExecutor = Executors.newCachedThreadPool();
}
