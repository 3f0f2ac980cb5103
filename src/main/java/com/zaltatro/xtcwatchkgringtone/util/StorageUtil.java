/*
 * Path and file helpers for the app's storage. initPaths must run before appDir or downloadDir are
 * used. It joins a storage root with a brand-dependent folder name: the app-specific files
 * directory on Android 11 and later, or a probed external storage path before that. Also computes
 * file MD5s by streaming through a DigestInputStream, deletes folder trees, creates directories
 * and extracts file names and extensions.
 */
package com.zaltatro.xtcwatchkgringtone.util;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.zaltatro.xtcwatchkgringtone.app.KGWatchApplication;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StorageUtil {
    public static String appDirSuffix = File.separator + "XtcKgRing" + File.separator;
    /**
     * appDir and downloadDir stay null until initPaths assigns them.
     */
    public static String appDir;
    public static String downloadDir;

    /**
     * A null array or null elements are skipped. A failing close is printed and the loop
     * continues, so the remaining streams are still closed.
     */
    public static void closeQuietly(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException ignored) {
                    ignored.printStackTrace();
                }
            }
        }
    }

    /**
     * Only the parent directory is created, and only when the file itself does not exist yet. The
     * path must contain a parent directory, because getParentFile is not null-checked.
     */
    public static void ensureParentDir(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            File parent = file.getParentFile();
            if (!parent.exists()) {
                boolean ignored = parent.mkdirs();
            }
        }
    }

    /**
     * Deletion is depth-first, so children are removed before their folder; File.delete does not
     * remove a non-empty directory. A plain file skips the listing and is deleted directly. All
     * exceptions are swallowed.
     */
    public static void deleteRecursively(String folderPath) {
        if (TextUtils.isEmpty(folderPath)) {
            return;
        }
        try {
            File folder = new File(folderPath);
            if (folder.exists() && folder.isDirectory()) {
                File[] subFiles = folder.listFiles();
                if (subFiles != null) {
                    for (int i = 0; i < subFiles.length; i++) {
                        deleteRecursively(subFiles[i].getAbsolutePath());
                    }
                }
            }

            // 删除文件
            boolean ignored = folder.delete();
        } catch (Exception ignored) {
        }
    }

    /**
     * Null or empty paths log an error and return false.
     */
    public static boolean fileExists(String filePath) {
        if (filePath != null && filePath.length() >= 1) {
            File file = new File(filePath);
            if (!file.exists()) {
                return false;
            } else {
                return true;
            }
        } else {
            Logger.error("param invalid, filePath: " + filePath);
            return false;
        }
    }

    private static String getBrandDirName() {
        // The brand comparison ignores case: "xiaoxun" selects "XXKgRing", and every other brand
        // gets "XtcKgRing".
        if (Build.BRAND.equalsIgnoreCase("xiaoxun")) {
            return "XXKgRing";
        }
        return "XtcKgRing";
    }

    public static String getFileExtension(String filename) {
        try {
            // Without a dot, lastIndexOf gives -1, so substring(0) returns the whole name. For
            // example, "ring.mp3" gives "mp3" and "ring" gives "ring". The fixed fallback text is
            // returned only when an exception occurs, such as for a null filename.
            return filename.substring(filename.lastIndexOf('.') + 1, filename.length());
        } catch (Exception ignored) {
            return "不支持";
        }
    }

    public static byte[] computeMd5(File file) {
        if (file == null) {
            return null;
        }
        // The file is read in 256 KB chunks. The bytes themselves are discarded, because
        // DigestInputStream updates the digest as data passes through.
        int chunkSize = 256 * 1024;
        DigestInputStream digestInputStream = null;

        try {
            FileInputStream fileInputStream = new FileInputStream(file);
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            digestInputStream = new DigestInputStream(fileInputStream, messageDigest);

            byte[] buffer = new byte[chunkSize];

            while (digestInputStream.read(buffer) > 0) {
                continue;
            }

            messageDigest = digestInputStream.getMessageDigest();

            // digest() completes the hash and returns the 16 MD5 bytes. Any error instead falls
            // through to return null.
            return messageDigest.digest();
        } catch (NoSuchAlgorithmException | IOException exception) {
            exception.printStackTrace();
        } finally {
            // Closing the DigestInputStream also closes the FileInputStream it wraps.
            closeQuietly(digestInputStream);
        }
        return null;
    }

    public static String getFileMd5(File file) {
        byte[] md5Bytes = computeMd5(file);
        return HexUtil.toHex(md5Bytes);
    }

    public static String getFileMd5ByPath(String path) {
        // An empty path becomes a null file, which makes computeMd5 return null.
        File file = StringUtil.isEmpty(path) ? null : new File(path);
        return getFileMd5(file);
    }

    /**
     * 根据全路径获取文件名
     *
     * @param fullPath 文件的全路径
     * @return 文件名称
     */
    public static String getFileName(String fullPath) {
        // For example, "/a/b/c.mp3" gives "c.mp3". A path with no separator, or an empty one, is
        // returned unchanged.
        if (StringUtil.isEmpty(fullPath)) {
            return fullPath;
        }
        int index = fullPath.lastIndexOf(File.separator);
        if (index != -1) {
            fullPath = fullPath.substring(index + 1);
        }
        return fullPath;
    }

    private static String getAppFilesDir() {
        // getExternalFilesDir returns null when shared storage is unavailable, and the internal
        // files directory is then used. Both results end with a separator.
        File file = KGWatchApplication.getAppContext().getExternalFilesDir(null);
        if (file != null) {
            return file.getAbsolutePath() + File.separator;
        } else {
            return KGWatchApplication.getAppContext().getFilesDir() + File.separator;
        }
    }

    /**
     * 获取扩展卡地址（扩展卡存储）
     */
    public static String getExternalStoragePath() {
        // If reading the state throws, state stays empty, fails the MEDIA_MOUNTED test, and the
        // fixed candidate paths are probed in order; the first one that exists wins.
        String state = "";
        try {
            state = Environment.getExternalStorageState();
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        String sdcardPath = "";
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
        } else if (new File("/storage/sdcard0").exists()) {
            sdcardPath = "/storage/sdcard0" + File.separator;
        } else if (new File("/mnt/sdcard2").exists()) {
            sdcardPath = "/mnt/sdcard2" + File.separator;
        } else if (new File("/mnt/sdcard-ext").exists()) {
            sdcardPath = "/mnt/sdcard-ext" + File.separator;
        } else if (new File("/mnt/ext_sdcard").exists()) {
            sdcardPath = "/mnt/ext_sdcard" + File.separator;
        } else if (new File("/mnt/sdcard/SD_CARD").exists()) {
            sdcardPath = "/mnt/sdcard/SD_CARD" + File.separator;
        } else if (new File("/mnt/sdcard/extra_sd").exists()) {
            sdcardPath = "/mnt/sdcard/extra_sd" + File.separator;
        } else if (new File("/mnt/extrasd_bind").exists()) {
            sdcardPath = "/mnt/extrasd_bind" + File.separator;
        } else if (new File("/mnt/sdcard/ext_sd").exists()) {
            sdcardPath = "/mnt/sdcard/ext_sd" + File.separator;
        } else if (new File("/mnt/sdcard/external_SD").exists()) {
            sdcardPath = "/mnt/sdcard/external_SD" + File.separator;
        } else if (new File("/storage/sdcard1").exists()) {
            sdcardPath = "/storage/sdcard1" + File.separator;
        } else if (new File("/storage/extSdCard").exists()) {
            sdcardPath = ("/storage/extSdCard") + File.separator;
        }

        // 若无法获取到存储路径，返回系统的外置存储路径
        if (TextUtils.isEmpty(sdcardPath)) {
            sdcardPath = Environment.getExternalStorageDirectory().toString() + File.separator;
        }

        return sdcardPath;
    }

    public static String getStorageRoot() {
        // Both roots end with a separator, so initPaths appends the brand folder name without
        // adding another.
        if (VersionUtil.isAndroid11OrLater()) {
            return getAppFilesDir();
        } else {
            return getExternalStoragePath();
        }
    }

    public static void initPaths() {
        // For a root R/, appDir is R/XtcKgRing on most brands, and downloadDir is
        // R/XtcKgRing/download.
        appDir = getStorageRoot() + getBrandDirName();
        downloadDir = appDir + File.separator + "download";
    }

    public static void ensureDownloadDir() {
        // Requires initPaths to have run, because a null downloadDir makes new File throw. The
        // result of mkdirs is ignored.
        File dir = new File(downloadDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }
}
