/*
 * Mutable box for one int, updated through a shared reference.
 */
package com.lanlerio.anychatcall;

public class IntHolder {
    public int value;
}
