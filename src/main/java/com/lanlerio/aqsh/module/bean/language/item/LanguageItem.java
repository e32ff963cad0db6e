package com.lanlerio.aqsh.module.bean.language.item;

import java.util.Locale;

/**
 * A language the app itself can be shown in: the locale applied to the resources, the name shown
 * in pickers and the code the server is told (ApiClient.setLanguage).
 */
public class LanguageItem {

    public final Locale locale;
    /** The language's own name, e.g. "Deutsch"; displayName is the same text. */
    public final String name;
    public final String displayName;
    /** Language code sent to the server, e.g. "enUS". */
    public final String code;

    public LanguageItem(Locale locale, String name, String code) {
        this.locale = locale;
        this.name = name;
        this.displayName = name;
        this.code = code;
    }

    @Override
    public String toString() {
        return name;
    }
}
