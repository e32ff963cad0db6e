package com.lanlerio.aqsh.module.account.login.exception;

/**
 * The login reply offers (status 1) or requires (status 3) a new app version; version holds the
 * update URL and message the text to show.
 */
public class UpdateRequiredException extends RuntimeException {
    public int status;
    public String version;
    public String message;

    public UpdateRequiredException(int status, String version, String message) {
        super(message);
        this.status = status;
        this.version = version;
        this.message = message;
    }
}
