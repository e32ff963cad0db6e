package com.lanlerio.aqsh.config.language;

import com.lanlerio.aqsh.module.bean.language.item.LanguageItem;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The languages known to the app.
 * <p>
 * {@link #languages} (also {@link #items}) are the languages the app can be shown in. Entry 0,
 * English, is the fallback when the saved or system locale matches none. Chinese comes as
 * zh_CN first, then zh_TW, so other Chinese regions fall to the traditional entry.
 * <p>
 * {@link #LANGUAGES} are the languages a watch can be set to (a device that reports its own list
 * in LG narrows it); {@link #SUPPORTED_LANGUAGES} are those offered with the combined
 * language-and-timezone order.
 */
public final class LanguageRegistry {

    private LanguageRegistry() {
    }

    public static final List<LanguageItem> languages = Collections.unmodifiableList(Arrays.asList(
            new LanguageItem(Locale.ENGLISH, "English", "enUS"),
            new LanguageItem(Locale.SIMPLIFIED_CHINESE, "简体中文", "zhCN"),
            new LanguageItem(Locale.TRADITIONAL_CHINESE, "繁體中文", "zhTW"),
            new LanguageItem(new Locale("es"), "Español", "esES"),
            new LanguageItem(Locale.FRENCH, "Français", "frFR"),
            new LanguageItem(Locale.GERMAN, "Deutsch", "deDE"),
            new LanguageItem(Locale.ITALIAN, "Italiano", "itIT"),
            new LanguageItem(new Locale("pt"), "Português", "ptPT"),
            new LanguageItem(new Locale("ru"), "Русский", "ruRU")));

    /** The same list as {@link #languages}. */
    public static final List<LanguageItem> items = languages;

    public static final List<com.lanlerio.aqsh.module.setting.language.model.LanguageItem> LANGUAGES =
            Collections.unmodifiableList(Arrays.asList(
                    new com.lanlerio.aqsh.module.setting.language.model.LanguageItem(1, "English"),
                    new com.lanlerio.aqsh.module.setting.language.model.LanguageItem(2, "简体中文"),
                    new com.lanlerio.aqsh.module.setting.language.model.LanguageItem(3, "繁體中文"),
                    new com.lanlerio.aqsh.module.setting.language.model.LanguageItem(4, "Español"),
                    new com.lanlerio.aqsh.module.setting.language.model.LanguageItem(5, "Français"),
                    new com.lanlerio.aqsh.module.setting.language.model.LanguageItem(6, "Deutsch"),
                    new com.lanlerio.aqsh.module.setting.language.model.LanguageItem(7, "Italiano"),
                    new com.lanlerio.aqsh.module.setting.language.model.LanguageItem(8, "Português"),
                    new com.lanlerio.aqsh.module.setting.language.model.LanguageItem(9, "Русский")));

    public static final List<com.lanlerio.aqsh.module.setting.language.model.LanguageItem> SUPPORTED_LANGUAGES = LANGUAGES;
}
