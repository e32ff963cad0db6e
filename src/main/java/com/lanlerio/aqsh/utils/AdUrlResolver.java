package com.lanlerio.aqsh.utils;

import android.content.Context;
import android.text.TextUtils;

import com.lanlerio.util.log.LogHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Banner pictures kept on the phone: where a picture's copy lives, fetching it, and preferring
 * the copy over the link.
 */
public class AdUrlResolver {

    private AdUrlResolver() {
    }

    /**
     * The file of the picture named fileName in the ad folder.
     */
    public static String getLocalPath(Context context, String fileName) {
        return FileUtils.getDirPath(context, "ADVERTISEMENT_DIR_KEY") + fileName;
    }

    /**
     * The local copy of the picture at url when there is one, else the link itself.
     */
    public static String resolve(Context context, String url) {
        String name = StringUtils.getFileName(url);
        if (!TextUtils.isEmpty(name)) {
            File local = new File(getLocalPath(context, name));
            if (local.isFile() && local.length() > 0) {
                return local.getAbsolutePath();
            }
        }
        return url;
    }

    /**
     * The picture's number, taken from its file name ("…/1234.jpg" gives 1234); -1 when the name
     * is not a number.
     */
    public static long parseImageId(String url) {
        try {
            return Long.parseLong(StringUtils.getFileName(url));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Downloads the picture at url into the ad folder as fileName; true when it is there
     * afterwards. Runs on the calling thread.
     */
    public static boolean resolveImage(String url, Context context, String fileName) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(fileName)) {
            return false;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(StringUtils.formatUrl(url)).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return out.size() > 0 && FileUtils.writeBytes(out.toByteArray(), getLocalPath(context, fileName));
            }
        } catch (IOException | IllegalArgumentException e) {
            LogHelper.info("banner download failed: " + e);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
