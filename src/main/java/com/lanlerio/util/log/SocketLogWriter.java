/*
 * TCP log target. connect opens a socket to an IP literal and wraps its output stream, open adds
 * the device header, write sends newline-terminated lines, and reconnect lets LogThread retry a
 * limited number of times. LogThread reads its ready, connected and closed flags to decide whether
 * to keep, retry or drop it.
 */
package com.lanlerio.util.log;

import android.content.Context;
import android.text.TextUtils;

import com.lanlerio.util.NetworkUtil;

import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * 通过 socket 连接远程写日志服务器
 */
public class SocketLogWriter extends BaseLogWriter {
    private int port;
    private String host;
    private Socket socket;
    private OutputStreamWriter socketWriter;
    private boolean ready;
    private boolean closed;
    private boolean connected;
    /**
     * Reconnect attempts left; reset to 3 after any successful reconnect.
     */
    private int retriesLeft = 3;

    public SocketLogWriter(String host, int port) {
        super();
        this.host = host;
        this.port = port;
    }

    /**
     * Any earlier socket and writer are closed first, so a reconnect does not leak them. The host
     * must pass the IP-address check, and a negative port fails at once.
     */
    private boolean connect() {
        // 直接进行连接
        boolean result = true;
        try {
            if (socket != null) {
                socket.close();
                socket = null;
            }
            if (socketWriter != null) {
                socketWriter.close();
                socketWriter = null;
            }
            if (!TextUtils.isEmpty(host) && NetworkUtil.isIpAddress(host)) {
                if (port < 0) {
                    LogHelper.printLog("端口错误！");
                    return false;
                } else {
                    socket = new Socket();
                    // Waits up to 30 seconds; a refused or timed-out connection throws and is
                    // handled by the catch below.
                    socket.connect(new InetSocketAddress(host, port), 30 * 1000);
                }
            } else {
                LogHelper.printLog("IP 地址错误！");
                return false;
            }
            if (socket.isConnected()) {
                connected = true;
                LogHelper.printLog("日志服务器连接成功！");
                socketWriter = new OutputStreamWriter(socket.getOutputStream());
                ready = true;
            } else {
                connected = false;
                LogHelper.printLog("日志服务器连接失败！");
                ready = false;
                result = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.printLog("日志服务器连接异常！");
            ready = false;
            connected = false;
            result = false;
        }
        return result;
    }

    @Override
    public boolean reconnect() {
        // Three failed attempts in a row are allowed; the fourth call closes the target, and
        // LogThread then removes it. The first retry logs count 1 and the third logs 3.
        if (retriesLeft <= 0) {
            close();
            return false;
        } else {
            retriesLeft--;
        }
        LogHelper.printLog("日志模块断线重连！" + (3 - retriesLeft));
        // Cleared so that a target closed earlier can return if this attempt succeeds.
        closed = false;
        boolean result = connect();
        if (result) {
            retriesLeft = 3;
        }
        return result;
    }

    @Override
    public void close() {
        ready = false;
        closed = true;
        connected = false;
        if (socket != null) {
            try {
                socket.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            socket = null;
        }
        if (socketWriter != null) {
            try {
                socketWriter.close();
                socketWriter = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean open(Context context) {
        // 准备 socket
        closed = false;
        connected = false;
        boolean result = connect();

        // Header lines are written only if the connection came up; result is returned either way.
        if (ready) {
            writeDeviceInfo(context);
        }
        return result;
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public boolean isClosed() {
        return closed;
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void write(String log) {
        // Each line is flushed at once so it reaches the server without buffering. A failure marks
        // the target neither ready nor connected.
        if (socketWriter != null && ready && !TextUtils.isEmpty(log)) {
            try {
                socketWriter.write(log);
                socketWriter.write("\n");
                socketWriter.flush();
            } catch (Exception e) {
                e.printStackTrace();
                LogHelper.printLog("日志" + "write(log)" + e.getMessage());
                connected = false;
                ready = false;
            }
        }
    }
}
