/*
 * Base file target: it writes each line plus a newline to a FileWriter and flushes. Its open
 * returns false, so subclasses such as LocalFileLogWriter must create the writer and set ready. It
 * never reports connected and never reconnects, so LogThread drops it once it fails or is closed.
 */
package com.lanlerio.util.log;

import android.content.Context;
import android.text.TextUtils;

import java.io.FileWriter;
import java.io.IOException;

public class TextFileLogWriter extends BaseLogWriter {

    /**
     * ready gates write; failed is the value isClosed reports.
     */
    public boolean ready;
    public boolean failed;
    protected String filePath;
    protected FileWriter writer;

    @Override
    public void close() {
        ready = false;
        failed = true;
        if (writer != null) {
            try {
                writer.close();
                writer = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean isConnected() {
        return false;
    }

    @Override
    public boolean isClosed() {
        return failed;
    }

    @Override
    public boolean open(Context context) {
        return false;
    }

    public void setFilePath(String path) {
        filePath = path;
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void write(String log) {
        if (writer != null && !TextUtils.isEmpty(log) && ready) {
            try {
                writer.write(log);
                writer.write("\n");
                writer.flush();
            } catch (IOException e) {
                e.printStackTrace();
                ready = false;
                // Setting failed makes isClosed true, so LogThread removes this target on its next
                // pass.
                failed = true;
            }
        }
    }

    @Override
    public boolean reconnect() {
        return false;
    }
}
