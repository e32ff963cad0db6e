/*
 * Starts CollectionService and logs it on every broadcast delivered here; the intent's action is
 * not checked.
 */
package com.lanlerio.aqsh.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanlerio.aqsh.common.service.CollectionService;
import com.lanlerio.util.log.LogHelper;

public class BootBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // An explicit intent naming the service class, so no intent filter is needed to reach it.
        Intent mBootIntent = new Intent(context, CollectionService.class);// 要启动的服务
            context.startService(mBootIntent);// 启动服务
            LogHelper.info("开机自动服务自动启动.....");
    }
}
