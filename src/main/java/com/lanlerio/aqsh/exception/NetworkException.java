/*
 * Unchecked exception with no fields; only its type carries meaning.
 */
package com.lanlerio.aqsh.exception;

public class NetworkException extends RuntimeException {
}
