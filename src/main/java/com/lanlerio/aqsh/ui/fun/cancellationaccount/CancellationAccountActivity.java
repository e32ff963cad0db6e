/*
 * Runs account cancellation in steps: a password dialog, a server password check, then a confirm
 * dialog that sends the cancel request and logs out on success. On create it queries family
 * members of every known device and collects those where the current user has type 1, so the
 * confirm dialog can name them. A check answered with status 4 stores the current time per user,
 * and the start button then refuses the password dialog for the rest of that day. The password
 * from the first dialog is kept in a field and reused for the cancel request.
 */
package com.lanlerio.aqsh.ui.fun.cancellationaccount;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.github.mzule.activityrouter.annotation.Router;
import com.lanlerio.aqsh.activity.LoginActivity;
import com.lanlerio.aqsh.bus.RxBus;
import com.lanlerio.aqsh.router.misc.EmptyMarker;
import com.lanlerio.aqsh.rx.BaseNetWorkSubscriber;
import com.lanlerio.aqsh.rx.BaseSubscriber;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.data.entity.FamilyMemberEntry;
import com.lanlerio.aqsh.service.NotifyReceiver;
import com.lanlerio.aqsh.ui.common.core.BaseActivity;
import com.lanlerio.aqsh.ui.common.dialog.SgAlertDialog;
import com.lanlerio.aqsh.ui.common.dialog.SgDialog;
import com.lanlerio.securitysdk.response.BaseResponse;
import com.lanlerio.securitysdk.response.FamilyMemberResponse;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.DateUtils2;
import com.lanlerio.util.PreferenceHelper;
import com.lanlerio.util.log.LogManager;

import app.api.client.ApiClient;
import app.config.SignUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@Router("cancellation_account")
public class CancellationAccountActivity extends BaseActivity {

    /**
     * Both dialogs are kept in fields because the network callbacks dismiss them on success.
     * confirmDialog is only set once showConfirmDialog has run.
     */
    SgDialog passwordDialog, confirmDialog;
    /**
     * Holds the trimmed password accepted by the first dialog. It is set before checkPassword
     * runs, so the confirm step can send it again.
     */
    private String password;

    private void showPasswordDialog() {

        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_account_verification, null);
        passwordDialog = new SgAlertDialog();
        passwordDialog.setContentView(getString(R.string.question_cancellation_tip6), view);
        passwordDialog.setBoldTitle(true);
        // With auto-dismiss off, the dialog stays open after the ensure button is pressed. It
        // closes only when the server accepts the password, so a wrong one can be typed again.
        passwordDialog.setAutoDismiss(false);
        passwordDialog.setCancelable(false);
        passwordDialog.setCancelTextColor(R.color.textBlack);
        passwordDialog.setEnsureTextColor(R.color.green_a800);
        TextView accountTv = view.findViewById(R.id.account_tv);
        accountTv.setText(getApp().getCurrentUser().loginname);
        final TextView pwdTv = view.findViewById(R.id.pwd_tv);
        passwordDialog.setSureClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank or whitespace-only entry does nothing, so no request goes out for it.
                if (!TextUtils.isEmpty(pwdTv.getText().toString().trim())) {
                    password = pwdTv.getText().toString().trim();
                    checkPassword(password);
                }
            }
        });

        passwordDialog.show(getSupportFragmentManager(), null);
    }

    private void cancelAccount(String password, int agreeState) {
        // The password is sent only as the md5-then-sha256 digest from SignUtils, the same digest
        // checkPassword sends.
        String md5Key = SignUtils.md5ThenSha256(password);
        showLoadingDialog();
        registerSubscription("appAccRestore", ApiClient.restoreAccount(getApp().getCurrentUser().loginname, md5Key, agreeState)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseNetWorkSubscriber<BaseResponse>(this) {
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        super.onNext(baseResponse);
                        closeDialog();
                        // On status 1 the confirm dialog closes and the session is torn down.
                        // Status 2, 3 and any other value only show a toast and leave the dialog
                        // open for another try.
                        switch (baseResponse.status) {
                            case 1:
                                confirmDialog.dismiss();
                                logoutAndRestart();
                                break;
                            case 2:
                                showShortToast(R.string.pwd_fail);
                                break;
                            case 3:
                                showShortToast(R.string.accountNotExist);
                                break;
                            default:
                                showShortToast(R.string.unknow);
                                break;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                }));
    }

    private void checkPassword(String password) {
        showLoadingDialog();
        String md5Key = SignUtils.md5ThenSha256(password);
        registerSubscription("checkPasswordByLoginname", ApiClient.checkPasswordByLoginname(getApp().getCurrentUser().loginname, md5Key)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseNetWorkSubscriber<BaseResponse>(this) {
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        super.onNext(baseResponse);
                        closeDialog();
                        // On status 1 the password dialog gives way to the confirm dialog. Status
                        // 4 records the current time as the lock time under accountLocking plus
                        // the user id. The start button compares that time with today, so a lock
                        // stored this morning blocks retries until the next day.
                        switch (baseResponse.status) {
                            case 1:
                                passwordDialog.dismiss();
                                showConfirmDialog();
                                break;
                            case 2:
                                showShortToast(R.string.pwd_fail);
                                break;
                            case 3:
                                showShortToast(R.string.accountNotExist);
                                break;
                            case 4:
                                PreferenceHelper.getDefault(getContext()).putLong2("accountLocking" + getApp().getCurrentUser().userId, System.currentTimeMillis());
                                showShortToast(R.string.question_cancellation_tip17);
                                break;
                            default:
                                showShortToast(R.string.unknow);
                                break;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                }));
    }

    /**
     * Ids of devices where the current user appears with type 1. It is filled asynchronously by
     * loadFamilyMembers, so it holds only the responses that have arrived when the confirm dialog
     * is built.
     */
    private List<String> familyDeviceIds = new ArrayList<>();

    /**
     * Tick-box state, sent as the second argument of the cancel request.
     */
    private int agreeState = 0;

    /**
     * Joins the nicknames of matching entries in the app's device list, in the order of
     * familyDeviceIds, with 、 between them. For example, ids [d1, d2] with nicknames A and B give
     * A、B. Returns null when nothing matches, which showConfirmDialog treats as empty.
     */
    private String getDeviceNames() {
        String names = null;
        for (String did : familyDeviceIds) {
            for (Device device : getApp().getDevices()) {
                if (did.equals(device.did)) {
                    if (TextUtils.isEmpty(names)) {
                        names = device.nickname;
                    } else {
                        names = names + "、" + device.nickname;
                    }
                }
            }
        }

        return names;
    }

    private void showConfirmDialog() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_account_verification_ensure, null);
        agreeState = 0;
        confirmDialog = new SgAlertDialog();
        confirmDialog.setContentView(getString(R.string.question_cancellation_tip7), view);
        confirmDialog.setBoldTitle(true);
        confirmDialog.setAutoDismiss(false);
        confirmDialog.setCancelTextColor(R.color.textBlack);
        confirmDialog.setEnsureTextColor(R.color.green_a800);
        confirmDialog.setCancelText(R.string.question_cancellation_tip15);
        confirmDialog.setEnsureText(R.string.question_cancellation_tip16);
        confirmDialog.setCancelable(false);
        LinearLayout deviceLayout = view.findViewById(R.id.device_layout);
        final ImageView selectDevice = view.findViewById(R.id.select_device);
        TextView deviceName = view.findViewById(R.id.device_name);
        // The device row and tick box are shown only when at least one matching device name was
        // found. Otherwise the row is hidden and cannot be tapped, so agreeState is sent as 0.
        if (!TextUtils.isEmpty(getDeviceNames())) {
            deviceLayout.setVisibility(View.VISIBLE);
            deviceName.setText(getString(R.string.question_cancellation_tip13, getDeviceNames()));
        } else {
            deviceLayout.setVisibility(View.GONE);
        }
        selectDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // agreeState toggles between 0 and 1 along with the icon, and is sent with the
                // cancel request. It is reset to 0 each time the dialog is shown, matching the
                // unticked icon.
                if (agreeState == 1) {
                    agreeState = 0;
                    selectDevice.setImageResource(R.drawable.item_collect_sms_un);
                } else {
                    agreeState = 1;
                    selectDevice.setImageResource(R.drawable.flow_check);
                }
            }
        });
        confirmDialog.setSureClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the password kept from the first dialog, not new input.
                cancelAccount(password, agreeState);
            }
        });

        confirmDialog.show(getSupportFragmentManager(), null);
    }

    /**
     * Unsubscribes NotifyReceiver, stops logging, and blanks the stored auto-login account,
     * password and flag along with this user's lock time. It then signals through the bus and an
     * ACTION_FINISH broadcast, opens LoginActivity with the extras that stop auto login, and
     * finishes this screen.
     */
    private void logoutAndRestart() {
        NotifyReceiver.unsubscribe(getContext());
        LogManager.getInstance().stopLogging();
        //退出登录,清除自动登录信息
        PreferenceHelper.getDefault(getContext()).putString2("AUTO_LOGIN_ACCOUNT", "");
        PreferenceHelper.getDefault(getContext()).putString2("AUTO_LOGIN_PASSWORD", "");
        PreferenceHelper.getDefault(getContext()).putBoolean2("AUTO_LOGIN", false);
        // Zeroing this user's lock time makes the same-day check fail on the next visit, so the
        // start button works again.
        PreferenceHelper.getDefault(getContext()).putLong2("accountLocking" + getApp().getCurrentUser().userId, 0L);
        final Intent intent = new Intent(getContext(), LoginActivity.class);
        intent.putExtra("KEY_AUTO_LOGIN_STOP", true);
        intent.putExtra("FROM_OUT_LOGIN", true);
        RxBus.getInstance().post(new EmptyMarker());
        getContext().sendBroadcast(new Intent("ACTION_FINISH"));
        getContext().startActivity(intent);
        getActivity().finish();
    }

    public void loadFamilyMembers(String did) {
        final long userId = getApp().getCurrentUser().userId;
        // Each device gets its own request, registered under a key that includes the device id.
        // Matches are appended to familyDeviceIds, and an error adds nothing.
        Subscription subscription =
                ApiClient.queryFamilyMembers(userId, did, "KHDIW")
                        .subscribeOn(Schedulers.io()) // 在 I/O 线程中进行网络请求
                        .observeOn(AndroidSchedulers.mainThread()) // 回到主线程去处理请求结果
                        .subscribe(new BaseSubscriber<FamilyMemberResponse>() {

                            @Override
                            public void onNext(FamilyMemberResponse familyMemberResponse) {
                                super.onNext(familyMemberResponse);
                                if (familyMemberResponse.data != null && familyMemberResponse.data.size() > 0) {
                                    for (int i = 0; i < familyMemberResponse.data.size(); i++) {
                                        FamilyMemberEntry familyMemberEntry = familyMemberResponse.data.get(i);
                                        // Only entries of type 1 that belong to the current user
                                        // count. A device listed twice this way is added twice,
                                        // and its name then appears twice in the confirm dialog.
                                        if (familyMemberEntry.type == 1 && familyMemberEntry.user_id == userId) {
                                            familyDeviceIds.add(familyMemberEntry.did);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);

                            }
                        });

        registerSubscription("findFamilyMemberCount" + did, subscription);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBarTitle(R.string.question_cancellation_account);
        // Requests start here for every device, and nothing waits for them before the dialogs
        // open.
        for (Device device : getApp().getDevices()) {
            loadFamilyMembers(device.did);
        }
        this.findViewById(R.id.ok_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both requests send the login name, so an account without one gets only a toast.
                if (TextUtils.isEmpty(getApp().getCurrentUser().loginname)) {
                    showShortToast(R.string.question_cancellation_tip18);
                    return;
                }
                // The password dialog opens unless the stored lock time falls on today. For
                // example, a lock saved at 09:00 today blocks it, while one from yesterday does
                // not.
                long lockTime = PreferenceHelper.getDefault(getContext()).getLong("accountLocking" + getApp().getCurrentUser().userId);
                if (!DateUtils2.isSameDay(new Date(lockTime), new Date())) {
                    showPasswordDialog();
                } else {
                    showShortToast(R.string.question_cancellation_tip17);
                }
            }
        });
        TextView tipTv = this.findViewById(R.id.tip_tv);
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_cancel_account;
    }
}
