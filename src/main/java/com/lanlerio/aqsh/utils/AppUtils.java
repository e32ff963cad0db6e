package com.lanlerio.aqsh.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;

import com.lanlerio.util.PreferenceHelper;
import com.lanlerio.util.log.LogHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import app.config.SignUtils;

/**
 * Helpers around the phone and the app itself: identity (device id, IMEI, version, tokens),
 * contacts, permissions, and handing off to other apps (dialler, browser, settings).
 */
public class AppUtils {

    /** Version of the push binding protocol sent when the app binds its user for pushes. */
    private static final byte PUSH_VERSION = 2;

    private AppUtils() {
    }

    // ---- identity ----

    /**
     * A stable id of this installation: ANDROID_ID, or a random id made once and kept in the
     * preferences where none is available.
     */
    public static String getDeviceId(Context context) {
        String id = null;
        try {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            LogHelper.printLog(e);
        }
        if (TextUtils.isEmpty(id) || "9774d56d682e549c".equals(id)) {
            PreferenceHelper prefs = PreferenceHelper.getDefault(context);
            id = prefs.getStringOr("INSTALL_DEVICE_ID", "");
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString().replace("-", "");
                prefs.putString2("INSTALL_DEVICE_ID", id);
            }
        }
        return id;
    }

    /**
     * The phone's IMEI when the app may read it; otherwise (and on phones that no longer expose
     * it) the installation id.
     */
    @SuppressWarnings({"deprecation", "MissingPermission"})
    public static String getImei(Context context) {
        String imei = null;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    imei = tm.getDeviceId();
                }
            } catch (Exception e) {
                // Android 10 and later refuse it to ordinary apps.
                LogHelper.printLog(e);
            }
        }
        return TextUtils.isEmpty(imei) ? getDeviceId(context) : imei;
    }

    public static String getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * What the app reports about itself in requests: "android-<version>".
     */
    public static String getAppInfo(Context context) {
        return "android-" + getAppVersion(context);
    }

    public static byte getPushVersion() {
        return PUSH_VERSION;
    }

    /**
     * A signature of text under key, bound to this installation: the SHA-256 of md5(key + text)
     * and the device id. The same inputs always give the same value on this phone.
     */
    public static String sign(Context context, String key, String text) {
        return SignUtils.sha256Hex(SignUtils.md5Hex((key == null ? "" : key) + (text == null ? "" : text)) + getDeviceId(context));
    }

    /**
     * The token a handset presents for the push binding of a user; the same value sign gives.
     */
    public static String getHandsetToken(Context context, String key, String user) {
        return sign(context, key, user);
    }

    /**
     * The soft token the app keeps for the logged-in user, made from the login name and the
     * password hash, bound to this installation.
     */
    public static String generateSoftToken(Context context, String password, String loginName) {
        return sign(context, SignUtils.md5ThenSha256(password == null ? "" : password), loginName);
    }

    /**
     * The user's own push topic name: the lowercase hex MD5 of appKey + ":" + loginName, so it
     * holds no characters MQTT treats specially.
     */
    public static String encodeTopic(Context context, String appKey, String loginName) {
        return SignUtils.md5Hex(appKey + ":" + (loginName == null ? "" : loginName)).toLowerCase();
    }

    // ---- permissions, services, keyboard, audio ----

    public static boolean hasPermissions(Context context, String... permissions) {
        if (permissions == null) {
            return true;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @SuppressWarnings("deprecation")
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            if (info.service != null && className.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Before recording a voice message: takes the audio focus so music or other sounds pause.
     */
    @SuppressWarnings("deprecation")
    public static void prepareForRecording(Activity activity) {
        AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
    }

    // ---- contacts ----

    /**
     * All phone numbers of the contact the cursor (from a contact pick) points at, or null when
     * it has none.
     */
    public static String[] getPhoneNumbers(Context context, Cursor cursor) {
        if (cursor == null || cursor.isClosed() || !cursor.moveToFirst()) {
            return null;
        }
        List<String> numbers = new ArrayList<>();
        int numberIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
        if (numberIndex >= 0) {
            // The picked row is already a phone row.
            String number = cursor.getString(numberIndex);
            if (!TextUtils.isEmpty(number)) {
                numbers.add(number);
            }
        } else {
            int idIndex = cursor.getColumnIndex(ContactsContract.Contacts._ID);
            if (idIndex < 0) {
                return null;
            }
            String contactId = cursor.getString(idIndex);
            Cursor phones = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);
            if (phones != null) {
                try {
                    while (phones.moveToNext()) {
                        String number = phones.getString(0);
                        if (!TextUtils.isEmpty(number)) {
                            numbers.add(number);
                        }
                    }
                } finally {
                    phones.close();
                }
            }
        }
        return numbers.isEmpty() ? null : numbers.toArray(new String[0]);
    }

    public static String[] getContactPhones(Context context, Cursor cursor) {
        return getPhoneNumbers(context, cursor);
    }

    /**
     * The given columns of the row the cursor points at, by column name; columns the cursor
     * lacks are left out.
     */
    public static Map<String, String> getContactFields(Context context, Cursor cursor, String[] columns) {
        Map<String, String> fields = new LinkedHashMap<>();
        if (cursor == null || cursor.isClosed() || !cursor.moveToFirst() || columns == null) {
            return fields;
        }
        for (String column : columns) {
            int index = cursor.getColumnIndex(column);
            if (index >= 0) {
                fields.put(column, cursor.getString(index));
            }
        }
        return fields;
    }

    /**
     * The given columns of the row the cursor points at, joined with ", ".
     */
    public static String getDisplayNames(Context context, Cursor cursor, String[] columns) {
        return TextUtils.join(", ", getContactFields(context, cursor, columns).values());
    }

    // ---- other apps ----

    private static boolean start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            LogHelper.printLog(e);
            return false;
        }
    }

    /**
     * Opens the dialler with the number filled in (the user places the call).
     */
    public static void callPhone(Context context, String phone) {
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        start(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    public static void openUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (!url.contains("://")) {
            url = "http://" + url;
        }
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Opens the given update link, or the app's store page when there is none.
     */
    public static void openUpdateLink(Context context, String url) {
        if (!TextUtils.isEmpty(url)) {
            openUrl(context, url);
        } else if (!start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())))) {
            openUrl(context, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
        }
    }

    public static void openLocationSettings(Context context) {
        start(context, new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    /**
     * Opens the system page where the user can let the app start by itself; that page differs
     * between phone makers, so the app's details page is the fallback.
     */
    public static void openAutoStartSettings(Context context) {
        Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (!start(context, details)) {
            start(context, new Intent(Settings.ACTION_SETTINGS));
        }
    }
}
