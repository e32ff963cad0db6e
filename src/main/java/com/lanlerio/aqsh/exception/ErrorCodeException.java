/*
 * Unchecked exception holding a code or text in public fields; getMessage() stays null.
 */
package com.lanlerio.aqsh.exception;

public class ErrorCodeException extends RuntimeException {

    public int code;
    public String message;

    public ErrorCodeException() {

    }

    public ErrorCodeException(String s) {
        message = s;
    }

    public ErrorCodeException(int code) {
        this.code = code;

    }
}
