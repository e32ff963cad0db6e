/*
 * Checked recording failure carrying a numeric code chosen by its thrower.
 */
package com.lanlerio.aqsh.ui.fun.chat.recorder;

public class RecordingException extends Exception {

    public int code;

    public RecordingException(int code) {
        this.code = code;
    }

}
