/*
 * Gives an activity two message queues, a main-thread Handler that forwards to handleUiMessage and
 * a worker HandlerThread whose handler forwards to handleWorkerMessage. Both are created in
 * onCreate, so subclasses can only post messages after super.onCreate has run. onDestroy clears
 * and quits the worker looper. Volume keys are handled here to step the music stream by one.
 */
package com.zaltatro.xtcwatchkgringtone.base;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;

public abstract class BaseBackgroundActivity extends BaseThemeActivity {
    protected HandlerThread handlerThread;
    /**
     * 在worker线程响应的handler
     */
    protected BackgroundWorkerHandler workerHandler;

    /**
     * 在主线程响应的handler
     */
    protected Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-argument Handler binds to the looper of the calling thread, which in onCreate is
        // the main thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                handleUiMessage(msg);
            }
        };

        handlerThread = new HandlerThread("base thread");
        handlerThread.start();
        // getLooper on a started HandlerThread blocks until the looper is ready, so workerHandler
        // is never built on a null looper.
        workerHandler = new BackgroundWorkerHandler(handlerThread.getLooper());
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (workerHandler != null) {
                // Pending messages are removed before the looper quits, so no queued work runs
                // after the activity is destroyed.
                workerHandler.removeCallbacksAndMessages(null);
                workerHandler.getLooper().quit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 在worker线程处理消息
     */
    protected abstract void handleWorkerMessage(Message msg);

    /**
     * 在主线程，处理消息
     */
    protected abstract void handleUiMessage(Message msg);


    /**
     * Inner (non-static) class, so it can call the enclosing activity's handleWorkerMessage on the
     * worker thread.
     */
    public class BackgroundWorkerHandler extends Handler {
        public BackgroundWorkerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            handleWorkerMessage(msg);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Returning true consumes the key event, so super.onKeyDown does not also act on a volume
        // key; every other key is passed on.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume + 1, AudioManager.FLAG_SHOW_UI);
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume - 1, AudioManager.FLAG_SHOW_UI);
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
}
