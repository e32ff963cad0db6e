/*
 * Static predicates that read a Device's integer and string flag fields and return yes or no for
 * each feature. Most compare a single field with fixed values. In several, -1 makes the answer
 * depend on DeviceModels' check of the model, while in others -1 counts as enabled by itself.
 * Composite checks build on the single ones. Only the methods that test d != null accept a null
 * device; the rest dereference it.
 */
package com.lanlerio.aqsh.utils;

import android.text.TextUtils;

import com.lanlerio.aqsh.config.device.DeviceModels;
import com.lanlerio.aqsh.data.entity.Device;

/**
 * 设备功能开关检查。
 */
public class DeviceFeatureChecks {

    // ==================== 常量判断 ====================

    public static boolean isFeatureDisabledC0(Device device) { return false; }

    /**
     * Like C0, H0 and J0, this ignores the device, null included, and always returns false.
     */
    public static boolean isFeatureDisabledG0(Device device) { return false; }

    public static boolean isFeatureDisabledH0(Device device) { return false; }

    public static boolean isFeatureDisabledJ0(Device device) { return false; }

    // ==================== is* 布尔判断 ====================

    public static boolean isAbSupported(Device d) {
        // && binds tighter than ||, so AB 1 is supported outright, AB -1 only when DeviceModels
        // supports the model, and any other value, 0 included, is not supported.
        return d.AB == -1 && DeviceModels.supportsAb(d.getModel()) || d.AB == 1;
    }

    /**
     * AC 1 and AC -1 both count as enabled without consulting the model; isModelAcSupported adds
     * the model check on top.
     */
    public static boolean isAcEnabled(Device d) { return d.AC == 1 || d.AC == -1; }

    public static boolean isModelAcSupported(Device d) {
        return DeviceModels.supportsAc(d.model) && isAcEnabled(d);
    }

    public static boolean isAdEnabled(Device d) { return d != null && d.AD == 1; }

    public static boolean isBoEnabled(Device d) { return d != null && d.BO == 1; }

    public static boolean isBqEnabled(Device d) { return d.BQ == 1; }

    public static boolean isBtType1Or2(Device d) { return d.BT == 1 || d.BT == 2; }

    public static boolean isBtType2(Device d) { return d.BT == 2; }

    public static boolean isBwEnabled(Device d) { return d != null && d.BW == 1; }

    public static boolean isClEnabled(Device d) { return d.CL == 1; }

    public static boolean isCmEnabled(Device d) {
        // CM 1 is enabled, and CM -1 only for model "g75", so CM -1 with model "g36" gives false.
        return d.CM == 1 || d.CM == -1 && "g75".equals(d.model);
    }

    public static boolean isCsEnabled(Device d) { return d.CS == 1; }

    public static boolean isCtEnabled(Device d) { return d.CT == 1 || d.CT == -1; }

    public static boolean isDaType1Or2(Device d) { return d.DA == 1 || d.DA == 2; }

    public static boolean isDcEnabled(Device d) {
        // DC 1, -1 and 2 all count as enabled; 0 and any other value do not.
        return d.DC == 1 || d.DC == -1 || d.DC == 2;
    }

    public static boolean isDdType1Or2(Device d) { return d.DD == 1 || d.DD == 2; }

    public static boolean isDlEnabled(Device d) { return d.DL == 1; }

    public static boolean isDmEnabled(Device d) { return d.DM == 1; }

    public static boolean isDsEnabled(Device d) { return d.DS == 1; }

    public static boolean isDwEnabled(Device d) { return d.DW == 1; }

    public static boolean isFaEnabled(Device d) { return d.FA == 1; }

    public static boolean isFdEnabled(Device d) { return d.FD == 1 || d.FD == -1; }

    public static boolean isFlEnabled(Device d) {
        // This uses the same -1 rule as AB: FL -1 defers to DeviceModels.supportsFl. HR, MO, PP
        // and TB type 2 follow the same pattern.
        return d.FL == 1
                || d.FL == -1 && DeviceModels.supportsFl(d.model);
    }

    public static boolean isFrEnabled(Device d) { return d != null && d.FR == 1; }

    public static boolean isHrOneOrNotLegacy(Device d) {
        // XY 2 overrides HR entirely: with XY 2 the result is false even when HR is 1.
        return !isXyTwo(d) && (d.HR == 1
                || d.HR == -1 && DeviceModels.supportsHr(d.model));
    }

    public static boolean isHrSupported(Device d) {
        // Any one condition is enough: the HR rule, a non-zero HH, XY 1 or 2, or BO 1. isBoEnabled
        // is the only part that checks for null and it comes last, so a null device fails on HR
        // first.
        return d.HR == 1
                || d.HR == -1 && DeviceModels.supportsHr(d.model)
                || hasHh(d)
                || isXyTwo(d)
                || isXyOneExclusive(d)
                || isBoEnabled(d);
    }

    public static boolean isHtEnabled(Device d) { return d.HT == 1; }

    public static boolean isJtEnabled(Device d) { return d.JT == 1; }

    public static boolean isJxEnabled(Device d) { return d.JX == 1; }

    public static boolean isMeEnabled(Device d) { return d.ME == 1 || d.ME == -1; }

    public static boolean isModelDcSupported(Device d) {
        return DeviceModels.supportsDc(d.model) && isDcEnabled(d);
    }

    public static boolean isModelFdSupported(Device d) {
        return DeviceModels.supportsFd(d.model) && isFdEnabled(d);
    }

    public static boolean isModelLrEnabled(Device d) {
        return DeviceModels.supportsLr(d.model) && isLrEnabled(d);
    }

    public static boolean isLrEnabled(Device d) {
        return d.LR == 1 || d.LR == -1;
    }

    public static boolean isMoEnabled(Device d) {
        return d.MO == 1
                || d.MO == -1 && DeviceModels.supportsMo(d.model);
    }

    public static boolean isMpEnabled(Device d) { return d != null && d.MP == 1; }

    public static boolean isMtEnabled(Device d) { return d.MT == 1; }

    public static boolean isOfEnabled(Device d) { return d.OF == 1; }

    public static boolean isPbEnabled(Device d) { return d.PB == 1; }

    public static boolean isPhEnabled(Device d) { return d.PH == 1; }

    public static boolean isPpSupported(Device d) {
        return d.PP == -1 && DeviceModels.supportsPp(d.getModel())
                || d.PP == 1;
    }

    public static boolean isPvEnabled(Device d) { return d.PV == 1; }

    public static boolean isQqEnabled(Device d) { return d.QQ == 1; }

    public static boolean isRdEnabled(Device d) { return d.RD == 1; }

    public static boolean isRrEnabled(Device d) { return d.RR == 1; }

    public static boolean isRpEnabled(Device d) { return d != null && d.RP == 1; }

    public static boolean isRyType1Or2(Device d) { return d.RY == 1 || d.RY == 2; }

    /**
     * The RY checks for types 2 to 5 accept null, but isRyType1Or2 does not.
     */
    public static boolean isRyType2(Device d) { return d != null && d.RY == 2; }

    public static boolean isRyType3(Device d) { return d != null && d.RY == 3; }

    public static boolean isRyType4(Device d) { return d != null && d.RY == 4; }

    public static boolean isRyType5(Device d) { return d != null && d.RY == 5; }

    /** Video call kind by RY (as VideoChatTaskProcessor routes calls): 1 and 2 RongCloud, 4 AnyChat room, 5 Juphoon room. */
    public static boolean isRongYunVideo(Device d) { return d != null && d.RY == 1; }

    public static boolean isRongYunVideoAlt(Device d) { return isRyType2(d); }

    public static boolean isRoomIdVideo(Device d) { return isRyType4(d); }

    public static boolean isJcCallVideo(Device d) { return isRyType5(d); }

    public static boolean isSdEnabled(Device d) { return d.SD == 1; }

    public static boolean isSmEnabled(Device d) { return d.SM == 1; }

    public static boolean isSoEnabled(Device d) { return d.SO == 1 || d.SO == -1; }

    public static boolean isTbType2(Device d) {
        return d.TB == 2 || d.TB == -1 && DeviceModels.supportsTb(d.model);
    }

    public static boolean isTbType3(Device d) { return d.TB == 3; }

    public static boolean isTbType3Or4(Device d) { return isTbType3(d) || isTbType4(d); }

    public static boolean isTbType4(Device d) { return d.TB == 4; }

    public static boolean isTmEnabled(Device d) { return d != null && d.TM == 1; }

    public static boolean isToEnabled(Device d) { return d.TO == 1 || d.TO == -1; }

    public static boolean isVsType3(Device d) { return d.VS == 3; }

    // 特殊型号要求 WL 不为 2，其他型号要求 WL 为 0 或 1
    public static boolean isWlSupported(Device d) {
        // WL 3 passes on a special model, where only 2 is excluded, but fails on any other model,
        // which needs 0 or 1.
        return DeviceModels.isSpecialModel(d.model) && !isWlType2(d)
                || !DeviceModels.isSpecialModel(d.model) && (d.WL == 0 || d.WL == 1);
    }

    public static boolean isWlType1(Device d) { return d.WL == 1; }

    public static boolean isWlType2(Device d) { return d.WL == 2; }

    public static boolean isWxEnabled(Device d) { return d.WX == 1; }

    public static boolean isXmEnabled(Device d) { return d.XM == 1; }

    public static boolean isXyOneExclusive(Device d) {
        // The result is true exactly when XY is 1.
        return !isXyTwo(d) && d.XY == 1;
    }

    public static boolean isXyTwo(Device d) { return d.XY == 2; }

    public static boolean isYjEnabled(Device d) { return d.YJ == 1; }

    // ==================== has* 布尔判断 ====================

    public static boolean hasAnyBasicFeature(Device d) {
        // True if any of WX, PH, QQ, DL, HT, DW or JT equals 1; hasAnyExtendedFeature checks the
        // same set plus the FL rule.
        return isWxEnabled(d) || isPhEnabled(d) || isQqEnabled(d) || isDlEnabled(d)
                || isHtEnabled(d) || isDwEnabled(d) || isJtEnabled(d);
    }

    public static boolean hasAnyExtendedFeature(Device d) {
        return isFlEnabled(d) || isWxEnabled(d) || isPhEnabled(d) || isQqEnabled(d)
                || isDlEnabled(d) || isHtEnabled(d) || isDwEnabled(d) || isJtEnabled(d);
    }

    public static boolean hasAnyLegacyFeature(Device d) {
        // The four isFeatureDisabled checks always return false, so this returns exactly
        // isVsType3, that is, VS == 3.
        return isFeatureDisabledH0(d) || isFeatureDisabledJ0(d) || isVsType3(d)
                || isFeatureDisabledG0(d) || isFeatureDisabledC0(d);
    }

    public static boolean hasAnyRyFeature(Device d) {
        // Covers RY values 1 through 5; 0, negative or larger values and a null device give false.
        return d != null && (isRyType1Or2(d) || isRyType3(d) || isRyType5(d) || isRyType4(d));
    }

    public static boolean hasHh(Device d) {
        // Any non-zero HH counts, -1 included; hasHhOne and the two pair checks test specific
        // values instead.
        return d.HH != 0;
    }

    public static boolean hasHhOneOrThree(Device d) {
        return hasHhOne(d) || d.HH == 3;
    }

    public static boolean hasHhOneOrTwo(Device d) {
        return hasHhOne(d) || d.HH == 2;
    }

    public static boolean hasHhOne(Device d) {
        return d.HH == 1;
    }

    public static boolean hasLg(Device d) {
        return !TextUtils.isEmpty(d.LG);
    }

    public static boolean hasLs(Device d) {
        // LS must be non-empty and not the literal "0+0"; TextUtils treats null as empty.
        return !TextUtils.isEmpty(d.LS) && !"0+0".equals(d.LS);
    }

    public static boolean hasMOrSmFeature(Device d) {
        return isCmEnabled(d) || isSmEnabled(d);
    }

    public static boolean hasMultipleCn(Device d) {
        // True only for CN 2 or more; 1, 0, negatives and a null device give false.
        return d != null && d.CN > 1;
    }

    public static boolean hasSt(Device d) {
        return d != null && d.ST != 0;
    }

    public static boolean hasTb(Device d) {
        // Any non-zero TB counts here, -1 and every type included.
        return d.TB != 0;
    }

    public static boolean hasYf(Device d) {
        return d.YF != 0;
    }

    // ==================== 其他判断 ====================

    public static boolean isServiceAvailable(Device d) {
        // Combines a model exclusion list with a global AppSettings switch that is not stored on
        // the device, so the answer can change while the device stays the same.
        return !DeviceModels.isServiceExcluded(d.model) && AppSettings.getInstance().isApnEnabled();
    }

    public static boolean isWfEnabledOrFalse(Device d) {
        // Only WF 1 counts, and a null device is not accepted.
        return d.WF == 1;
    }
}
