/*
 * Callbacks the presenter uses to hand the family screen a registration code, the member list and
 * notice that chat records were cleared.
 */
package com.lanlerio.aqsh.ui.fun.chat.familymember;

import com.lanlerio.aqsh.data.entity.FamilyMemberEntry;
import com.lanlerio.aqsh.ui.common.core.FragmentNavigator;

import java.util.List;

public interface FamilyMemberView extends FragmentNavigator {

    void setRegCode(String regCode);

    void onRecordsCleared();

    void showFamilyMembers(List<FamilyMemberEntry> familyMemberEntries);
}
