/*
 * Class with no members; only its type can be used.
 */
package com.lanlerio.aqsh.router.misc;

public class EmptyMarker { }
