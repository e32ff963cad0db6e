// Stand-in for the Juphoon native SDK's MtcConstants (com.justalk.cloud.lemon): the status codes the
// lemon functions return. Only the constants the project's code uses.
package com.justalk.cloud.lemon;

public interface MtcConstants {
    int ZOK = 0;
    int ZFAILED = 1;
    int ZFALSE = 0;
    int ZTRUE = 1;
    /** An id the native layer could not give (a ZUINT of all ones, seen as a Java int). */
    int ZINVALIDID = -1;
    /** The same all-ones value as an unsigned 32-bit call id. */
    long ZMAXUINT = 0xFFFFFFFFL;
}
