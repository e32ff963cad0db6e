/*
 * Reports a login attempt as a LOGIN CallEvent whose loginSuccess field holds the result.
 */
package com.lanlerio.jccall.event;

public class LoginEvent extends CallEvent {
    public boolean loginSuccess;

    public LoginEvent(boolean result, int errorCode) {
        super(CallEventType.LOGIN);
        loginSuccess = result;
    }
}
