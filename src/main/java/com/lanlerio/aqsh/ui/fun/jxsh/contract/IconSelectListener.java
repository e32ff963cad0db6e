package com.lanlerio.aqsh.ui.fun.jxsh.contract;

/**
 * The add screen's name for the icon grid's callback (onIconSelected).
 */
public interface IconSelectListener extends IconListener {
}
