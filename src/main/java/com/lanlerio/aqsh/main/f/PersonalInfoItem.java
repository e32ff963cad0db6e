/*
 * Personal menu entry that opens the account personal info route through the router when executed,
 * using the stored context.
 */
package com.lanlerio.aqsh.main.f;

import android.content.Context;

import com.github.mzule.activityrouter.router.Routers;
import com.lanlerio.sekyo.R;

public class PersonalInfoItem extends MenuItem {

    public PersonalInfoItem(Context context) {
        super(context, R.string.personal_info, R.drawable.me_icon_personal_data);
    }

    @Override
    public void execute() {
        Routers.open(getContext(), "SecurityGuard://account/personal");
    }
}
