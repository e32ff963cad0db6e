/*
 * Startup check that reads the saved password and, when StringUtils says it needs changing, shows
 * an uncancelable dialog offering the password change page.
 */
package com.lanlerio.aqsh.main.g;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.github.mzule.activityrouter.router.Routers;
import com.lanlerio.aqsh.ui.common.dialog.CommonDialog;
import com.lanlerio.aqsh.utils.AccountHelper;
import com.lanlerio.aqsh.utils.StringUtils;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.PreferenceHelper;

public class PwdModifyCheck extends StartupCheckTask {

    public PwdModifyCheck(Context context, CheckCallback callback) {
        super(context, callback);
    }

    @Override
    protected void doCheck() {
        Context context = getContext();
        PreferenceHelper preferences = getPreferences();
        // With no context or preferences the check cannot run, so it reports completion right
        // away.
        if (context == null || preferences == null) {
            notifyListener();
            return;
        }

        String pwd = AccountHelper.getPassword(preferences);
        // No saved password means there is nothing to judge, so the check finishes without showing
        // a dialog.
        if (TextUtils.isEmpty(pwd)) {
            notifyListener();
            return;
        }

        // needModifyPassword decides from the password string alone; a false result ends the check
        // in the else branch.
        boolean isTimeout = StringUtils.needModifyPassword(pwd);
        if (isTimeout) {
            // 做弹出对话框提示用户去更改密码的操作。
            CommonDialog dialog = new CommonDialog(getContext());
            dialog.init();
            dialog.setMessage(getContext().getString(R.string.tips_modify_pwd));
            // Cancel reports completion and leaves the password unchanged.
            dialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyListener();
                }
            });
            // OK only opens the modify password route; this handler does not call notifyListener.
            dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Routers.open(getContext(), "SecurityGuard://account/modifyPassword");
                }
            });
            // Not cancelable, so back or outside taps cannot close it and a button choice is
            // required.
            dialog.setCancelable(false);
            dialog.show();
        } else {
            notifyListener();
        }
    }
}
