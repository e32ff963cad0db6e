/*
 * Declares the actions the family screen asks for: clearing a device's chat, looking up its
 * registration code and loading its members.
 */
package com.lanlerio.aqsh.ui.fun.chat.familymember;

import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.data.entity.User;
import com.lanlerio.aqsh.ui.common.core.ActionLifecycle;

public interface FamilyMemberPresenter extends ActionLifecycle {

    void clearChatRecords(Device device);

    void queryRegCode(User user, Device device);

    void loadFamilyInfo(long userId, String did);
}
