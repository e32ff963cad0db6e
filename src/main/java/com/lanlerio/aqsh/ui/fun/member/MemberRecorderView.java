/*
 * Callbacks the record presenter uses: which list mode is shown, and delivery of each loaded page.
 */
package com.lanlerio.aqsh.ui.fun.member;

import com.lanlerio.aqsh.data.entity.MemberRecorderEntry;
import com.lanlerio.aqsh.ui.common.core.CommonView;

import java.util.List;

public interface MemberRecorderView extends CommonView {
    int getMode();

    void onRecordsLoaded(List<MemberRecorderEntry> entries, int loadType);
}
