package com.lanlerio.im.base;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlerio.aqsh.ui.common.core.CoreView;

/**
 * The screen a video call is dialled from: its buttons (null where its layout has none), the
 * permission state, and the steps the dial presenter hands back (tell the server, place the call).
 */
public interface IDialChatView extends CoreView {

    Button getBtnDial();

    Button getBtnZxwDial();

    LinearLayout getLlGroupChat();

    LinearLayout getLlSingleChat();

    TextView getTvGroupChat();

    TextView getTvSingleChat();

    boolean isPermissionDenied();

    /** Asks for the call permissions again (after the user agreed in the dialog). */
    void requestPermissionByManual();

    /** Tells the server a call starts (ry_startVcall): room, 0 single / 1 group, ticket. */
    void notifyServer(String roomId, int type, String ticket);

    /** Places a call into the room (token: the room or the access token). */
    void onVideoCall(String token);

    /** Calls userId (the watch's IMEI) for room roomId. */
    void onVideoCall(String roomId, String userId);
}
