/*
 * intent stores the monitor in a static map under a new id and puts only that id and the
 * permissions into the extras. onCreate sends a WRITE_SETTINGS request to the system settings
 * screen and anything else to requestPermissions. Either answer, or a missing permission list,
 * ends in finishRequest, which removes the monitor, tells it, and finishes the activity.
 */
package com.zaltatro.common.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Transparent activity that asks for the permissions in its intent (the system dialog, or the
 * settings screen for WRITE_SETTINGS), tells the request's monitor, and finishes.
 */
public class PermissionActivity extends Activity {
    /**
     * PermissionManager launches with this code; the result callbacks here ignore the code they
     * get back.
     */
    static final int REQUEST_CODE = 0x7a1;
    private static final String KEY_PERMISSIONS = "permissions";
    private static final String KEY_MONITOR = "monitor";
    /**
     * Ids start at 1, so the default 0 that finishRequest reads from an intent without an id never
     * matches a stored monitor.
     */
    private static final AtomicInteger nextId = new AtomicInteger();
    /**
     * An entry stays here until finishRequest removes it.
     */
    private static final Map<Integer, RequestMonitor> monitors = new ConcurrentHashMap<>();

    /**
     * Told once the user has answered; it reads the permission state again itself.
     */
    public interface RequestMonitor {
        void onRequestFinished();
    }

    static Intent intent(Context context, String[] permissions, RequestMonitor monitor) {
        int id = nextId.incrementAndGet();
        monitors.put(id, monitor);
        return new Intent(context, PermissionActivity.class)
                .putExtra(KEY_PERMISSIONS, permissions).putExtra(KEY_MONITOR, id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] permissions = getIntent().getStringArrayExtra(KEY_PERMISSIONS);
        if (permissions == null) {
            finishRequest();
        } else if (Arrays.asList(permissions).contains(Manifest.permission.WRITE_SETTINGS)) {
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                    Uri.parse("package:" + getPackageName())), REQUEST_CODE);
        } else {
            requestPermissions(permissions, REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        finishRequest();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        finishRequest();
    }

    private void finishRequest() {
        // Removing the monitor rather than reading it makes a second finishRequest for the same
        // intent do nothing, so the monitor is told at most once.
        RequestMonitor monitor = monitors.remove(getIntent().getIntExtra(KEY_MONITOR, 0));
        if (monitor != null) {
            monitor.onRequestFinished();
        }
        finish();
    }
}
