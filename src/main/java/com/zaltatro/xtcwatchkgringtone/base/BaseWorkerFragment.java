/*
 * Adds a per-fragment HandlerThread to BaseFragment, whose handler forwards messages to the
 * abstract handleWorkerMessage off the main thread. The thread starts in onCreate and its looper
 * quits in onDestroy. cancelMessages and postEmptyMessage are null-guarded, so they do nothing
 * before onCreate.
 */
package com.zaltatro.xtcwatchkgringtone.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

/**
 * 支持在 Worker 线程处理消息的基类 Fragment。
 */
public abstract class BaseWorkerFragment extends BaseFragment {
    protected HandlerThread workerThread;
    protected FragmentWorkerHandler workerHandler;

    @SuppressLint("HandlerLeak")
    public class FragmentWorkerHandler extends Handler {
        FragmentWorkerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            handleWorkerMessage(msg);
        }
    }

    protected abstract void handleWorkerMessage(Message msg);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化独立工作线程
        workerThread = new HandlerThread("activity worker:" + getClass().getSimpleName());
        workerThread.start();
        workerHandler = new FragmentWorkerHandler(workerThread.getLooper());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 安全释放 worker 线程
        if (workerHandler != null && workerHandler.getLooper() != null) {
            // Quitting drops any messages still queued, so work posted just before destroy may
            // never run.
            workerHandler.getLooper().quit();
        }
    }

    /**
     * 取消某一类型的消息
     */
    public void cancelMessages(int msgId) {
        if (workerHandler != null) {
            workerHandler.removeMessages(msgId);
        }
    }

    protected void postEmptyMessage(int msgId) {
        if (workerHandler != null) {
            workerHandler.sendEmptyMessage(msgId);
        }
    }
}
