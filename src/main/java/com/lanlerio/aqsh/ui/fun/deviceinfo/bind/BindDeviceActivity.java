/*
 * Hosts the add-device form and carries out the bind. onCreate places BindDeviceAddFragment with
 * bind type 1 in the container, and the fragment's OK button calls showDeviceInfo here, which
 * hands the form values to the presenter's bindDevice. The outcome returns through onDeviceAdded,
 * which first adjusts the app's login status and then finishes, shows a wait-for-authorization
 * dialog, or reports the failure. pendingPhone is what getDid returns, and the fragment clears it
 * when the queried device already has a phone on record.
 */
package com.lanlerio.aqsh.ui.fun.deviceinfo.bind;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.github.mzule.activityrouter.annotation.Router;
import com.lanlerio.aqsh.application.AQSHApplication;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.device.bind.view.DeviceAddView;
import com.lanlerio.aqsh.device.bind.view.DeviceBindView;
import com.lanlerio.aqsh.device.bind.presenter.DeviceBindPresenter;
import com.lanlerio.aqsh.ui.common.core.BaseActivity;
import com.lanlerio.aqsh.ui.common.dialog.SgAlertDialog;
import com.lanlerio.aqsh.ui.fun.authority.authorModel.AuthorityRequestManager;
import com.lanlerio.aqsh.ui.fun.deviceinfo.fragment.BindDeviceAddFragment;
import com.lanlerio.securitysdk.response.AddDeviceResponse;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.log.LogHelper;

import java.util.List;

/**
 * Routed as device/bind; of the declared extras this class reads only PARAM2 and PARAM3, and
 * PARAM3 is only logged.
 */
@Router(value = {"device/bind"}, stringParams = {"PARAM"}, booleanParams = {"PARAM2", "PARAM3"})
public class BindDeviceActivity extends BaseActivity<DeviceBindView> implements DeviceAddView {

    public String pendingPhone = "";

    private boolean openLoginAfterBind;

    @Override
    public DeviceBindView getAction() {
        return new DeviceBindPresenter(this);
    }

    @Override
    public String getDid() {
        return pendingPhone;
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_content;
    }

    @Override
    protected void onCreate(@Nullable Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        LogHelper.info("fromSignUp = " + getIntent().getBooleanExtra("PARAM3", false));
        // When true, a successful bind of the user's own device also opens the login route before
        // this screen finishes.
        openLoginAfterBind = getIntent().getBooleanExtra("PARAM2", false);
        toFragment(R.id.container, BindDeviceAddFragment.newInstance(1), false);
    }

    @Override
    public void showDeviceInfo(int type, int relationId, String relationName, String did, String nickname, String
            phone) {
        LogHelper.info("---------------bindDeviceAction---------------");
        // relationId is not passed on; bindDevice receives the relation by name only.
        mAction.bindDevice(type, relationName, did, nickname, phone);
    }

    @Override
    public void onDeviceAdded(AddDeviceResponse response, String did, String relation, String nickname) {
        // Unless the login status is 6, it is reset from the cached device list: an empty list
        // gives 4 and anything else gives 1, so status 3 with no devices becomes 4. This runs
        // before the response is looked at, so it happens on failed binds as well.
        if (getApp().getLoginStatus() != 6) {
            if (getApp().getDeviceList().isEmpty()) {
                getApp().setLoginStatus(4);
            } else {
                getApp().setLoginStatus(1);
            }
        }

        if (response.status == 1) {
            if (response.type == 1) {
                // 自己的绑定成功，给别人的设备添加绑定成功是走后面的流程
                if (getApp().getCurrentDevice() != null) {
                    LogHelper.info("currentDeviceid=" + getApp().getCurrentDevice().did);
                } else {
                    LogHelper.info("currentDevice=" + null);
                }
                closeDialog();
                showShortMessage(R.string.bind_success);
                if (openLoginAfterBind) {
                    open("SecurityGuard://login");
                }
                finish();
            } else {
                // 给别人的设备添加绑定需要等待授权
                AuthorityRequestManager.getInstance().loadWaitingAuthorList();
                // The cancel button is hidden, so confirming is the only button. On confirm, the
                // user is sent to the author/device route when no devices are bound yet; otherwise
                // this screen just closes.
                SgAlertDialog dialog = SgAlertDialog.newInstance(getString(R.string.wait_for_author, relation), new View
                        .OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<Device> list = AQSHApplication.getInstance().getDeviceList();
                        if ((list == null || list.isEmpty())) {
                            open("SecurityGuard://author/device");
                        } else {
                            finish();
                        }
                    }
                });
                dialog.setTitle(getString(R.string.wait_author));
                dialog.show(getSupportFragmentManager(), "");
                dialog.setCancelVisible(false);
                dialog.setEnsureText(R.string.i_know);
            }

        } else if (response.status == 2 || response.status == 3 || response.status == 4 || response.status == 5 || response.status == 6) {
            // Status values 2 to 6 get a non-cancelable dialog showing the server message as both
            // body and tip. Any other status, for example 0, only gets a short toast.
            SgAlertDialog dialog = SgAlertDialog.newInstance(response.message);
            dialog.setTitle(getString(R.string.device_bind_failed)).setCancelVisible(false);
            dialog.setTip(response.message);
            dialog.setCancelable(false);
            dialog.show(getSupportFragmentManager(), null);
        } else {
            showShortToast(response.message);
        }
    }

    @Override
    public void onBindCompleted() {
    }
}
