/*
 * Singleton that owns the background LogThread and decides which targets feed it. init starts a
 * local file target when both flags are on, and setRemoteTarget adds or closes a TCP target.
 * Opening a target does blocking I/O, so each open runs on a short-lived worker thread that then
 * attaches the target and starts LogThread if needed. setEnabled and setDebugEnabled must be
 * called before init, because init reads them once.
 */
package com.lanlerio.util.log;

import android.content.Context;
import android.text.TextUtils;

import com.lanlerio.util.NetworkUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 日志管理器
 */
public class LogManager {
    private static class SingletonHolder {
        /**
         * Built on the first getInstance call, when the holder class is initialized.
         */
        static LogManager instance = new LogManager();
    }

    public static LogManager getInstance() {
        return SingletonHolder.instance;
    }

    private LogManager() {
    }

    protected LogThread logThread;
    protected boolean enabled;
    protected boolean debugEnabled;
    protected Context context;
    private String logFilePath;

    /**
     * A null context is ignored, which leaves logging off. LogHelper's logcat flag is copied from
     * debugEnabled here.
     */
    public void init(Context context) {
        if (context != null) {
            this.context = context;
            LogHelper.setEnabled(debugEnabled);
            startLogging();
        }
    }

    private void startLogging() {
        if (enabled && debugEnabled) {
            // Any earlier thread is shut down and its targets closed before the new one is built.
            // The new thread starts only once a ready file target is added.
            recreateThread();

            final Runnable task = new Runnable() {
                @Override
                public void run() {
                    LogTarget file = LogWriterFactory.createFileWriter(context, logFilePath);
                    if (file.isReady()) {
                        logThread.addTarget(file);
                        if (!logThread.isRunning()) {
                            logThread.start();
                        }
                    }
                }
            };
            new Thread(task).start();
        }
    }

    public void stopLogging() {
        if (logThread != null) {
            logThread.shutdown();
            logThread = null;
        }
    }

    public LogManager setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public LogManager setDebugEnabled(boolean enabled) {
        this.debugEnabled = enabled;
        return this;
    }

    /**
     * The socket connect can block for up to 30 seconds, hence the worker thread. A stopped or
     * missing LogThread is replaced; otherwise the socket joins the running thread next to any
     * file target.
     */
    public void connectTcp(final String host, final int port) {
        final Runnable task = new Runnable() {
            @Override
            public void run() {
                LogTarget socket = LogWriterFactory.createSocketWriter(context, host, port);
                if (socket.isReady()) {
                    if (logThread == null || logThread.isStopped()) {
                        // 原线程已经关闭。
                        recreateThread();
                    }
                    logThread.addTarget(socket);
                    if (!logThread.isRunning()) {
                        logThread.start();
                    }
                } else {
                    socket.close();
                }
            }
        };
        new Thread(task).start();
    }

    /**
     * Closed sockets stay in the list until LogThread's next pass removes them. If that leaves no
     * targets, the thread shuts itself down.
     */
    public void closeRemoteTargets() {
        if (logThread != null) {
            List<LogTarget> targets = logThread.getTargets();
            if (targets != null) {
                for (LogTarget lt : targets) {
                    if (lt instanceof SocketLogWriter) {
                        lt.close();
                    }
                }
            }
        }
    }

    /**
     * @param type    类型: "1" 连接远程日志服务器，其他值关闭远程目标
     * @param address 地址: host:port
     */
    public void setRemoteTarget(String type, String address) {
        if ("1".equals(type)) {
            String[] tmp = address.split(":");
            Pattern port_ptn = Pattern.compile("\\d+");
            Matcher matcher = port_ptn.matcher(tmp[1]);
            int port = -1;
            String host = tmp[0];
            if (matcher.find()) {
                port = Integer.parseInt(matcher.group());
            }
            if (!NetworkUtil.isIpAddress(host)) {
                try {
                    host = InetAddress.getByName(tmp[0]).getHostAddress();
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                    return;
                }
            }
            connectTcp(host, port);
        } else {
            closeRemoteTargets();
        }
    }

    /**
     * Called by LogHelper.forward. LogThread also drops the line unless it is running and not
     * stopped.
     */
    protected void logToThread(String log) {
        if (logThread != null && !TextUtils.isEmpty(log)) {
            logThread.logTimestamped(log);
        }
    }

    protected void recreateThread() {
        if (logThread != null) {
            logThread.shutdown();
            logThread = null;
        }
        logThread = new LogThread();
    }
}
