/*
 * Builds paths under one storage root and makes sure folders and files exist before returning
 * them. getRootDir picks the external root when storage is mounted, else the app's internal files
 * folder; getAndCreateFile joins a name onto a folder and creates parents and an empty file. The
 * category helpers put a category folder, and mostly a day folder, in front of the caller's
 * relative path, and every helper except findCacheFile creates what it returns.
 */
package com.zk.ydbsforhn.util;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 建立和管理文件目录使用
 */
public final class Dir {
    /**
     * Names the day folder, e.g. goods("a.png") resolves to goods/, then eight digits of year,
     * month and day, then /a.png.
     */
    public final static SimpleDateFormat IMAGE_DIR_FORMAT = new SimpleDateFormat("yyyyMMdd");
    private final static SimpleDateFormat sdf = new SimpleDateFormat("_yyyyMMddHHmmss");

    // 日志存放目文件录夹
    private static final String LOG_FILE_DIR_NAME = "log";
    // 图片存放目录文件夹
    private static final String PIAOJU_IMAGE_DIR_NAME = "pjimg";
    // 用户头像存放目录文件夹
    private static final String AVATAR_DIR_NAME = "avatar";
    // 商品图片存放目录文件夹
    private static final String GOODS_FILE_DIR_NAME = "goods";
    // 分享文件存放目录文件夹
    private static final String SHARE_FILE_DIR_NAME = "share";
    // 下载缓存文件存放目录文件夹
    private static final String DOWNLOAD_FILE_DIR_NAME = "download";
    // 发送缓存文件存放目录文件夹
    private static final String SEND_FILE_DIR_NAME = "send";
    // EXTRAS缓存文件存放目录文件夹
    private static final String EXTRAS_FILE_DIR_NAME = "extras";

    public static final String BZD_PREFIX = "bzd";

    public static final String DDTP_PREFIX = "dd";

    public static final String QDTP_PREFIX = "qd";

    // 票据前缀
    public static final String PJ_PREFIX = "pj";

    /**
     * Returns head, an underscore and 14 timestamp digits down to the second, then tail; two calls
     * in the same second with the same head and tail give the same name.
     */
    public static String newFileName(String head, String tail) {
        return head + sdf.format(new Date()) + tail;
    }

    // 外部存储是否可用
    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    // 获取程序数据存放根目录
    public static File getRootDir() {
        // Only a fully mounted state counts; read-only or removed media fall back to internal
        // storage.
        if (isExternalStorageMounted()) {
            File file = new File(Constant.FILE_ROOT_PATH);
            Log.i("FILE_ROOT_PATH",">>PATH: "+file.getAbsolutePath());
            if (!file.exists()) {
                file.mkdirs();
            }
            return file;
        } else {
            // Requires MyApplication.share to be non-null by the time this runs.
            return MyApplication.share.getFilesDir();
        }
    }

    public static File getRootFile(String filepath) {

        return getAndCreateFile(getRootDir(), filepath);

    }

    /**
     * 根据文件名生成一个文件
     */
    public static File getAndCreateFile(File inDir, String filename) {
        //如果为null，则生成
        if (TextUtils.isEmpty(filename))
            filename = Dir.newFileName("kphelper", "");
        File file = null;
        // A name that already starts with inDir's absolute path is taken as a full path, so
        // callers may pass either a relative name or an absolute path inside inDir.
        if (filename.startsWith(inDir.getAbsolutePath())) {//如果传进来的filename已经包括了inDir的部分，则不再new
            file = new File(filename);
        } else {
            file = new File(inDir.getAbsolutePath() + File.separator + filename);
        }

        if (!file.exists()) {

            try {
                // Parent folders are made only when the name contains a separator; a plain name
                // relies on inDir already existing.
                if (filename.indexOf(File.separator) != -1) {//如果filename中包含"/"

                    if (filename.endsWith(File.separator)) {
                        filename = filename.substring(0, filename.length()
                                - File.separator.length());
                    }
                    File parentFile = file.getParentFile();
                    if (!parentFile.exists()) {
                        parentFile.mkdirs();
                    }
                }
                // Creates an empty file; an IOException is only printed and the File is still
                // returned, so callers cannot tell whether it exists.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * 返回一个缓存目录文件
     */
    public static File getCacheDir() {
        // Lives at the cache folder under the root, created on first use.
        File cacheDir = new File(getRootDir().getAbsolutePath() + "/cache/");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir;
    }

    public static File getCacheFile(String filename) {
        return getAndCreateFile(getCacheDir(), filename);
    }
    /**
     * Only builds the path inside the cache folder and never creates the file, so callers can test
     * exists().
     */
    public static File findCacheFile(String filepath) {
        return new File(getCacheDir(),filepath);
    }

    public static File create(String relativePath){
        // Uses the same dated layout as goods, share, log, download, send and extras; the date is
        // taken at call time, so calls on either side of midnight land in different folders.
        return getRootFile(PIAOJU_IMAGE_DIR_NAME + File.separator + IMAGE_DIR_FORMAT.format(new Date())  + File.separator + relativePath);
    }

    public static File avatar(String relativePath) {
        // Avatars get no day folder, so one relative path always maps to the same file.
        return getRootFile(AVATAR_DIR_NAME + File.separator + relativePath);
    }

    public static File goods(String relativePath) {
        return getRootFile(GOODS_FILE_DIR_NAME + File.separator + IMAGE_DIR_FORMAT.format(new Date())  + File.separator + relativePath);
    }

    public static File share(String relativePath) {
        return getRootFile(SHARE_FILE_DIR_NAME + File.separator + IMAGE_DIR_FORMAT.format(new Date())  + File.separator + relativePath);
    }

    public static File log(String relativePath) {
        return getRootFile(LOG_FILE_DIR_NAME + File.separator + IMAGE_DIR_FORMAT.format(new Date())  + File.separator + relativePath);
    }

    public static File download(String relativePath) {
        return getRootFile(DOWNLOAD_FILE_DIR_NAME + File.separator + IMAGE_DIR_FORMAT.format(new Date()) + File.separator + relativePath);
    }

    public static File send(String relativePath) {
        return getRootFile(SEND_FILE_DIR_NAME + File.separator + IMAGE_DIR_FORMAT.format(new Date()) + File.separator + relativePath);
    }

    public static File extras(String relativePath) {
        return getRootFile(EXTRAS_FILE_DIR_NAME + File.separator + IMAGE_DIR_FORMAT.format(new Date()) + File.separator + relativePath);
    }

    public static File getImageDir() {
        File ret =   new File(getRootDir().getAbsolutePath()+ File.separator + PIAOJU_IMAGE_DIR_NAME);
        if (!ret.exists()) {
            ret.mkdirs();
        }
        // If something other than a folder already sits at this path, it is deleted and replaced
        // by a directory.
        if (ret.isDirectory() == false) {
            ret.delete();
            ret.mkdirs();
        }
        return ret;

    }

}
