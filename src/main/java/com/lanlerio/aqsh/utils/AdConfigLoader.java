package com.lanlerio.aqsh.utils;

import android.text.TextUtils;

/**
 * Which ad sources the server's app configuration switches on. The configuration values of the
 * ad places are joined into one text of source ids ("zygg" own ads, "gggg" Google, "fbgg",
 * "isgg", "algg", "ttgg", "csjgg" other networks); load reads the flags from it.
 */
public class AdConfigLoader {

    private static final String[] NETWORK_IDS = {"gggg", "fbgg", "isgg", "algg", "ttgg", "csjgg"};

    /** Some ad network other than the app's own ads is configured. */
    public static volatile boolean enabled;
    /** Google ads are configured. */
    public static volatile boolean googleAdEnabled;
    /** The app's own ads are configured. */
    public static volatile boolean ownAdEnabled;

    private AdConfigLoader() {
    }

    public static synchronized void load(String config) {
        String c = config == null ? "" : config;
        boolean network = false;
        for (String id : NETWORK_IDS) {
            if (c.contains(id)) {
                network = true;
                break;
            }
        }
        enabled = network;
        googleAdEnabled = c.contains("gggg");
        ownAdEnabled = !TextUtils.isEmpty(c) && c.contains("zygg");
    }
}
