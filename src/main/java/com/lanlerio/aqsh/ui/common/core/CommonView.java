/*
 * Extends the core view contract with one no-argument reload() call.
 */
package com.lanlerio.aqsh.ui.common.core;

/*
    通用布局接口函数定义
 */
public interface CommonView extends CoreView{
    void reload();
}
