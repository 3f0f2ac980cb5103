/*
 * with only stores the context; runtime and writeSettings each create a Request, which collects
 * permissions and callbacks until start. start checks what is still denied. If nothing is, it
 * reports granted at once; otherwise it launches PermissionActivity with itself as the monitor.
 * When the activity reports back, onRequestFinished checks again and reports either the full list
 * as granted or the refused list as denied. Every result passes through deliver, which hands it to
 * MainThreadRunner and replaces the data with null for write settings.
 */
package com.zaltatro.common.permission;

import android.Manifest;
import android.content.Context;
import android.content.Intent;

import com.zaltatro.common.permission.handler.MainThreadRunner;
import com.zaltatro.common.permission.launch.ContextLauncher;

import java.util.Arrays;
import java.util.List;

/**
 * Builder for a permission request:
 * with(context).runtime().permission(...).onGranted(..).onDenied(..).start(), or
 * with(context).writeSettings().onGranted(..).onDenied(..).start().
 * What is missing is asked for through PermissionActivity; the callbacks run on the main thread.
 */
public class PermissionManager {
    private final Context context;

    private PermissionManager(Context context) {
        this.context = context;
    }

    public static PermissionManager with(Context context) {
        return new PermissionManager(context);
    }

    public static boolean hasPermission(Context context, String permission) {
        return PermissionUtil.checkPermission(context, permission);
    }

    /**
     * Runtime permissions; the callbacks get the permissions requested (granted) or refused (denied).
     */
    public Request<List<String>> runtime() {
        return new Request<>(context, false);
    }

    /**
     * The write-settings permission; the callbacks get null.
     */
    public Request<Void> writeSettings() {
        // The list is fixed to WRITE_SETTINGS; calling permission again on the returned Request
        // would replace it.
        return new Request<Void>(context, true).permission(Manifest.permission.WRITE_SETTINGS);
    }

    public static class Request<T> implements PermissionActivity.RequestMonitor {
        private final Context context;
        private final boolean writeSettings;
        /**
         * With this default empty array, start finds nothing denied and reports granted with an
         * empty list.
         */
        private String[] permissions = new String[0];
        private PermissionCallback<T> granted;
        private PermissionCallback<T> denied;

        Request(Context context, boolean writeSettings) {
            this.context = context;
            this.writeSettings = writeSettings;
        }

        public Request<T> permission(String... permissions) {
            // Replaces rather than appends: permission("a").permission("b") asks only for b.
            this.permissions = permissions;
            return this;
        }

        public Request<T> onGranted(PermissionCallback<T> callback) {
            granted = callback;
            return this;
        }

        public Request<T> onDenied(PermissionCallback<T> callback) {
            denied = callback;
            return this;
        }

        public void start() {
            // A callback set after start misses this immediate path.
            if (PermissionUtil.denied(context, permissions).isEmpty()) {
                deliver(granted, Arrays.asList(permissions));
                return;
            }
            // The activity's static map holds this Request until finishRequest runs, and
            // onRequestFinished then reads the callback fields.
            Intent intent = PermissionActivity.intent(context, permissions, this);
            new ContextLauncher(context).launch(intent, PermissionActivity.REQUEST_CODE);
        }

        @Override
        public void onRequestFinished() {
            // Permissions are read again here, so a grant made any other way in the meantime also
            // counts.
            List<String> refused = PermissionUtil.denied(context, permissions);
            if (refused.isEmpty()) {
                deliver(granted, Arrays.asList(permissions));
            } else {
                deliver(denied, refused);
            }
        }

        @SuppressWarnings("unchecked")
        private void deliver(PermissionCallback<T> callback, List<String> data) {
            if (callback != null) {
                // The cast matches runtime() requests, whose T is List<String>; for writeSettings
                // T is Void and null is passed instead.
                new MainThreadRunner().runDelayed(() -> callback.onResult(writeSettings ? null : (T) data), 0);
            }
        }
    }
}
