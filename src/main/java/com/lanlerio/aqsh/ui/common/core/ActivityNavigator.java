/*
 * Navigation contract for an activity host: it can finish itself, expose its launch intent and
 * strings, and open another screen by Uri or action, passing a request code when a result is
 * expected back.
 */
package com.lanlerio.aqsh.ui.common.core;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentManager;

public interface ActivityNavigator extends CoreView {

    void finish();

    Intent getIntent();

    CharSequence getString(int resId);

    @Override
    FragmentManager getSupportFragmentManager();

    boolean open(Uri uri);

    boolean openForResult(Uri uri, int requestCode);

    boolean openForResult(String action, int requestCode);

}
