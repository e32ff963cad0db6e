package com.lanlerio.aqsh.module.setting.language.model;

/**
 * A language the watch can be set to: the code the watch's language order carries (the same
 * numbers a device lists in its LG field, e.g. "3+1") and the language's own name.
 */
public class LanguageItem {

    public final byte code;
    public final String name;
    public final String displayName;

    public LanguageItem(int code, String name) {
        this.code = (byte) code;
        this.name = name;
        this.displayName = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
