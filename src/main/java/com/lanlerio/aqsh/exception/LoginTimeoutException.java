package com.lanlerio.aqsh.exception;

public class LoginTimeoutException extends RuntimeException{
}
