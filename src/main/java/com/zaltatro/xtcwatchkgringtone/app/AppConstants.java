package com.zaltatro.xtcwatchkgringtone.app;

/**
 * 全局常量与状态
 */
public class AppConstants {
    /**
     * 首页是否打开（首页创建时置为true）
     */
    public static boolean mainActivityOpen;
    /**
     * 是否允许自动播放下一首
     */
    public static boolean autoPlayNext = true;
    /**
     * 静音铃声文件名
     */
    public static String silentFileName = "silent.mp3";
    /**
     * 静音铃声文件的绝对路径，应用启动时设置
     */
    public static String silentFilePath;
}
