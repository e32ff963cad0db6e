package com.lanlerio.aqsh.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.lanlerio.aqsh.application.AQSHApplication;
import com.lanlerio.util.log.LogHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's file folders (one per kind of file, under the app's external files folder or its
 * files folder), and reading, writing, copying and shrinking files.
 */
public class FileUtils {

    /** Folder of each kind of file, relative to the app's files folder, with slashes. */
    public static final Map<String, String> dirKeys = new HashMap<>();

    static {
        dirKeys.put("DEVICE_HEADIMG_DIR_KEY", "/device_head/");
        dirKeys.put("USER_HEADIMG_DIR_KEY", "/user_head/");
        dirKeys.put("MESSAGE_DIR_KEY", "/message/");
        dirKeys.put("CAPTURE_DIR_KEY", "/capture/");
        dirKeys.put("ADVERTISEMENT_DIR_KEY", "/advertisement/");
        dirKeys.put("TELBOOKX_DIR_KEY", "/telbook/");
        dirKeys.put("VOICETMCLOCK_DIR_KEY", "/voice_clock/");
    }

    private FileUtils() {
    }

    private static File baseDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        return dir != null ? dir : context.getFilesDir();
    }

    /**
     * The folder for key, created when missing, as a path ending in "/" (so a file name can be
     * appended directly). An unknown key gives the base folder.
     */
    public static String getDirPath(Context context, String key) {
        String relative = dirKeys.get(key);
        File dir = new File(baseDir(context), relative == null ? "" : relative);
        if (!dir.exists() && !dir.mkdirs()) {
            LogHelper.info("cannot create " + dir);
        }
        String path = dir.getAbsolutePath();
        return path.endsWith("/") ? path : path + "/";
    }

    public static String getDir(Context context, String key) {
        return getDirPath(context, key);
    }

    public static String getDirByKey(Context context, String key) {
        return getDirPath(context, key);
    }

    public static String getDirectory(Context context, String key) {
        return getDirPath(context, key);
    }

    /**
     * Where a picture saved under the app's name goes: <pictures>/<appName>/<timestamp>.jpg.
     */
    public static String buildImagePath(String appName, String timestamp) {
        Context context = AQSHApplication.getInstance();
        File pictures = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (pictures == null) {
            pictures = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        return new File(new File(pictures, appName), timestamp + ".jpg").getAbsolutePath();
    }

    /**
     * Writes the bytes to path (folders created as needed); true when all were written.
     */
    public static boolean writeBytes(byte[] data, String path) {
        if (data == null || TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            LogHelper.printLog(e);
            return false;
        }
    }

    public static boolean saveBytes(byte[] data, String path) {
        return writeBytes(data, path);
    }

    private static boolean copy(InputStream in, String dstPath) throws IOException {
        File dst = new File(dstPath);
        File parent = dst.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        return true;
    }

    public static boolean copyFile(String srcPath, String dstPath) {
        if (TextUtils.isEmpty(srcPath) || TextUtils.isEmpty(dstPath) || !new File(srcPath).isFile()) {
            return false;
        }
        try (InputStream in = new FileInputStream(srcPath)) {
            return copy(in, dstPath);
        } catch (IOException e) {
            LogHelper.printLog(e);
            return false;
        }
    }

    /**
     * A file path for a picked or shot picture. File links give their path; content links give
     * the stored path when the provider tells it, or else a copy in the capture folder.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                String path = index >= 0 ? cursor.getString(index) : null;
                if (!TextUtils.isEmpty(path) && new File(path).canRead()) {
                    return path;
                }
            }
        } catch (Exception e) {
            LogHelper.printLog(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        String copyPath = getDirPath(context, "CAPTURE_DIR_KEY") + System.currentTimeMillis() + ".jpg";
        try (InputStream in = resolver.openInputStream(uri)) {
            if (in != null && copy(in, copyPath)) {
                return copyPath;
            }
        } catch (IOException e) {
            LogHelper.printLog(e);
        }
        return null;
    }

    public static String getRealPathFromUri(Context context, Uri uri) {
        return getPathFromUri(context, uri);
    }

    /**
     * A JPEG copy of the picture of at most maxBytes (lower quality, then smaller size, as
     * needed), in the capture folder. A file that is already small enough, or is not a picture,
     * is returned as it is.
     */
    public static File compressFile(File file, long maxBytes) {
        if (file == null || !file.isFile() || file.length() <= maxBytes) {
            return file;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap == null) {
            return file;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        while (true) {
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            if (out.size() <= maxBytes) {
                break;
            }
            if (quality > 20) {
                quality -= 10;
            } else if (bitmap.getWidth() > 32 && bitmap.getHeight() > 32) {
                bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * 3 / 4, bitmap.getHeight() * 3 / 4, true);
            } else {
                break;
            }
        }
        File result = new File(getDirPath(AQSHApplication.getInstance(), "CAPTURE_DIR_KEY"),
                "c_" + System.currentTimeMillis() + "_" + file.getName().replaceAll("\\.[^.]*$", "") + ".jpg");
        return writeBytes(out.toByteArray(), result.getAbsolutePath()) ? result : file;
    }
}
