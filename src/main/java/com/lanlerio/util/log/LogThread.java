/*
 * Background writer shared by all targets. Callers enqueue timestamped lines on a concurrent
 * queue. About every five seconds, run drops closed targets under a lock, asks
 * connected-but-unready targets to reconnect, then drains the queue to each ready target. Target
 * changes and shutdown take the same lock, so a pass never sees the list change mid-iteration.
 * Once shut down the instance is finished, and LogManager builds a new one rather than reusing it.
 */
package com.lanlerio.util.log;

import com.lanlerio.util.DateUtils2;

import java.util.AbstractQueue;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 处理远程写日志的逻辑
 */
public class LogThread extends Thread {
    private AbstractQueue<String> messageQueue;
    private AbstractQueue<String> spareQueue;
    private boolean running;
    private boolean stopped;
    private List<LogTarget> targets = new ArrayList<>();
    private final Object lock = new Object();

    protected LogThread() {
        super();
        messageQueue = new ConcurrentLinkedQueue<>();
        spareQueue = new ConcurrentLinkedQueue<>();
    }

    /**
     * After shutdown the list is null, so it is created again, but a stopped thread never reads
     * it.
     */
    public void addTarget(LogTarget target) {
        if (target != null) {
            // Under the lock that run() holds while it walks the targets.
            synchronized (lock) {
                if (targets == null) {
                    targets = new ArrayList<>();
                }
                targets.add(target);
            }
        }
    }

    /**
     * Closes every target and nulls both queues and the list, so enqueue then drops lines and run
     * exits at its next check. run also calls this while holding the lock, which works because
     * Java monitors are reentrant.
     */
    protected void shutdown() {
        synchronized (lock) {
            stopped = true;
            running = false;
            if (targets != null && !targets.isEmpty()) {
                for (Iterator<LogTarget> it = targets.iterator(); it.hasNext(); ) {
                    it.next().close();
                    it.remove();
                }
                targets.clear();
                targets = null;
            } else {
                targets = null;
            }
            if (messageQueue != null) {
                messageQueue.clear();
                messageQueue = null;
            }
            if (spareQueue != null) {
                spareQueue.clear();
                spareQueue = null;
            }
        }
    }

    /**
     * Returns the live list, or null after shutdown.
     */
    public List<LogTarget> getTargets() {
        return targets;
    }

    public boolean isStopped() {
        return stopped;
    }

    /**
     * 是否处于运行状态
     */
    public boolean isRunning() {
        return running;
    }

    protected void logTimestamped(String log) {
        String time = DateUtils2.formatLocale("yyyy-MM-dd HH:mm:ss", new Date(System.currentTimeMillis())) + " ";
        enqueue(time + log);
    }

    protected void enqueue(String log) {
        // Lines are dropped until start has set running, so anything logged before then is lost.
        if (messageQueue != null && running && !stopped) {
            messageQueue.add(log);
        }
    }

    @Override
    public void run() {
        Iterator<LogTarget> iter;
        LogTarget lt;
        boolean anyReady;
        long curr;
        long time = 5 * 1000;
        // shutdown or an interrupt clears running, ending the loop after the current sleep.
        while (running) {
            curr = System.currentTimeMillis();
            synchronized (lock) {
                // 如果消息队列为空的，或者没有可用目标的话，就退出。
                if (messageQueue == null || targets == null || targets.isEmpty()) {
                    LogHelper.printLog("工作队列为空，日志引擎关闭");
                    shutdown();
                    return;
                }
                anyReady = false;
                // 检查可用目标
                for (iter = targets.iterator(); iter.hasNext(); ) {
                    lt = iter.next();
                    if (lt == null) {
                        continue;
                    }
                    if (lt.isReady()) {
                        anyReady = true;
                    } else if (lt.isClosed()) {
                        // 已关闭的目标
                        iter.remove();
                    } else if (lt.isConnected()) {
                        // Only targets that report connected but not ready are retried. For
                        // SocketLogWriter, each call uses up one of its retries.
                        lt.reconnect();
                    }
                }

                // 把队列中的消息全部写到可用目标
                while (!messageQueue.isEmpty() && !targets.isEmpty() && anyReady) {
                    String message = messageQueue.poll();
                    for (LogTarget target : targets) {
                        if (target != null && target.isReady()) {
                            target.write(message);
                        }
                    }
                }
            }
            // Keeps the period near 5 s: a pass taking 1200 ms sleeps 3800 ms, and one over 5000
            // ms does not sleep.
            curr = time - (System.currentTimeMillis() - curr);
            if (curr < 0) {
                curr = 0;
            }
            try {
                sleep(curr);
            } catch (InterruptedException e) {
                e.printStackTrace();
                running = false;
                stopped = true;
            }
        }
    }

    @Override
    public void start() {
        if (!running) {
            // set first: run() loops only while running, and may start before this line returns
            running = true;
            super.start();
        }
    }
}
