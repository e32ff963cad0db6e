/*
 * Presenter actions for the correction list: a server-backed refresh and a local-only load.
 */
package com.lanlerio.aqsh.correct.view;

import com.lanlerio.aqsh.ui.common.core.ActionLifecycle;

public interface CorrectListAction extends ActionLifecycle {
    void findPositionCorrects(String did, final String token, long userId);

    void findAllCorrects(String did);
}
