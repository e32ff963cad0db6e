package com.lanlerio.util;

/**
 * Wrapper for the R.string class
 */
public final class R$string {
    /**
     * Hard-coded id for app_name; it resolves only while it matches the built resource table.
     */
    public static final int app_name                     = 0x7f110099;

    private R$string() {}
}
