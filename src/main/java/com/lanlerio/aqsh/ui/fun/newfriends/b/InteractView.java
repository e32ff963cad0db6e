package com.lanlerio.aqsh.ui.fun.newfriends.b;

import com.lanlerio.aqsh.data.entity.InteractEntry;
import com.lanlerio.aqsh.ui.common.core.CoreView;

import java.util.List;

/**
 * The interaction list screen as its action sees it.
 */
public interface InteractView extends CoreView {

    /** Marks that the server has no older interactions (the list end is reached). */
    void showLoading();

    /** Ends a refresh or load and shows the list as it now stands. */
    void dismissLoading();

    /** The list the screen shows; the action fills it in place. */
    List<InteractEntry> getInteractList();
}
