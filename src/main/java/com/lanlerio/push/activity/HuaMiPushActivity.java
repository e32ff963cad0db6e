/*
 * Entry screen opened through the router for incoming push messages. On each resume it turns its
 * launching intent into an intent-scheme URI string, passes that to a PushHandler and waits for
 * the callback. Success only closes the screen, while failure or empty content opens the home
 * route.
 */
package com.lanlerio.push.activity;

import push.message.handler.core.PushCallback;
import push.message.handler.core.PushHandler;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.github.mzule.activityrouter.annotation.Router;
import com.lanlerio.aqsh.ui.common.core.BaseActivity;
import com.lanlerio.aqsh.utils.StringUtils;
import com.lanlerio.util.log.LogHelper;

/**
 * 华米推送入口页
 */
@Router("HUA_MI_PUSH")
public class HuaMiPushActivity extends BaseActivity implements PushCallback {
    @Override
    protected void setScreenOrientation() {
        //不设置父类的横竖屏
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Called before super.onCreate so the screen appears without an entry animation.
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        Intent intent = getIntent();
        PushHandler pushHandler = new PushHandler(getContext(), this);
        // The flag is added before toUri, so it is written into the URI string the handler
        // receives.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        String pushMsgContent = intent.toUri(Intent.URI_INTENT_SCHEME);
        LogHelper.debug("LiXian 跳转自定义页面 intentURI= " + pushMsgContent);
        String content = "";
        if (!TextUtils.isEmpty(pushMsgContent)) {
            //?替换成#
            content = StringUtils.replaceChars(pushMsgContent, "?", "#");
            LogHelper.info("-----推送消息内容content = " + content + "-------");
        }

        if (TextUtils.isEmpty(content)) {
            LogHelper.debug("LiXian HuaMiPushActivity(onResume) push msg null");
            // With nothing to hand on, the home route is opened instead and the handler is never
            // started.
            open("SecurityGuard://home");
            return;
        }
        pushHandler.handle(content);
        pushHandler.start();
    }

    @Override
    public void onPushSuccess() {
        LogHelper.debug("LiXian 处理推送成功");
        finish();
    }

    @Override
    public void onPushFailed(String error) {
        LogHelper.debug("LiXian 处理推送失败 " + error);
        open("SecurityGuard://home");
        finish();
    }


}
