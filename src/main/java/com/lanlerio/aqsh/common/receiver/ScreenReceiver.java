/*
 * On each broadcast it receives, starts CollectionService if a check by class name says it is not
 * running. From API 26 on it starts it as a foreground service, and any start failure is caught
 * and printed.
 */
package com.lanlerio.aqsh.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.lanlerio.aqsh.common.service.CollectionService;
import com.lanlerio.aqsh.utils.AppUtils;
import com.lanlerio.util.log.LogHelper;

public class ScreenReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        LogHelper.info("接收到开锁屏广播");
        // 服务未运行时启动服务
        boolean  isRunning=AppUtils.isServiceRunning(context,"com.lanlerio.aqsh.common.service.CollectionService");
        if (!isRunning) {
            Intent  intent1=new Intent(context,CollectionService.class);
            try{
                // 判断当前版本是否大于等于8.0
                if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.O){
                    LogHelper.info("8.0以上，启动前台service");
                    context.startForegroundService(intent1);
                }else{
                    context.startService(intent1);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
