/*
 * Opens the text-file target that LogManager's background start-up uses. It accepts a set path or
 * picks a default one, creates a FileWriter on it and, once ready, writes the device header.
 * Writing, closing and failure tracking are inherited from TextFileLogWriter.
 */
package com.lanlerio.util.log;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class LocalFileLogWriter extends TextFileLogWriter {
    /**
     * Writes log in external storage out to a file.
     * @see PackageManager#checkPermission(String,String)
     * @see Manifest.permission#WRITE_EXTERNAL_STORAGE
     */
    public LocalFileLogWriter() {
        super();
    }

    @Override
    public boolean open(Context context) {
        // With no path set, a default file in the external storage root is used, but only if the
        // app holds the write-storage permission and storage is mounted. Either check failing
        // leaves ready false and returns false, so LogManager skips the target.
        if (TextUtils.isEmpty(filePath)) {
            PackageManager pm = context.getPackageManager();
            String pkg = context.getPackageName();
            if (pm.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, pkg) == PackageManager.PERMISSION_GRANTED) {
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    filePath = Environment.getExternalStorageDirectory() + "/Setracker2Log.log";
                    try {
                        // FileWriter(File) truncates an existing file, so each open starts a fresh
                        // log rather than appending.
                        writer = new FileWriter(new File(filePath));
                        ready = true;
                    } catch (IOException e) {
                        e.printStackTrace();
                        ready = false;
                        return false;
                    }
                } else {
                    ready = false;
                    return false;
                }
            } else {
                ready = false;
                return false;
            }
        } else {
            try {
                writer = new FileWriter(new File(filePath));
                ready = true;
            } catch (IOException e) {
                e.printStackTrace();
                ready = false;
                return false;
            }
        }
        if (ready) {
            writeDeviceInfo(context);
        }
        // Reaching here means the writer was created, so a true result always comes with ready
        // set.
        return true;
    }
}
