package app.api.client.cmd;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds the order strings relayed to a watch by v2_sendOrder (the "sendurl" field of
 * ApiClient.queryBaseCmd): "test?dev_id=<did>&com=Dxx&param1=...&param2=...".
 * Every parameter value is URL-encoded (UTF-8); a null value is sent empty.
 * Orders that take the device model carry it as a trailing "model" field, so the server can
 * cache the order for NB watches that are not connected all the time.
 */
public final class CommandBuilder {

    // order codes; D24/D25/D54/D55/D67/D68/D76/D79/D185 are built elsewhere
    public static final String LOCATE = "D10";
    public static final String LOOK_FOR = "D11";
    public static final String MONITOR = "D12";
    public static final String SOS_NUMBERS = "D13";
    public static final String CENTER_NUMBER = "D14";
    public static final String SMS_BATTERY = "D15";
    public static final String SMS_SOS = "D16";
    public static final String SMS_REMOVE = "D17";
    public static final String PROFILE_MODE = "D18";
    public static final String REMOTE_SHUTDOWN = "D19";
    public static final String REMOTE_OPEN = "D20";
    public static final String FACTORY_DEFAULT = "D21";
    public static final String TIMEZONE = "D22";
    public static final String LANGUAGE_TIMEZONE = "D23";
    public static final String LANGUAGE = "D26";
    public static final String SET_CLOCK = "D30";
    public static final String UPDATE_CLOCK = "D31";
    public static final String STEP_TIME = "D32";
    public static final String MEASURE = "D33";
    public static final String BLOOD_PRESSURE_MEASURE = "D34";
    public static final String LOVE_HEART = "D35";
    public static final String ACCOUNT = "D36";
    public static final String DEVICE_NAME = "D37";
    public static final String TEXT = "D38";
    public static final String SEARCH_WIFI = "D40";
    public static final String CONNECTED_WIFI = "D41";
    public static final String FIND_WIFI = "D42";
    public static final String DND = "D43";
    public static final String VIDEO_JH = "D50";
    public static final String HANG_UP = "D51";
    public static final String SWITCH_CAMERA = "D52";

    private CommandBuilder() {
    }

    /**
     * An order without parameters, e.g. buildCommand(did, "D185").
     */
    public static String buildCommand(String did, String com) {
        return build(did, com);
    }

    /**
     * Hang-up order for a call room; same as {@link #buildHangUpCmd}.
     */
    public static String buildCommand(String deviceCode, String roomType, String loginName, String roomId) {
        return buildHangUpCmd(deviceCode, roomType, loginName, roomId);
    }

    public static String buildHangUpCmd(String deviceCode, String roomType, String loginName, String roomId) {
        return build(deviceCode, HANG_UP, roomType, loginName, roomId);
    }

    public static String buildHangUpCommand(String deviceCode, String roomType, String loginName, String roomId) {
        return buildHangUpCmd(deviceCode, roomType, loginName, roomId);
    }

    public static String buildVideoJhCmd(String did, String loginName, String roomId, String ticket) {
        return build(did, VIDEO_JH, loginName, roomId, ticket);
    }

    public static String switchCamera(String did) {
        return build(did, SWITCH_CAMERA);
    }

    public static String buildLocateCommand(String did, String model) {
        return withModel(build(did, LOCATE), model);
    }

    public static String buildLookForCmd(String did, String model) {
        return withModel(build(did, LOOK_FOR), model);
    }

    public static String buildRemoteShutdownCmd(String did, String model) {
        return withModel(build(did, REMOTE_SHUTDOWN), model);
    }

    public static String buildRemoteOpenCmd(String did, String model) {
        return withModel(build(did, REMOTE_OPEN), model);
    }

    public static String buildFactoryDefaultCmd(String did) {
        return build(did, FACTORY_DEFAULT);
    }

    /**
     * The watch calls the phone back so the guardian can listen in.
     */
    public static String buildMonitorCommand(String did, String phone) {
        return build(did, MONITOR, phone);
    }

    public static String buildSosCommand(String did, String sos1, String sos2, String sos3) {
        return build(did, SOS_NUMBERS, sos1, sos2, sos3);
    }

    /**
     * SMS alert settings: the centre number and the switches (1 off, 2 on).
     */
    public static String buildCenterNumberCmd(String did, String phone) {
        return build(did, CENTER_NUMBER, phone);
    }

    public static String buildBatteryCmd(String did, int state) {
        return build(did, SMS_BATTERY, state);
    }

    public static String buildSosCmd(String did, int state) {
        return build(did, SMS_SOS, state);
    }

    public static String buildRemoveCmd(String did, int state) {
        return build(did, SMS_REMOVE, state);
    }

    public static String buildProfileModeCmd(String did, int mode) {
        return build(did, PROFILE_MODE, mode);
    }

    /**
     * The offset is in hours, one hour added by the caller when summer time is on, e.g. 9.0 or 5.5.
     */
    public static String buildTimezoneCmd(String did, float offsetHours) {
        return build(did, TIMEZONE, offsetHours);
    }

    public static String buildLanguageTimezoneCmd(String did, int languageCode, float offsetHours) {
        return build(did, LANGUAGE_TIMEZONE, languageCode, offsetHours);
    }

    public static String buildLanguageCmd(String did, int languageCode) {
        return build(did, LANGUAGE, languageCode);
    }

    /**
     * Alarm clocks: slot (1-3), time "HH:mm", on (2) / off (1), clock type (1 once, 2 daily,
     * 3 chosen week days) and the week mask ("1111111", Monday first).
     */
    public static String buildSetClock(String did, String slot, String time, boolean open, int clockType, String week) {
        return build(did, SET_CLOCK, slot, time, open ? 2 : 1, clockType, week);
    }

    public static String buildUpdateClock(String did, String slot, String time, boolean open, int clockType, String week) {
        return build(did, UPDATE_CLOCK, slot, time, open ? 2 : 1, clockType, week);
    }

    /**
     * Three step-counting periods, each sent as "start-stop", e.g. "08:00-12:00".
     */
    public static String buildStepTimeCommand(String did, String start1, String stop1, String start2, String stop2,
                                              String start3, String stop3) {
        return build(did, STEP_TIME, start1 + "-" + stop1, start2 + "-" + stop2, start3 + "-" + stop3);
    }

    /**
     * Remote heart-rate measuring; kind 1 starts a measure.
     */
    public static String buildMeasureCmd(String did, int kind) {
        return build(did, MEASURE, kind);
    }

    public static String buildBloodPressureMeasureCmd(String did, int kind) {
        return build(did, BLOOD_PRESSURE_MEASURE, kind);
    }

    public static String buildLoveHeart(String did, int value) {
        return build(did, LOVE_HEART, value);
    }

    /**
     * Tells the watch the guardian account's login name.
     */
    public static String buildAccountCmd(String did, String loginName) {
        return build(did, ACCOUNT, loginName);
    }

    public static String buildDeviceNameCommand(String did, String nickname) {
        return build(did, DEVICE_NAME, nickname);
    }

    public static String buildTextCommand(String did, String text) {
        return build(did, TEXT, text);
    }

    /**
     * The watch answers with the networks it can see (data: count, then ssid/bssid pairs).
     */
    public static String buildSearchWifiCommand(String did) {
        return build(did, SEARCH_WIFI);
    }

    /**
     * The watch answers with the network it is connected to (data[1] ssid, data[2] bssid).
     */
    public static String buildConnectedWifiCommand(String did) {
        return build(did, CONNECTED_WIFI);
    }

    /**
     * The watch answers with the networks for the guard list (data[1] count, then name/ssid pairs).
     */
    public static String buildFindWifiCommand(String did) {
        return build(did, FIND_WIFI);
    }

    /**
     * The three do-not-disturb (class) periods, each "HH:mm-HH:mm" ("00:00-00:00" = off).
     */
    public static String buildDndCommand(String did, String dnd1, String dnd2, String dnd3) {
        return build(did, DND, dnd1, dnd2, dnd3);
    }

    private static String build(String did, String com, Object... params) {
        StringBuilder sb = new StringBuilder("test?dev_id=").append(encode(did)).append("&com=").append(com);
        for (int i = 0; i < params.length; i++) {
            sb.append("&param").append(i + 1).append('=').append(encode(params[i]));
        }
        return sb.toString();
    }

    private static String withModel(String cmd, String model) {
        if (model == null || model.isEmpty()) {
            return cmd;
        }
        return cmd + "&model=" + encode(model);
    }

    private static String encode(Object value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported
            throw new IllegalStateException(e);
        }
    }
}
