package com.lanlerio.aqsh.module.account.login.exception;

/**
 * Login refused by the server (login status 2); message is the server's text.
 */
public class ServerErrorException extends RuntimeException {
    public int status;
    public String message;

    public ServerErrorException(int status, String message) {
        super(message);
        this.status = status;
        this.message = message;
    }
}
