package com.lanlerio.aqsh.exception;

public class ParseException2 extends RuntimeException{
}
