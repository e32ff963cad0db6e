package com.lanlerio.aqsh.ui.fun.newfriends.b;

import com.lanlerio.aqsh.data.entity.BabyInfo;
import com.lanlerio.aqsh.ui.common.core.CoreView;

/**
 * The baby card screen as its action sees it.
 */
public interface BabyInfoView extends CoreView {

    /** The card (name, phone) was stored: hand it back to the caller. */
    void showCommandResult(String name, String phone);

    /** Shows the watch wearer's avatar. */
    void showBabyInfo(BabyInfo babyInfo);
}
