/*
 * Personal menu entry for account cancellation; execute() opens the cancellation route through the
 * router using the context given at construction, with the base kind 1.
 */
package com.lanlerio.aqsh.main.f;

import android.content.Context;

import com.github.mzule.activityrouter.router.Routers;
import com.lanlerio.sekyo.R;

public class CancelAccountItem extends MenuItem {

    public CancelAccountItem(Context context) {
        super(context, R.string.question_cancellation_account, R.drawable.me_icon_personal_destroy_account);
    }

    @Override
    public void execute() {
        Routers.open(getContext(), "SecurityGuard://cancellation_account");
    }
}
