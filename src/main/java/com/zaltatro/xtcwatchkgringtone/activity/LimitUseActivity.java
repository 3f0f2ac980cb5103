/*
 * Shows a fixed rest message in the dialog_tip layout and closes when its button is pressed.
 * LimitUseLauncher starts it from any activity.
 */
package com.zaltatro.xtcwatchkgringtone.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.xtcwatchkgringtone.R;
import com.zaltatro.xtcwatchkgringtone.base.BaseThemeActivity;

/**
 * 连续播放时长达到上限后的提示页，播放已由UsageLimiter暂停
 */
public class LimitUseActivity extends BaseThemeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tip);
        ((TextView) findViewById(R.id.messageView)).setText("已经连续播放很久了，休息一下再听吧");
        // The button only finishes this page and does not change playback.
        findViewById(R.id.btnIKnow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    public static class LimitUseLauncher {
        public static void start(Activity activity) {
            // Started from the given activity, so the page opens in that activity's task.
            activity.startActivity(new Intent(activity, LimitUseActivity.class));
        }
    }
}
