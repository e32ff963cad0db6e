/*
 * Unchecked exception keeping its text in the public message field.
 */
package com.lanlerio.aqsh.exception;

public class ServerException extends RuntimeException {
    public String message;

    public ServerException(String s) {
        message = s;
    }
}
