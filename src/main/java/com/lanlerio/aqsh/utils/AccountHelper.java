package com.lanlerio.aqsh.utils;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.text.TextUtils;

import com.lanlerio.aqsh.application.AQSHApplication;
import com.lanlerio.aqsh.data.entity.Advertise2;
import com.lanlerio.aqsh.data.entity.Clock;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.data.entity.DevicePositionMemberEntry;
import com.lanlerio.aqsh.data.entity.User;
import com.lanlerio.aqsh.ui.common.core.BaseActivity;
import com.lanlerio.aqsh.ui.common.dialog.SgAlertDialog;
import com.lanlerio.aqsh.ui.common.dialog.SgDialog;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.PreferenceHelper;

import java.util.List;
import java.util.Locale;

import app.api.client.ApiClient;

/**
 * The signed-in account: its stored password and server choice, its call rooms, whether a call
 * may start now, and which permission set the phone's Android version asks for.
 */
public class AccountHelper {

    /** Membership reminders start this many days before the end. */
    private static final int CHARGE_REMIND_WINDOW_DAYS = 7;

    public static boolean initialized;
    private static Context appContext;

    private AccountHelper() {
    }

    /**
     * Binds the helper to the application; the checks without a context argument use it.
     */
    public static synchronized void init(AQSHApplication application) {
        if (application != null) {
            appContext = application.getApplicationContext();
        }
        initialized = appContext != null;
    }

    public static void initAccount(AQSHApplication application) {
        init(application);
    }

    private static Context context() {
        if (appContext == null && AQSHApplication.getInstance() != null) {
            appContext = AQSHApplication.getInstance().getApplicationContext();
        }
        return appContext;
    }

    // ---- sign-in state and stored secrets ----

    /**
     * Whether a user is signed in: a known user with a session from the server.
     */
    public static boolean isLoggedIn() {
        AQSHApplication app = AQSHApplication.getInstance();
        if (app == null) {
            return false;
        }
        User user = app.getCurrentUser();
        return user != null && user.userId > 0 && !TextUtils.isEmpty(ApiClient.getToken());
    }

    /**
     * Whether the session has ended (e.g. the account signed in elsewhere).
     */
    public static boolean isKicked() {
        return !isLoggedIn();
    }

    public static void savePassword(String password, PreferenceHelper prefs) {
        prefs.putString2("AUTO_LOGIN_PASSWORD", password == null ? "" : password);
    }

    public static void saveAccountPassword(String password, PreferenceHelper prefs) {
        savePassword(password, prefs);
    }

    public static String getPassword(PreferenceHelper prefs) {
        return prefs.getStringOr("AUTO_LOGIN_PASSWORD", "");
    }

    public static String getLoginPassword(PreferenceHelper prefs) {
        return getPassword(prefs);
    }

    public static boolean isServerSelected(PreferenceHelper prefs) {
        return prefs.getBooleanOr("SERVER_SELECTED", false);
    }

    public static void setServerSelected(PreferenceHelper prefs) {
        prefs.putBoolean2("SERVER_SELECTED", true);
    }

    public static void saveServerPrefs(PreferenceHelper prefs) {
        setServerSelected(prefs);
    }

    /**
     * The dialog that states the password rule (see StringUtils.isWeakPassword).
     */
    public static SgDialog createPasswordRuleDialog(Context context) {
        return SgAlertDialog.newInstance(context.getString(R.string.password_rule_content))
                .setTitle(context.getString(R.string.password_rule_title))
                .setCancelVisible(false);
    }

    public static SgDialog getPasswordRuleDialog(Context context) {
        return createPasswordRuleDialog(context);
    }

    public static SgDialog getPwdRuleDialog(Context context) {
        return createPasswordRuleDialog(context);
    }

    // ---- devices of the account ----

    /**
     * The ids of the given devices as the server takes a device list: "did1,did2,".
     */
    public static String resolveAccount(List<Device> devices) {
        StringBuilder sb = new StringBuilder();
        if (devices != null) {
            for (Device device : devices) {
                if (device != null && !TextUtils.isEmpty(device.did)) {
                    sb.append(device.did).append(',');
                }
            }
        }
        return sb.toString();
    }

    /**
     * The nickname of the device with this id, or the id itself when it has none.
     */
    public static String resolveDeviceName(String did, List<Device> devices) {
        if (devices != null && did != null) {
            for (Device device : devices) {
                if (device != null && did.equals(device.did)) {
                    return TextUtils.isEmpty(device.nickname) ? did : device.nickname;
                }
            }
        }
        return did == null ? "" : did;
    }

    /**
     * Position-service membership counts while it has not run out.
     */
    public static boolean isMemberActive(DevicePositionMemberEntry entry) {
        return entry != null && entry.over_flag == 0;
    }

    /**
     * Remind before the end of a membership that is neither renewed automatically nor for life,
     * once its remaining days fall within the reminder window.
     */
    public static boolean needsChargeReminder(DevicePositionMemberEntry entry, int remindDays) {
        return isMemberActive(entry) && entry.issub == 0 && entry.isever == 0
                && remindDays >= 0 && remindDays <= CHARGE_REMIND_WINDOW_DAYS;
    }

    /**
     * Whether another alarm already rings at the same time on the same days.
     */
    public static boolean isClockRepeated(int slot, Clock clock, List<Clock> others) {
        if (clock == null || others == null) {
            return false;
        }
        for (Clock other : others) {
            if (other == null || other == clock || !other.clock_open) {
                continue;
            }
            if (TextUtils.equals(other.clock_time, clock.clock_time)
                    && other.clock_type == clock.clock_type
                    && (other.clock_type != 3 || TextUtils.equals(other.clock_week, clock.clock_week))) {
                return true;
            }
        }
        return false;
    }

    // ---- calls ----

    /**
     * The room of a one-to-one call between the user and a watch: "<did>_<login name>".
     */
    public static String buildSingleRoomId(Device device, User user) {
        String did = device == null ? "" : device.did;
        String login = user == null ? "" : user.loginname;
        return did + "_" + login;
    }

    public static String getSingleChatRoomId(Device device, User user) {
        return buildSingleRoomId(device, user);
    }

    public static String buildRoomId(Device device, User user) {
        return buildSingleRoomId(device, user);
    }

    public static String getRoomId(Device device, User user) {
        return buildSingleRoomId(device, user);
    }

    public static String getJcRoomName(Device device, User user) {
        return device == null || TextUtils.isEmpty(device.did) ? "" : buildSingleRoomId(device, user);
    }

    /**
     * The room of the family group call of a watch: its id and "_group", the name an incoming group
     * call has (VideoChatTaskProcessor).
     */
    public static String buildGroupRoomId(Device device) {
        return device == null || device.did == null ? "" : device.did + "_group";
    }

    public static String getGroupChatRoomId(Device device) {
        return buildGroupRoomId(device);
    }

    /**
     * Whether the phone is already in a call (phone or another app's voice call).
     */
    public static boolean isInCall() {
        Context context = context();
        if (context == null) {
            return false;
        }
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am == null) {
            return false;
        }
        int mode = am.getMode();
        return mode == AudioManager.MODE_IN_CALL || mode == AudioManager.MODE_IN_COMMUNICATION;
    }

    /**
     * A new video call cannot start: the phone is busy with a call, or nobody is signed in.
     */
    public static boolean isCallBlocked() {
        return isInCall() || !isLoggedIn();
    }

    public static boolean isBlocked() {
        return isCallBlocked();
    }

    public static boolean isRestricted() {
        return isCallBlocked();
    }

    // ---- screens and ads ----

    /**
     * Whether the activity may be remembered as the one in front for in-app popups: an app
     * screen that is not closing and is not a call screen.
     */
    public static boolean isActivityAllowed(Activity activity) {
        return activity instanceof BaseActivity && !activity.isFinishing()
                && !((BaseActivity) activity).isVideoActivity();
    }

    /**
     * Whether the ad's file is a video, by its file type.
     */
    public static boolean isVideoAd(Advertise2 adv) {
        if (adv == null) {
            return false;
        }
        String path = !TextUtils.isEmpty(adv.ad_img_url) ? adv.ad_img_url : adv.local;
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        String name = StringUtils.toFileName(path).toLowerCase(Locale.US);
        return name.endsWith(".mp4") || name.endsWith(".3gp") || name.endsWith(".webm")
                || name.endsWith(".mkv") || name.endsWith(".mov") || name.endsWith(".avi");
    }

    // ---- permission sets ----

    public static boolean isAndroid13OrHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }

    /**
     * Android 13 and later ask for the media permissions instead of external storage.
     */
    public static boolean needsMediaPermission() {
        return isAndroid13OrHigher();
    }

    public static boolean useMediaImagePermission() {
        return isAndroid13OrHigher();
    }

    public static boolean useMediaPermissions() {
        return isAndroid13OrHigher();
    }

    public static boolean useLegacyStoragePermission() {
        return !isAndroid13OrHigher();
    }

    public static boolean useLegacyPermissions() {
        return !isAndroid13OrHigher();
    }
}
