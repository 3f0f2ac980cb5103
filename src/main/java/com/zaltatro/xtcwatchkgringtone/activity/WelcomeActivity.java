/*
 * Gates start-up on privacy consent before opening the main screen. Until agreement is stored, a
 * PrivacyDialog is shown: agreeing saves the flag, initialises the application and opens the main
 * screen, and refusing finishes the activity. After agreement, each launch reads the clock trigger
 * from the launch intent, records the startup event, and opens the main screen after a delay.
 */
package com.zaltatro.xtcwatchkgringtone.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.zaltatro.common.statistics.easytrace.PresetEvent;
import com.zaltatro.common.statistics.report.StatisticsReporter;
import com.zaltatro.xtcwatchkgringtone.R;
import com.zaltatro.xtcwatchkgringtone.app.KGWatchApplication;
import com.zaltatro.xtcwatchkgringtone.base.BaseBackgroundActivity;
import com.zaltatro.xtcwatchkgringtone.dialog.PrivacyDialog;
import com.zaltatro.xtcwatchkgringtone.util.ActivityLauncher;
import com.zaltatro.xtcwatchkgringtone.util.AlarmHelper;
import com.zaltatro.xtcwatchkgringtone.util.RingtonePrefs;

public class WelcomeActivity extends BaseBackgroundActivity {
    PrivacyDialog confirmDialog;

    private void checkFirstRun(){
        boolean isAgree = RingtonePrefs.isSecretAgreed(this);
        if (!isAgree){
            confirmDialog = new PrivacyDialog(this,false,false);
            // The agree listener stores agreement, initialises the app and continues. The refuse
            // listener only closes and finishes, so the dialog shows again on the next launch.
            confirmDialog.setAgreeListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RingtonePrefs.setSecretAgreed(WelcomeActivity.this,true);    // 隐私协议结束
                    KGWatchApplication.getInstance().initApp();
                    confirmDialog.dismiss();
                    AlarmHelper.readClockTrigger(getIntent());
                    StatisticsReporter.traceEvent(PresetEvent.STARTUP_PAGE_STARTUP);
                    ActivityLauncher.startMainActivity(WelcomeActivity.this,true);
                }
            });
            confirmDialog.setRefuseListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    confirmDialog.dismiss();
                    finish();
                }
            });
            confirmDialog.show();
        }else{
            AlarmHelper.readClockTrigger(getIntent());
            StatisticsReporter.traceEvent(PresetEvent.STARTUP_PAGE_STARTUP);
            // The 1500 ms delay keeps the welcome layout on screen for that long before the main
            // activity starts.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ActivityLauncher.startMainActivity(WelcomeActivity.this,true);
                }
            },1500);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        checkFirstRun();
    }

    /**
     * Neither message hook does anything; the only handler use here is the delayed start posted in
     * checkFirstRun.
     */
    @Override
    protected void handleWorkerMessage(Message msg) {

    }

    @Override
    protected void handleUiMessage(Message msg) {

    }
}
