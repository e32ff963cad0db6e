/*
 * Startup check for the overlay permission used by video chat: without it, it shows a settings
 * prompt at most once per day, otherwise or after declining it starts the room check service.
 */
package com.lanlerio.aqsh.main.g;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.lanlerio.aqsh.ui.common.dialog.CommonDialog;
import com.lanlerio.aqsh.utils.NetworkUtils;
import com.lanlerio.im.VideoRoomCheckService;
import com.lanlerio.im.utils.VideoConfig;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.DateUtils2;

import java.util.Date;

public class VideoFloatPermissionCheck extends StartupCheckTask {

    public VideoFloatPermissionCheck(Context context, CheckCallback callback) {
        super(context, callback);
    }

    /**
     * Starts VideoRoomCheckService with the start action; called whenever the check proceeds
     * without the permission.
     */
    private void startRoomCheckService() {
        Intent i = new Intent(getContext(), VideoRoomCheckService.class);
        i.setAction("action.room.check.start");
        getContext().startService(i);
    }

    @Override
    protected void doCheck() {
        if (getContext() == null) {
            notifyListener();
            return;
        }

        // Uses the application context for the permission query; with the permission already
        // granted the check just reports completion.
        boolean isPermited = NetworkUtils.hasOverlayPermission(getContext().getApplicationContext());
        if (!isPermited) {
            //判断当天是否显示了，l弹出对话框，如果没有显示的话，就展示弹出，已经展示，就直接启动服务，或者返回
            long dayTime = VideoConfig.getInstance().getLong("lanlerio.notify.time");
            // Compares the stored notify time with now; for example, a time saved this morning
            // makes a later run today take the else branch.
            if (!DateUtils2.isSameDay(new Date(dayTime), new Date(System.currentTimeMillis()))) {
                // The time is saved before showing the dialog, so the prompt counts as shown for
                // today even if neither button is pressed.
                VideoConfig.getInstance().put("lanlerio.notify.time", System.currentTimeMillis());
                CommonDialog dialog = new CommonDialog(getContext());
                dialog.init();
                dialog.setMessage(R.string.act_video_chat_txt_floating_view_tip);
                dialog.setPositiveButton(R.string.notify_enable_dialog_ensure_txt, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens this app's system details page; it launches only from an Activity
                        // context, with request code 100, and does not report completion here.
                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.setData(Uri.fromParts("package", getContext().getPackageName(), null));
                        if (getContext() instanceof Activity) {
                            ((Activity) getContext()).startActivityForResult(intent, 100);
                        }
                    }
                });
                dialog.setNegativeButton(R.string.notify_enable_dialog_cancel_txt, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Declining still starts the room check service and then reports
                        // completion.
                        startRoomCheckService();
                        notifyListener();
                    }
                });
                dialog.setPositiveTextColor(R.color.notify_enable_dialog_ensure_color);
                dialog.show();
            } else {
                // 如果当天没有权限。以后的拿到其他数据，直接启动service
                startRoomCheckService();
                notifyListener();
            }
        } else {
            notifyListener();
        }
    }
}
