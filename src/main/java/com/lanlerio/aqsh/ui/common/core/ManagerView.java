/*
 * Navigator contract that also hands out a StatusLayoutManager through getManager().
 */
package com.lanlerio.aqsh.ui.common.core;

import com.lanlerio.aqsh.ui.manager.StatusLayoutManager;

/*
    通用布局接口函数定义
 */
public interface ManagerView extends ActivityNavigator {

    StatusLayoutManager getManager();
}
