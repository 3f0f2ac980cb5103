/*
 * Static facade that binds to DownloadServiceImpl on demand and forwards download, progress and
 * visibility calls to it. Each forwarding call first goes through isBound, which starts and binds
 * the service when it is not yet bound. startDownload asks RingtoneDownloader for a tracker URL
 * before queueing the task. If the binder has not connected yet, the task waits in pendingTask,
 * which holds one task, so a later call replaces an earlier one. The connection callback sets
 * service and bound, and stopService clears both.
 */
package com.zaltatro.xtcwatchkgringtone.download;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zaltatro.xtcwatchkgringtone.apm.ApmDataConstants;
import com.zaltatro.xtcwatchkgringtone.apm.ApmReporter;
import com.zaltatro.xtcwatchkgringtone.apm.NetworkErrorCodes;
import com.zaltatro.xtcwatchkgringtone.app.KGWatchApplication;
import com.zaltatro.xtcwatchkgringtone.util.ToastUtils;

/**
 * 下载服务的管理器，用来控制下载
 *
 */
public class DownloadServiceManager {

    /**
     * Null until onServiceConnected runs, and again after a disconnect or stopService; every
     * forwarding method checks it.
     */
    private static DownloadService service;
    private static ServiceConnection connection;
    /**
     * True once bindService reports success or the service connects, so it can be true while
     * service is still null.
     */
    private static boolean bound;
    private static DownloadTask pendingTask;

    /**
     * Binding completes asynchronously, so a task that finds the service not yet connected waits
     * in pendingTask and starts when the connection callback arrives.
     */
    public static void startDownload(final DownloadTask task) {
        // Binding completes later on the connection callback, so on the first call service is
        // still null and the task is parked.
        if (isBound()) {
            if (service != null) {
                //先请求tracker转换地址再开始下载
                RingtoneDownloader.getInstance().download(task.getRingtone(), new RingtoneDownloader.DownloadCallback() {
                    @Override
                    public void onSuccess(String trackUrl) {
                        // The tracker URL is stored on the ringtone before queueing. If the
                        // service went away in the meantime, calling startDownload again rebinds
                        // and parks the task, and the tracker URL is requested again once the
                        // service reconnects.
                        task.getRingtone().setTracker_url(trackUrl);
                        if (service == null) {
                            startDownload(task);
                            return;
                        }
                        service.addDownloadTask(task);
                    }
                    @Override
                    public void onError(String trackerUrl, int errorCode, String responseContent, Throwable error) {
                        if (task != null && task.getListener() != null) {
                            // When the error maps to ERR_NO_NETWORK, the response body is tried as
                            // a numeric code and reported through reportAction, and a body that
                            // does not parse keeps the mapped code. For example, a body of 500
                            // reports code 500. Other codes go through reportClickAt.
                            int code = NetworkErrorCodes.toErrorCode(error);
                            if (code == NetworkErrorCodes.ERR_NO_NETWORK) {
                                try {
                                    code = Integer.parseInt(responseContent);
                                } catch (Exception e) {
                                }

                                ApmReporter.reportAction(ApmDataConstants.ringDownload, "02", code, true);
                            } else {
                                ApmReporter.reportClickAt(ApmDataConstants.ringDownload, "02", code, true);
                            }
                            //回调告诉上层请求tracker失败
                            task.getListener().onFail(task.getRingtone(), 0, new Exception("Tracker请求失败"));
                        }
                        // Shown on every tracker failure, even when the task has no listener.
                        ToastUtils.show(KGWatchApplication.getAppContext(),"铃声下载失败");
                    }
                });
            } else {
                pendingTask = task;
            }
        }
    }

    /**
     * If service is already set, only the flag is refreshed. Otherwise the service is started and
     * then bound with flags 0, so its life comes from startService and lasts until stopService.
     * bound takes bindService's result, and an exception leaves it unchanged.
     */
    public static boolean bindService(Context serviceContext) {
        if (service != null) {
            bound = true;
        } else {
            try {
                Intent intent = new Intent(serviceContext, DownloadServiceImpl.class);
                serviceContext.startService(intent);
                connection = new ServiceConnectionImpl();
                bound = serviceContext.bindService(intent, connection, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bound;
    }

    /**
     * Returns null while not connected, so callers must handle a missing state.
     */
    public static ProgressState getProgress(String ringId) {
        if (isBound() && service != null) {
            return service.getProgress(ringId);
        } else {
            return null;
        }
    }

    /**
     * Tries to bind on each call while unbound. The result reflects the bind request, not a live
     * connection.
     */
    private static boolean isBound() {
        if (!bound) {
            bindService(KGWatchApplication.getAppContext());
        }
        return bound;
    }

    public static void setAppVisible(boolean visible) {
        if (isBound() && service != null) {
            service.setAppVisible(visible);
        }
    }

    /**
     * Unbinds only when bound, then clears the static references. The started service is stopped
     * even when no connection exists.
     */
    public static void stopService(Context serviceContext) {
        if (connection != null) {
            if (bound) {
                serviceContext.unbindService(connection);
                bound = false;
            }

            service = null;
            connection = null;
        }
        Intent intent = new Intent(serviceContext, DownloadServiceImpl.class);
        serviceContext.stopService(intent);
    }

    private static class ServiceConnectionImpl implements ServiceConnection {

        /**
         * A binder of another type fails the cast and leaves bound false. The parked task is
         * cleared before startDownload so that it runs only once.
         */
        public void onServiceConnected(ComponentName name, IBinder binder) {
            try {
                service = ((DownloadServiceImpl.LocalBinder) binder).getService();
                bound = true;
            } catch (Exception e) {
                bound = false;
            }
            if (service != null && pendingTask != null) {
                DownloadTask task = pendingTask;
                pendingTask = null;
                startDownload(task);
            }
        }

        /**
         * Once this runs, the next forwarding call goes through isBound and binds again.
         */
        public void onServiceDisconnected(ComponentName name) {
            service = null;
            bound = false;
        }
    }
}
