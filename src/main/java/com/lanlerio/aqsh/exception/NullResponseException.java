package com.lanlerio.aqsh.exception;

/**
 * The server answered a request with no reply body.
 */
public class NullResponseException extends RuntimeException {
    public NullResponseException() {
        super("empty reply");
    }
}
