/*
 * A Func1 meant for map() on command responses. It throws a typed exception for each failing code,
 * and the subscriber's onError then reacts to it. Example: code 601 becomes NetworkException,
 * which BaseNetWorkSubscriber passes to onDeviceNotOnLineException.
 */
package com.lanlerio.aqsh.rx;

import com.lanlerio.aqsh.application.AQSHApplication;
import com.lanlerio.aqsh.exception.NetworkException;
import com.lanlerio.aqsh.exception.NullResponseException;
import com.lanlerio.aqsh.exception.LoginTimeoutException;
import com.lanlerio.aqsh.exception.SendCmdException;
import com.lanlerio.securitysdk.response.BaseCmdResponse;

import rx.functions.Func1;

public class CmdResponseFunc<T extends BaseCmdResponse> implements Func1<T, T> {

    @Override
    public T call(T t) {
        return checkResponse(t);
    }

    /**
     * The order of checks matters. Only 200 and 602 pass. With suppressLoginTimeout set, 605 and 607 fall through
     * to SendCmdException.
     */
    public T checkResponse(T resp) {
        // A null response throws NullResponseException before any code is read.
        if (resp == null) {
            throw new NullResponseException();
        }
        if (resp.code == 605 || resp.code == 607) {
            if (!AQSHApplication.suppressLoginTimeout) {
                throw new LoginTimeoutException();
            }
        }
        if (resp.code == 600 || resp.code == 601) {
            throw new NetworkException();
        }
        // Example: code 0 or 500 throws SendCmdException.
        if (!(resp.code == 602 || resp.code == 200)) {
            throw new SendCmdException();
        }
        return resp;
    }
}
