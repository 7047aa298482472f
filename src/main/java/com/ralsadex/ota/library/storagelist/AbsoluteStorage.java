/*
 * Finds where large downloads can be stored. getstorageList returns writable app-data directories
 * on external storage and creates them when missing. chooseSaveLocationOfM filters mounted volumes
 * by free space through getVolumeList and checkStorageSize, then prefers the primary volume, which
 * it maps to a fixed app data path. The last method forwards to a hidden Environment call.
 */
package com.ralsadex.ota.library.storagelist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

@SuppressLint("NewApi")
public class AbsoluteStorage {

    private static final String TAG = "AbsoluteStorage";
    /**
     * API<21时返回内置存储；API>=21时返回可写的外部存储应用数据目录
     */
    public static ArrayList<File> getstorageList() {
        // The result may be empty when no directory exists, can be created or is writable.
        ArrayList<File> storagelist = new ArrayList<>();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // API <21返回内置存储
            File f = Environment.getExternalStorageDirectory();
            storagelist.add(f);
        } else {
            File[] files = Environment.buildExternalStorageAndroidDataDirs();
            if(files != null){
                //API >= 21时返回包含内置存储和外置SDCARD或USB
                for (File file : files) {
                    if(file != null){
                        //API分区返回的存储如果不存在返回目录不存在，需手动mkdir
                        if (!file.exists()) {
                            boolean res = file.mkdirs();
                            if(res == false)
                                continue;//无法创建，去掉目录
                        }
                        //判断path目录是否可写，若不可写说明路径无效
                        if(file.canWrite()) {
                            storagelist.add(file);
                        }else {
                            Log.i("TAG", "path error "+file.getPath());
                        }
                    }
                }
            }
        }
        return storagelist;
    }

    /**
     * 判断预留足够存储空间保存下载文件和运行时释放文件
     * 针对M以上版本的优化版本
     *
     * @param context
     * @param checkSize    下载文件尺寸/缓存文件尺寸 (Byte)
     * @param cacheNeed 预留下载后解压运行可能需要的存储空间大小 (Byte)
     * @return 返回存储卷地址，有primary时返回应用数据目录，无可用存储卷则返回 null;
     */
    public static String chooseSaveLocationOfM(Context context, long checkSize, long cacheNeed) {

        String path = null;
        Vector<StorageVolume> volumes = getVolumeList(context, checkSize, cacheNeed);
        Log.d(TAG, "chooseSaveLocation storage list:" + volumes);

        // No qualifying volume: path stays null.
        if (volumes.size() == 0) {

        } else if (volumes.size() == 1) {
            StorageVolume storagevolume = volumes.get(0);
            // A primary volume maps to the fixed app data path instead of its own mount path; a
            // single non-primary volume returns its mount path.
            if (storagevolume.isPrimary()) {
                path = "/data/data/com.ralsadex.ota";
            } else {
                path = storagevolume.getPath();
            }
        } else {
            // A primary volume anywhere in the list wins; e.g. with a removable volume listed
            // before the primary, the app data path is still chosen.
            for (StorageVolume storagevolume : volumes) {
                // 如果有primary，返回primary；
                if (storagevolume.isPrimary()) {
                    path = "/data/data/com.ralsadex.ota";
                    break;
                }
            }
            // 若无primary，返回列表顺位第一个的path。
            if (path == null) {
                StorageVolume storagevolume = volumes.get(0);
                path = storagevolume.getPath();
            }
        }
        return path;
    }

    /**
     * 获取已挂载且剩余空间足够的存储卷列表
     */
    private static Vector<StorageVolume> getVolumeList(Context context, long checksize, long cacheNeed) {
        StorageManager mStorageManager;
        StorageVolume[] allVolumes;

        mStorageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        allVolumes = mStorageManager.getVolumeList();
        Vector<StorageVolume> volumnList = new Vector<StorageVolume>();

        // Volumes are kept in the order StorageManager lists them, which decides the fallback when
        // no primary qualifies.
        for (StorageVolume storagevolume : allVolumes) {
            String path = storagevolume.getPath();
            Log.d(TAG, "chooseSaveLocation storage path = " + path);

            String state = Environment.getStorageState(storagevolume.getPathFile());

            // The && runs checkStorageSize only for mounted volumes, so StatFs is built only for
            // mounted paths; the spare space must strictly exceed checksize.
            if ((Environment.MEDIA_MOUNTED.equals(state)) && (checkStorageSize(path, cacheNeed) > checksize)) {
                volumnList.add(storagevolume);
                Log.d(TAG, "valid  path = " + path);
            }
        }
        return volumnList;
    }

    /**
     * 获取存储空间剩余大小减去预留空间后的值;
     * @param path 存储路径;
     * @return 剩余大小;
     */
    private static long checkStorageSize(String path, long cacheNeed) {
        StatFs statfs = new StatFs(path);
        long blockSize = statfs.getBlockSizeLong();
        long freeBlocks = statfs.getAvailableBlocksLong();
        // Example: 4096-byte blocks with 1000 available give 4,096,000 bytes; with cacheNeed
        // 1,000,000 the spare is 3,096,000, which passes a checksize of 3,000,000 but not one of
        // 3,096,000. The value goes negative when cacheNeed exceeds free space.
        long availableSpare = (blockSize * freeBlocks) - cacheNeed;
        return availableSpare;
    }

    /**
     * 调用Android系统的内部函数Environment.maybeTranslateEmulatedPathToInternal(path)
     *
     * @param abSoFilePath 完整文件路径含扩展名
     */
    public static File maybeTranslateEmulatedPathToInternalDelegateMethod(File abSoFilePath) {
        // The translated File is returned exactly as Environment produces it.
        return Environment.maybeTranslateEmulatedPathToInternal(abSoFilePath);
    }
}
