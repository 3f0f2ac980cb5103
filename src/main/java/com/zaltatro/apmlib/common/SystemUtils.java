/*
 * Groups device and file helpers. These cover memory figures in whole megabytes from
 * ActivityManager or /proc/meminfo, process and screen state checks, a session id taken from the
 * AppConfig instance, and file helpers that read, overwrite, recursively delete and quietly close.
 * The methods keep no state, but the session lookups need AppConfig.init to have run first so that
 * getInstance is set.
 */
package com.zaltatro.apmlib.common;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

/**
 * SystemUtils 类提供了一组工具方法，用于获取系统信息和进行文件操作。
 */
public class SystemUtils {

    /**
     * 安静地关闭 Closeable 对象。
     * @param closeable 要关闭的 Closeable 对象。
     */
    public static void closeQuietly(Closeable closeable) {
        // A null argument is a no-op, and any Throwable from close, not just IOException, is
        // swallowed, so cleanup in finally blocks cannot throw.
        try {
            if (closeable != null)
                closeable.close();
        } catch (Throwable t) {
            // ignore
        }
    }

    /**
     * 递归删除指定路径的文件或目录。
     * @param parent 要删除的文件或目录的路径。
     */
    public static void deleteRecursively(String parent) {
        // A null or empty path does nothing.
        if (TextUtils.isEmpty(parent)) return;
        try {
            File file = new File(parent);
            // Children are deleted first, depth-first, because File.delete does not remove a
            // directory that still has entries.
            if (file.exists() && file.isDirectory()) {
                File[] listFiles = file.listFiles();
                if (listFiles != null) {
                    for (int i = 0; i < listFiles.length; i++) {
                        deleteRecursively(listFiles[i].getAbsolutePath());
                    }
                }
            }
            // Runs for plain files and for directories once they are emptied; a false return or an
            // exception is ignored, so a partial delete goes unreported.
            file.delete();
        } catch (Exception e) {

        }
    }

    /**
     * 获取可用内存（MB）。
     * @param context 应用程序的上下文。
     * @return 可用内存的字符串表示。
     */
    public static String getAvailableMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memoryInfo);
        // Converts bytes to whole megabytes by integer division; for example 3221225472 bytes
        // gives 3072.
        return String.valueOf(memoryInfo.availMem / 1024 / 1024);
    }

    /**
     * 获取会话 ID。
     * @param context 应用程序的上下文。
     * @return 会话 ID 的字符串表示。
     */
    public static String getSession(Context context) {
        return getSessionIdFromConfig(context);
    }

    /**
     * 从配置中获取会话 ID。
     * @param context 应用程序的上下文。
     * @return 会话 ID 的字符串表示。
     */
    public static String getSessionIdFromConfig(Context context) {
        // AppConfig.getInstance is null until AppConfig.init has run, and in that case this call
        // throws a NullPointerException.
        return AppConfig.getInstance().getSessionId(context);
    }

    /**
     * 获取设备型号。
     * @return 设备型号的字符串表示。
     */
    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * 获取操作系统版本。
     * @return 操作系统版本的字符串表示。
     */
    public static String getOsVersion() {
        // Strips the dots from the release, so release 11.0.1 becomes "Android1101".
        return "Android" + Build.VERSION.RELEASE.replace(".", "");
    }

    /**
     * 获取总内存（MB）。
     * @param context 应用程序的上下文。
     * @return 总内存的字符串表示。
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static String getTotalMemory(Context context) {
        // MemoryInfo.totalMem exists from API 16 on; older releases read the total from
        // /proc/meminfo instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(memoryInfo);
            return String.valueOf(memoryInfo.totalMem / 1024 / 1024);
        }
        return "" + readTotalMemoryFromProc();
    }

    /**
     * 从 proc 文件读取总内存（MB）。
     * @return 总内存的值。
     */
    public static long readTotalMemoryFromProc() {
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;

        long result = 0;
        try {
            fileReader = new FileReader("/proc/meminfo");
            if (fileReader != null) {
                bufferedReader = new BufferedReader(fileReader, 8192);
                // The first line is split on whitespace and token 1 is taken as the number, so
                // "MemTotal: 1886268 kB" gives 1886268.
                String firstLine = bufferedReader.readLine();// MemTotal: 1886268kB
                // 虽然标准说 kb 是 1000，但是这里是 1024
                if (firstLine != null)
                    result = Integer.valueOf(firstLine.split("\\s+")[1]);
                bufferedReader.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing again after the close in the try is harmless because closeQuietly swallows
            // errors; on the IOException path, this is what releases the file.
            closeQuietly(fileReader); // 关闭流
            closeQuietly(bufferedReader); // 关闭流
        }

        // Turns kB into MB by integer division; for example 1886268 gives 1842. A missing first
        // line or an IOException leaves 0.
        return result / 1024;
    }

    /**
     * 检查应用进程是否不处于后台状态。
     * @param context 应用程序的上下文。
     * @return 如果应用进程不处于后台则返回 true，否则返回 false。
     */
    public static boolean isAppInForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
        if (procInfos == null) {
            return false;
        }

        for (ActivityManager.RunningAppProcessInfo info : procInfos) {
            // Only the process whose name equals the package name is checked, so other processes
            // of the app are ignored; if it is not found, the method returns false.
            if (info.processName.equals(context.getPackageName())) {
                // Any importance other than IMPORTANCE_BACKGROUND, such as a visible or service
                // process, counts as true.
                return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
            }

        }
        return false;
    }

    /**
     * 检查屏幕是否开启。
     * @param context 应用程序的上下文。
     * @return 如果屏幕开启则返回 true，否则返回 false。
     */
    public static boolean isScreenOn(Context context) {
        PowerManager manager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        // A missing PowerManager is treated as screen off.
        if (manager != null) {
            return manager.isScreenOn();
        }

        return false;
    }

    /**
     * 读取文件内容并返回为字符串，文件不存在时先创建。
     * @param fileName 要读取的文件名。
     * @return 文件内容的字符串表示。
     */
    public static String readFileToString(String fileName) {
        String res = null;
        try {
            File file = new File(fileName);
            File dir = file.getParentFile();
            // Parent directories and an empty file are created first, so a path that did not exist
            // reads back as an empty string rather than failing.
            if (!dir.exists()) {
                dir.mkdirs();
            }
            file.createNewFile();

            FileInputStream fin = new FileInputStream(file);
            // The buffer is sized from available() and filled by one read call; on an IOException
            // the method returns null.
            int length = fin.available();
            byte[] buffer = new byte[length];
            fin.read(buffer);
            res = new String(buffer, "UTF-8");
            fin.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * 检查是否支持某些功能。
     * @param context 应用程序的上下文。
     * @return 总是返回 true。
     */
    public static boolean isSupported(Context context) {
        return true;
    }

    /**
     * 将字符串写入文件。
     * @param fileName 要写入的文件名。
     * @param content 要写入的内容。
     */
    public static void writeStringToFile(String fileName, String content) {
        if (fileName == null) return;
        try {
            // FileWriter replaces any existing content rather than appending, and unlike
            // readFileToString it does not create parent directories; any failure is printed and
            // ignored.
            FileWriter fw = new FileWriter(fileName);
            fw.write(content);
            fw.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取额外信息。
     * @param context 应用程序的上下文。
     * @return 总是返回 null。
     */
    public static Object getExtraInfo(Context context) {
        return null;
    }
}
