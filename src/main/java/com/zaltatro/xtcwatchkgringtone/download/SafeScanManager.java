/*
 * Asks the Android media scanner to scan one file and reports completion to a ScanCallback. If the
 * scanner has not answered after 2000 ms, completion is reported anyway. A HandlerThread started
 * in the constructor runs ScanHandler, which delivers that timeout message. A scanner reply
 * removes the pending message before calling back. The callback lives in one shared field, so one
 * scan is tracked at a time.
 */
package com.zaltatro.xtcwatchkgringtone.download;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

public class SafeScanManager {

    private static final int MSG_SAFE_SCAN = 4096;
    private static final int SCAN_TIMEOUT = 2 * 1000;

    private static SafeScanManager instance;

    private ScanCallback callback;

    private HandlerThread thread;

    private ScanHandler handler;

    public static SafeScanManager getInstance() {
        if (instance == null) {
            instance = new SafeScanManager();
        }
        return instance;
    }

    public SafeScanManager() {
        thread = new HandlerThread("RingtoneSafeScanFileManager");
        thread.start();
        handler = new ScanHandler(thread.getLooper());
    }

    public void scan(Context mContext, String path, ScanCallback scb) {
        // A second scan before the first finishes replaces this field, so only the latest callback
        // is notified.
        this.callback = scb;
        MediaScannerConnection.scanFile(mContext, new String[]{path}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        if (callback != null) {
                            handler.removeMessages(MSG_SAFE_SCAN);
                            callback.onScanFinished();
                        }
                    }
                });

        // fall back to reporting completion if the scanner does not answer in time
        handler.removeMessages(MSG_SAFE_SCAN);
        handler.sendEmptyMessageDelayed(MSG_SAFE_SCAN, SCAN_TIMEOUT);
    }

    public interface ScanCallback {
        void onScanFinished();
    }

    private class ScanHandler extends Handler {

        private ScanHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SAFE_SCAN) {
                if (callback != null) {
                    callback.onScanFinished();
                    // Cleared so that the timeout path reports a given callback only once.
                    callback = null;
                }
            }
        }
    }
}
