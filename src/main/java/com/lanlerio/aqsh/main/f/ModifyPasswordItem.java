/*
 * Personal menu entry that opens the account modifyPassword route through the router when
 * executed, using the context it was built with.
 */
package com.lanlerio.aqsh.main.f;

import android.content.Context;

import com.github.mzule.activityrouter.router.Routers;
import com.lanlerio.sekyo.R;

public class ModifyPasswordItem extends MenuItem {

    public ModifyPasswordItem(Context context) {
        super(context, R.string.modify_password, R.drawable.me_icon_personal_modify_pwd);
    }

    @Override
    public void execute() {
        Routers.open(getContext(), "SecurityGuard://account/modifyPassword");
    }
}
