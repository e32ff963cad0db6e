/*
 * Contract LogThread uses to poll each output's state and write one line at a time; open and
 * reconnect report success.
 */
package com.lanlerio.util.log;

import android.content.Context;

/**
 * 日志输出目标
 */
public interface LogTarget {

    void close();

    boolean isClosed();

    boolean isConnected();

    boolean isReady();

    boolean open(Context context);

    void write(String log);

    boolean reconnect();
}
