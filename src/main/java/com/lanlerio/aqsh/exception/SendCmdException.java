package com.lanlerio.aqsh.exception;

/**
 * A command could not be delivered to the watch (the server answered a code other than 200/602).
 */
public class SendCmdException extends RuntimeException {
    public SendCmdException() {
        super("command not sent");
    }
}
