/*
 * Holds one drawable resource id constant; the private constructor blocks instances.
 */
package com.lanlerio.util;

public final class R$drawable {
    public static final int toast_frame        = 0x7f0804c0;

    private R$drawable() {}
}
