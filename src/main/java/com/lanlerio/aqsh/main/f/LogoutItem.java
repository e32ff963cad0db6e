/*
 * Menu entry of kind 2 that logs the user out: it drops notification subscriptions, ends the call
 * session when needed, clears bus state and reopens the login screen.
 */
package com.lanlerio.aqsh.main.f;

import android.content.Context;
import android.content.Intent;

import com.github.mzule.activityrouter.router.Routers;
import com.lanlerio.aqsh.application.AQSHApplication;
import com.lanlerio.aqsh.bus.RxBus;
import com.lanlerio.aqsh.router.misc.EmptyMarker;
import com.lanlerio.aqsh.service.NotifyReceiver;
import com.lanlerio.jccall.call.CallUtils;
import com.lanlerio.jccall.call.JcCallManager;
import com.lanlerio.sekyo.R;

public class LogoutItem extends MenuItem {

    public LogoutItem(Context context) {
        super(context, R.string.login_out);
    }

    private void logout() {
        NotifyReceiver.unsubscribe(getContext());
        // The call client logout only runs when the jf flag is set and the client state equals 3;
        // otherwise that step is skipped.
        if (AQSHApplication.jfEnabled && JcCallManager.getInstance().client.getState() == 3) {
            CallUtils.logout();
        }

        // The login intent is resolved from the route so extras can be attached; both flags tell
        // the login screen it was reached by logging out.
        Intent intent = Routers.resolve(getContext(), "SecurityGuard://login");
        intent.putExtra("KEY_AUTO_LOGIN_STOP", true);
        intent.putExtra("FROM_OUT_LOGIN", true);
        RxBus.getInstance().post(new EmptyMarker());

        // The ACTION_FINISH broadcast is sent before the login activity starts, so receivers get
        // it ahead of the new screen.
        getContext().sendBroadcast(new Intent("ACTION_FINISH"));
        getContext().startActivity(intent);
    }

    @Override
    public void execute() {
        logout();
    }

    @Override
    public int getKind() {
        return 2;
    }
}
