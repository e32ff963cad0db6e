/*
 * Navigation contract for a fragment host: it exposes its FragmentActivity and can open a screen
 * by Uri with a request code.
 */
package com.lanlerio.aqsh.ui.common.core;

import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

public interface FragmentNavigator extends CoreView {

    @Override
    FragmentActivity getActivity();

    boolean openForResult(Uri uri, int requestCode);
}
