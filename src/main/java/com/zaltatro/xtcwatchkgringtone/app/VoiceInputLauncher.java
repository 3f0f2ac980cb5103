/*
 * Starts the system speech recognizer for a result. When no app handles the intent, it logs the
 * failure and shows a toast, so the caller never sees the exception.
 */
package com.zaltatro.xtcwatchkgringtone.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.util.Log;

import com.zaltatro.xtcwatchkgringtone.util.ToastUtils;

/**
 * 功能：调起手表的语音输入，结果在onActivityResult中返回（resultCode 10000，文字在"voice_value"中）
 */
public class VoiceInputLauncher {
    private static final String TAG = "VoiceInputLauncher";

    public static void startVoiceInput(Activity activity, int requestCode) {
        try {
            activity.startActivityForResult(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), requestCode);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "no voice input app", e);
            ToastUtils.show(activity, "当前手表不支持语音输入");
        }
    }
}
