/*
 * Startup check that may ask the user once per day, up to three times in total, to enable auto
 * start; it reports completion after skipping or after either button.
 */
package com.lanlerio.aqsh.main.g;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.lanlerio.aqsh.utils.AppUtils;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.DateUtils2;
import com.lanlerio.util.PreferenceHelper;
import com.lanlerio.util.log.LogHelper;

import java.util.Date;

public class AutoStartCheck extends StartupCheckTask {

    public AutoStartCheck(Context context, CheckCallback callback) {
        super(context, callback);
    }

    @Override
    protected void doCheck() {
        final Context context = getContext();
        final PreferenceHelper prefs = getPreferences();
        // Skips when there is no context, auto start was already accepted, the tip count is at
        // least 3, or the dialog was closed today.
        if (context == null || prefs.getBoolean("HAVE_SET_AUTO_START") || prefs.getInt("AUTO_START_TIP_TIME") >= 3 || DateUtils2.isSameDay(new Date(prefs.getLong("CLOSE_AUTO_START_DIALOG_TIME")), new Date())) {
            LogHelper.info("Morvin context == null、未开启自启检查、提示超过3次或当天已提示");
            notifyListener();
            return;
        }

        // The dialog cannot be dismissed by back or outside taps, so completion is signalled only
        // from one of the two buttons.
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.auto_start_title))
                .setMessage(context.getString(R.string.auto_start_msg))
                .setNegativeButton(context.getString(R.string.auto_start_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancel stores today's time to suppress the dialog until tomorrow
                                // and bumps the count; for example, after the third cancel the
                                // count is 3 and later checks skip.
                                prefs.putLong2("CLOSE_AUTO_START_DIALOG_TIME", System.currentTimeMillis());
                                int tipTime = prefs.getInt("AUTO_START_TIP_TIME") + 1;
                                prefs.putInt2("AUTO_START_TIP_TIME", tipTime);
                                dialog.dismiss();
                                notifyListener();
                            }
                        })
                .setPositiveButton(context.getString(R.string.auto_start_ensure),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Accepting sets a permanent flag so the dialog never shows again,
                                // then opens the system auto start settings before reporting
                                // completion.
                                prefs.putBoolean2("HAVE_SET_AUTO_START", true);
                                dialog.dismiss();
                                AppUtils.openAutoStartSettings(context);
                                notifyListener();
                            }
                        }).setCancelable(false).show();
    }
}
