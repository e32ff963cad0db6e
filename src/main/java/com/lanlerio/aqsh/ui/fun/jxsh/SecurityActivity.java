/*
 * Hosts the screen routed as "device/security" by placing a SecurityGuardFragment into the
 * container of a plain content layout.
 */
package com.lanlerio.aqsh.ui.fun.jxsh;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.github.mzule.activityrouter.annotation.Router;
import com.lanlerio.aqsh.ui.common.core.BaseActivity;
import com.lanlerio.aqsh.ui.fun.jxsh.view.SecurityGuardFragment;
import com.lanlerio.sekyo.R;

@Router("device/security")
public class SecurityActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On a restore the fragment manager brings back the earlier fragment, so adding one only
        // on a fresh start avoids a second copy.
        if (null == savedInstanceState) {
            toFragment(R.id.container, SecurityGuardFragment.newInstance(), false);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_content;
    }
}
