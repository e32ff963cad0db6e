/*
 * Builds and opens the two target kinds. Each target is returned even when opening failed, so
 * callers must check isReady and close it if needed.
 */
package com.lanlerio.util.log;

import android.content.Context;

public class LogWriterFactory {
    public static LogTarget createFileWriter(Context context, String filePath) {
        LocalFileLogWriter file = new LocalFileLogWriter();
        file.setFilePath(filePath);
        file.open(context);
        return file;
    }

    public static LogTarget createSocketWriter(Context context, String host, int port) {
        LogTarget socket = new SocketLogWriter(host, port);
        socket.open(context);
        return socket;
    }
}
