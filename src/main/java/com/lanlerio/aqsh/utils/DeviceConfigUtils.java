package com.lanlerio.aqsh.utils;

import android.text.TextUtils;

import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.util.log.LogHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Applies a watch's feature flags as the server sends them ("AB:1_HR:-1_LG:3+1 ...") to the
 * Device fields of the same names (AB, HR, LG ...). Unknown keys and values that do not fit the
 * field are skipped.
 */
public class DeviceConfigUtils {

    private DeviceConfigUtils() {
    }

    public static void applyConfig(Device device, Map<String, String> config) {
        if (device == null || config == null) {
            return;
        }
        for (Map.Entry<String, String> entry : config.entrySet()) {
            setField(device, entry.getKey(), entry.getValue());
        }
    }

    /**
     * The same flags as one text of alternating keys and values joined by ':', e.g.
     * "AB:1:HR:-1".
     */
    public static void applyConfig(Device device, String config) {
        if (device == null || TextUtils.isEmpty(config)) {
            return;
        }
        String[] tokens = config.split(":");
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i + 1 < tokens.length; i += 2) {
            map.put(tokens[i], tokens[i + 1]);
        }
        applyConfig(device, map);
    }

    private static void setField(Device device, String key, String value) {
        if (key == null || value == null) {
            return;
        }
        String name = key.trim();
        // A list entry may still carry its device id in front ("did-AB").
        int dash = name.lastIndexOf('-');
        if (dash >= 0) {
            name = name.substring(dash + 1);
        }
        // Flags are upper-case codes; other Device fields (did, nickname ...) are not config.
        if (!name.matches("[A-Z][A-Z0-9]*")) {
            return;
        }
        try {
            Field field = Device.class.getField(name);
            if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) {
                return;
            }
            String v = value.trim();
            Class<?> type = field.getType();
            if (type == int.class) {
                field.setInt(device, Integer.parseInt(v));
            } else if (type == long.class) {
                field.setLong(device, Long.parseLong(v));
            } else if (type == byte.class) {
                field.setByte(device, Byte.parseByte(v));
            } else if (type == boolean.class) {
                field.setBoolean(device, "1".equals(v) || "true".equalsIgnoreCase(v));
            } else if (type == String.class) {
                field.set(device, v);
            }
        } catch (NoSuchFieldException e) {
            // Not a flag this app knows.
        } catch (NumberFormatException | IllegalAccessException e) {
            LogHelper.info("config " + key + "=" + value + " skipped");
        }
    }
}
