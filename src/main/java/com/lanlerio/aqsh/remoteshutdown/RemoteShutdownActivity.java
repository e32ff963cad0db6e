/*
 * One screen handles three device commands, selected by the PARAM extra: 1 is factory reset, 2 is
 * remote open, and any other value is remote shutdown. getTitleString stores the extra in
 * shutdownMode. initViews then picks the button image, tip text and confirmation dialog from that
 * value. If initViews ran before getTitleString, the mode would still be 0 and the screen would
 * show shutdown. Confirming the dialog shows the matching helper tip and calls the matching
 * presenter method for the app's current device.
 */
package com.lanlerio.aqsh.remoteshutdown;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.github.mzule.activityrouter.annotation.Router;
import com.lanlerio.aqsh.ui.common.core.BaseActivity;
import com.lanlerio.aqsh.ui.common.dialog.SgAlertDialog;
import com.lanlerio.aqsh.utils.StringUtils;
import com.lanlerio.sekyo.R;

import sdk.cmd.tip.ShutdownCommandHelper;

@Router(value = "device/remoteShutdown", intParams = "PARAM")
public class RemoteShutdownActivity extends BaseActivity<RemoteShutdownAction> implements RemoteShutdownView {

    // 1: factory default, 2: remote open, otherwise remote shutdown
    private int shutdownMode;

    @Override
    public RemoteShutdownAction getAction() {
        return new RemoteShutdownPresenter(this);
    }

    @Override
    public String getTitleString() {
        // shutdownMode is assigned only here; a missing extra gives 0, which means shutdown.
        shutdownMode = getIntent().getIntExtra("PARAM", 0);
        if (shutdownMode == 1) {
            return getString(R.string.factory_default1);
        } else if (shutdownMode == 2) {
            return getString(R.string.app_remote_open);
        }
        return getString(R.string.remote_shutdown);
    }

    @Override
    protected void initViews() {
        super.initViews();
        View btnOk = findViewById(R.id.btn_ok);
        // The cast to ImageButton happens only for modes 1 and 2. For shutdown the layout's own
        // image is kept.
        if (shutdownMode == 1) {
            ((ImageButton) btnOk).setImageResource(R.drawable.factory_default_btn);
        } else if (shutdownMode == 2) {
            ((ImageButton) btnOk).setImageResource(R.drawable.app_remote_open_btn);
        }
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog message follows the same three-way split: 2 for open, 1 for factory
                // reset, anything else for shutdown.
                SgAlertDialog.newInstance(shutdownMode == 2 ? getString(R.string.app_remote_open_tip) :
                            shutdownMode == 1 ? getString(R.string.factory_default_tip) : getString(R.string.remote_shutdown_tip),
                        new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The helper tip is shown before the command goes out, in the same order
                        // for all three branches.
                        if (shutdownMode == 1) {
                            ShutdownCommandHelper.showFactoryDefault(RemoteShutdownActivity.this);
                            mAction.factoryDefault(getApp().getDevice());
                        } else if (shutdownMode == 2) {
                            ShutdownCommandHelper.showRemoteOpen(RemoteShutdownActivity.this);
                            mAction.remoteOpen(getApp().getDevice());
                        } else {
                            ShutdownCommandHelper.showRemoteShutdown(RemoteShutdownActivity.this);
                            mAction.remoteShutdown(getApp().getDevice());
                        }
                    }
                }).setCancelVisible(false).setCloseVisible(true).setEnsureTextColor(R.color.themeTextColor2)
                        .setIconClose(R.drawable.dialog_ic_close2)
                        .setTitle(shutdownMode == 2 || shutdownMode == 1 ? "" : getString(R.string.remote_shutdown))
                        .show(getSupportFragmentManager(), null);
            }
        });

        TextView tvTip = (TextView) findViewById(R.id.tv_tip);
        if (shutdownMode == 1) {
            tvTip.setText(R.string.format_factory_default);
        } else if (shutdownMode == 2) {
            tvTip.setText(R.string.app_format_remote_open);
        }else {
            // Only the shutdown tip is formatted, with the device nickname first passed through
            // nonNullOrEmpty.
            tvTip.setText(getString(R.string.format_remote_shutdown, StringUtils.nonNullOrEmpty(getApp().getDevice().nickname)));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_remote_shutdown;
    }
}
