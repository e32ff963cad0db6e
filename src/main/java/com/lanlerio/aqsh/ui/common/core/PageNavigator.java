package com.lanlerio.aqsh.ui.common.core;

import android.os.Bundle;

/**
 * A host activity that switches between the pages of one screen by name; its fragments reach it
 * through {@link BaseStatusFragment#navigator}.
 */
public interface PageNavigator {

    /**
     * Shows the page called {@code page}, opened from the fragment class named {@code from}.
     *
     * @return false when the host has no page of that name
     */
    boolean navigate(String page, String from, Bundle args);
}
