/*
 * Measures and clears the app's internal and external cache directories. getTotalCacheSize adds up
 * both trees with getFolderSize and formats the byte count with getFormatSize, while the clean
 * methods empty each directory through deleteDir. The external cache is only touched while
 * external storage is mounted.
 */
package com.ixrovik.thetime.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小的计算和清除
 */
public class DataCleanManager {

    // 内部缓存 + 外部缓存的大小，如 1.23M
    public static String getTotalCacheSize(Context context) throws Exception {
        long cacheSize = getFolderSize(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(cacheSize);
    }

    // 清除 /data/data/包名/cache
    public static void cleanInternalCache(Context context) {
        deleteDir(context.getCacheDir());
    }

    // 清除 /mnt/sdcard/android/data/包名/cache
    public static void cleanExternalCache(Context context) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    private static long getFolderSize(File file) {
        long size = 0;
        if (file == null || !file.exists()) {
            return 0;
        }
        // listFiles returns null for a plain file, so a file passed in is counted by its own
        // length.
        File[] files = file.listFiles();
        if (files == null) {
            return file.length();
        }
        for (File f : files) {
            size += f.isDirectory() ? getFolderSize(f) : f.length();
        }
        return size;
    }

    // 删除目录里的内容（目录本身保留）
    private static void deleteDir(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        // Children are emptied before f.delete() because a non-empty directory cannot be deleted.
        for (File f : files) {
            if (f.isDirectory()) {
                deleteDir(f);
            }
            f.delete();
        }
    }

    private static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        // Anything below 1 KB reports 0.00M; e.g. 1536 bytes gives 1.50K and 5242880 bytes gives
        // 5.00M.
        if (kiloByte < 1) {
            return "0.00M";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            return scale(kiloByte) + "K";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return scale(megaByte) + "M";
        }
        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            return scale(gigaByte) + "G";
        }
        return scale(teraBytes) + "T";
    }

    private static String scale(double value) {
        // Going through Double.toString keeps the decimal digits as printed, so HALF_UP rounds
        // 1.005 to 1.01.
        return new BigDecimal(Double.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
