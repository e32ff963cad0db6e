/*
 * Supplies the session header that each concrete log target writes after it opens. Each header
 * line goes through the subclass's write, so it reaches the same file or socket as later messages.
 */
package com.lanlerio.util.log;

import android.content.Context;
import android.os.Build;

import com.lanlerio.util.DateUtils2;
import com.lanlerio.util.NetworkUtil;

import java.util.Date;

public abstract class BaseLogWriter implements LogTarget {

    /**
     * Emits nine lines in a fixed order: local timestamp, app version, model, brand, maker, OS
     * release, network type read through the context, then a separator. Subclasses call it only
     * once they are ready, because their write drops lines before that.
     */
    protected void writeDeviceInfo(Context context) {
        String sysVer = "Android 系统版本：" + Build.VERSION.RELEASE;
        String brand = "品牌：" + Build.BRAND;
        String maker = "设备生产商：" + Build.MANUFACTURER;
        String model = "设备型号：" + Build.MODEL;
        String network = "网络类型：" + NetworkUtil.getNetworkType(context);
        write("时间：" + DateUtils2.formatLocale("yyyy-MM-dd HH:mm:ss", new Date(System.currentTimeMillis())));
        write("APP 版本：2.3.6");
        write(model);
        write(brand);
        write(maker);
        write(sysVer);
        write(network);
        write("--------------------------------日志开始-------------------------------------");
    }

    @Override
    public abstract void write(String log);
}
