/*
 * A view with a single refresh action on top of the action lifecycle.
 */
package com.lanlerio.aqsh.view.extra;

import com.lanlerio.aqsh.ui.common.core.ActionLifecycle;

public interface SimpleView extends ActionLifecycle {
    void refresh();
}
