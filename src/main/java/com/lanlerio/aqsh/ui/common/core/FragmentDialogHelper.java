package com.lanlerio.aqsh.ui.common.core;

import androidx.fragment.app.FragmentManager;

public class FragmentDialogHelper {

    // Always fails with a NullPointerException.
    public void show(FragmentManager fm) {
        throw null;
    }

}
