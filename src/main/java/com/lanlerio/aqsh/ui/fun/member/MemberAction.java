/*
 * Presenter contract for the purchase-record list, adding paged loading to the refresh callbacks.
 */
package com.lanlerio.aqsh.ui.fun.member;

import com.lanlerio.aqsh.ui.common.core.IBaseAction;
import com.lanlerio.aqsh.ui.common.core.SwipeRefreshCallback;

public interface MemberAction extends IBaseAction, SwipeRefreshCallback {
    void loadRecords(long userId, int loadType, String lastId);
}
