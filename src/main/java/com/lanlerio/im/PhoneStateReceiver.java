package com.lanlerio.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

/**
 * Tells a call screen when the phone itself starts ringing or takes / places a phone call
 * (PHONE_STATE ringing or off-hook, NEW_OUTGOING_CALL), so the video call can give way.
 */
public class PhoneStateReceiver extends BroadcastReceiver {

    public interface PhoneStateChangeListener {
        /** state: TelephonyManager.CALL_STATE_RINGING or CALL_STATE_OFFHOOK. */
        void onPhoneStateChange(int state);
    }

    private final PhoneStateChangeListener listener;

    public PhoneStateReceiver(PhoneStateChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener == null || intent == null) {
            return;
        }
        if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
            listener.onPhoneStateChange(TelephonyManager.CALL_STATE_OFFHOOK);
            return;
        }
        if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())) {
            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
                listener.onPhoneStateChange(TelephonyManager.CALL_STATE_RINGING);
            } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
                listener.onPhoneStateChange(TelephonyManager.CALL_STATE_OFFHOOK);
            }
        }
    }
}
