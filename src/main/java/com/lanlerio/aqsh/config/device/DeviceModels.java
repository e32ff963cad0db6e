package com.lanlerio.aqsh.config.device;

import android.text.TextUtils;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * What each watch model offers when the watch itself does not say (its feature flag is -1), and
 * how the app treats the model. g36 is the standard child watch, which the app also assumes for
 * a watch without model; g75 is the car tracker. An unknown model is treated like g36.
 */
public class DeviceModels {

    public static final String DEFAULT_MODEL = "g36";
    public static final String CAR_MODEL = "g75";

    private enum Feature {
        AB, AC, DC, FD, FL, HR, LR, MO, PP, TB,
        CHAT, DND, REMOVE_ALARM, CACHED_COMMAND,
        // how the app treats the model
        SPECIAL, SERVICE_EXCLUDED, NB, PARK, LEGACY
    }

    private static final Map<String, EnumSet<Feature>> MODELS = new HashMap<>();

    static {
        MODELS.put(DEFAULT_MODEL, EnumSet.of(Feature.AB, Feature.AC, Feature.DC, Feature.FD, Feature.FL,
                Feature.HR, Feature.LR, Feature.MO, Feature.CHAT, Feature.DND, Feature.REMOVE_ALARM));
        // The car tracker has no wearer functions. It reports coordinates of the second kind,
        // corrects a parking place instead of a school, and takes no APN service.
        MODELS.put(CAR_MODEL, EnumSet.of(Feature.LR, Feature.SPECIAL, Feature.SERVICE_EXCLUDED, Feature.PARK));
    }

    private static boolean has(String model, Feature feature) {
        EnumSet<Feature> features = TextUtils.isEmpty(model) ? null : MODELS.get(model.toLowerCase(Locale.ROOT));
        if (features == null) {
            features = MODELS.get(DEFAULT_MODEL);
        }
        return features.contains(feature);
    }

    public static boolean supportsAb(String model) {
        return has(model, Feature.AB);
    }

    public static boolean supportsAc(String model) {
        return has(model, Feature.AC);
    }

    public static boolean supportsDc(String model) {
        return has(model, Feature.DC);
    }

    public static boolean supportsFd(String model) {
        return has(model, Feature.FD);
    }

    public static boolean supportsFl(String model) {
        return has(model, Feature.FL);
    }

    public static boolean supportsHr(String model) {
        return has(model, Feature.HR);
    }

    public static boolean supportsLr(String model) {
        return has(model, Feature.LR);
    }

    public static boolean supportsMo(String model) {
        return has(model, Feature.MO);
    }

    public static boolean supportsPp(String model) {
        return has(model, Feature.PP);
    }

    public static boolean supportsTb(String model) {
        return has(model, Feature.TB);
    }

    public static boolean supportsChat(String model) {
        return has(model, Feature.CHAT);
    }

    public static boolean supportsRemoveAlarm(String model) {
        return has(model, Feature.REMOVE_ALARM);
    }

    /**
     * Whether the server keeps commands for the watch while it is offline.
     */
    public static boolean supportsCachedCommand(String model) {
        return has(model, Feature.CACHED_COMMAND);
    }

    public static boolean isDndModel(String model) {
        return has(model, Feature.DND);
    }

    public static boolean isSpecialModel(String model) {
        return has(model, Feature.SPECIAL);
    }

    public static boolean isServiceExcluded(String model) {
        return has(model, Feature.SERVICE_EXCLUDED);
    }

    /**
     * NB-IoT watches, whose command replies carry their own codes.
     */
    public static boolean isNbModel(String model) {
        return has(model, Feature.NB);
    }

    /**
     * Models whose second corrected place is a park (parking place) rather than a school.
     */
    public static boolean isParkType(String model) {
        return has(model, Feature.PARK);
    }

    /**
     * Models with the older chat input (no send button until text is typed).
     */
    public static boolean isLegacyModel(String model) {
        return has(model, Feature.LEGACY);
    }
}
