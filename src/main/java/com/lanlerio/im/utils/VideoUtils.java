/*
 * Static helpers and shared constants for video chat: intent extra keys, action names and chat
 * types, an application context held weakly after init, a network check, and a room-name filter.
 */
package com.lanlerio.im.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

public class VideoUtils {

    public static final String TYPE_SINGLE_CHAT = "0";
    public static final String TYPE_GROUP_CHAT = "1";

    public static final String KEY_ROOM_TYPE = "lanlerio.io.RoomType";//会话类型 聊天 群聊
    public static final String KEY_TOKEN = "lanlerio.io.Token";//token
    public static final String KEY_USER_NAME = "lanlerio.io.UserName";//用户名
    public static final String KEY_USER_ID = "lanlerio.io.DeviceId";//用户id
    public static final String KEY_ROOM_ID = "lanlerio.io.RoomId";//会话id
    public static final String KEY_DEVICE_ID = "lanlerio.io.did";//手表did
    public static final String KEY_DEVICE_DID = "lanlerio.io.deivce.id";//手表did

    public static final String KEY_START_MAN = "lanlerio.io.start_man";
    public static final String KEY_JF_TICKET = "lanlerio.jf.ticket";

    public static final String ACTION_DIAL = "lanlerio.act.action.Dial";
    public static final String ACTION_ANSWER = "lanlerio.act.action.Answer";



    private static WeakReference<Context> mContext;
    private VideoUtils() {
        // Throwing here blocks instances, even ones created through reflection.
        throw new UnsupportedOperationException("RongRTCUtils Error!");
    }

    public static void init(Context context) {
        // Keeps only the application context, so no activity is retained.
        mContext = new WeakReference<>(context.getApplicationContext());
    }

    public static Context getContext() {
        // Throws before init; after init, get can still return null if the context has been
        // collected.
        if (mContext == null) {
            throw new NullPointerException("u should context init first");
        }
        return mContext.get();
    }

    public static boolean isNetWorkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo localNetworkInfo = manager.getActiveNetworkInfo();
        // With no active network the result is false, and a network that is still connecting also
        // counts as unavailable.
        return localNetworkInfo != null && localNetworkInfo.isConnected();
    }


    public static String roomNameFilterRule(String roomId) {
        if (TextUtils.isEmpty(roomId)) {
            return roomId;
        }
        return roomId.replace("@","_").replace(".","_");
    }

}
