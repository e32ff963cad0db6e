/*
 * Screen callback that AuthorityPresenter calls when the server accepts a member's status change.
 */
package com.lanlerio.aqsh.ui.fun.authority.authorModel;

import com.lanlerio.aqsh.data.entity.UserDeviceInfo;
import com.lanlerio.aqsh.ui.common.core.CoreView;

public interface AuthorityView extends CoreView{
    void modifySuccessed(UserDeviceInfo userDeviceInfo);
}
