/*
 * Handles two edits from the personal-info screen: profile fields and a new avatar picture.
 * onEventReceived sends the new fields to the server. On status 1 it updates the cached current
 * user, refreshes the view, sends an account command for the current device and stores the login
 * name for auto-login. onMessageReceived copies the picked image, compresses it to about 15 KB,
 * uploads it, and on success stores the upload time and local path on the user, which the
 * adapter's avatar loader reads. Each request subscribes on the io scheduler, observes on the main
 * thread and is registered under a name.
 */
package com.lanlerio.aqsh.personInfo.info;

import com.lanlerio.aqsh.analytics.AnalyticsLogger;
import com.lanlerio.aqsh.api.DeviceEventListener;
import com.lanlerio.aqsh.api.RefreshView;
import com.lanlerio.aqsh.application.AQSHApplication;
import com.lanlerio.aqsh.cache.db.dao.UserDao;
import com.lanlerio.aqsh.rx.BaseNetWorkSubscriber;
import com.lanlerio.aqsh.rx.BaseSubscriber;
import com.lanlerio.aqsh.data.entity.User;
import com.lanlerio.aqsh.ui.common.core.BaseAction;
import com.lanlerio.aqsh.utils.FileUtils;
import com.lanlerio.aqsh.utils.image.ImageCompressor;
import com.lanlerio.securitysdk.response.BaseResponse;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.PreferenceHelper;
import com.lanlerio.util.log.LogHelper;

import java.io.File;

import app.api.client.ApiClient;
import app.api.client.cmd.CommandBuilder;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PersonalInfoPresenter extends BaseAction<RefreshView> implements DeviceEventListener {

    public PersonalInfoPresenter(RefreshView view) {
        super(view);
    }

    /**
     * Compresses the file in place with the arguments 15, 350 and 450, and calls itself again
     * while the result is over 15 KB. The size uses integer KB, so 16383 bytes passes as 15 and
     * 16384 bytes, which is 16, triggers another pass. It returns null when the compressor does.
     */
    private File compressImage(String newImgPath) {
        File file = ImageCompressor.compressFileInPlace(newImgPath, 15L, 350, 450);
        if (file == null) {
            return null;
        } else if (file.length() / 1024 > 15) {
            return compressImage(newImgPath);
        } else {
            return file;
        }
    }

    private void sendCommand(final String loginName, String did) {
        // The command is built from the device id and the login name. Its reply goes only to a
        // plain BaseSubscriber.
        final String cmd = CommandBuilder.buildAccountCmd(did, loginName);
        registerSubscription("sendCommand",
                ApiClient.queryBaseCmd(cmd)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseSubscriber<>()));
    }

    private void logUserInfo(User info) {
        String account = info.loginname;
        String nickname = info.guardian;
        int sex = info.sex;
        String phone = info.guardianphone;
        String email = info.email;
        // Resets the application's retry counter before logging the profile fields.
        AQSHApplication.retryCount = 0;
        AnalyticsLogger.log("PersonInfo", "account:" + account + "\n nickname:" + nickname + "\n sex:" + sex + "\n phone:" + phone + "\n email:" + email);
    }

    @Override
    public void onEventReceived(final String loginName, final String guardian, final byte sex, final String guardianPhone, final String email) {
        mView.showLoadingDialog();

        Observable<BaseResponse> baseResponseObservable = ApiClient.updateUserInfo(
                mView.getApp().getCurrentUser().getUserId(),
                mView.getApp().getCurrentDevice().getDid(),
                loginName, guardian, sex, guardianPhone, email);

        this.registerSubscription("modifyPersonalInfo", baseResponseObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseNetWorkSubscriber<BaseResponse>(mView) {
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        super.onNext(baseResponse);
                        // The server's message is shown whatever the status.
                        mView.showShortToast(baseResponse.message);

                        // Local state changes only when the status is 1.
                        if (baseResponse.status == 1) {
                            //更新本地数据
                            User user = mView.getApp().getCurrentUser();
                            if (user != null) {
                                user.setLoginname(loginName);
                                user.setGuardian(guardian);
                                user.setSex(sex);
                                user.setGuardianphone(guardianPhone);
                                user.setEmail(email);
                                logUserInfo(user);
                            }
                            mView.refreshUI();
                            sendCommand(loginName, mView.getApp().getCurrentDevice().getDid());
                            // Stores the new login name under AUTO_LOGIN_ACCOUNT in the "AQSH"
                            // preferences.
                            PreferenceHelper.forName(mView.getContext(), "AQSH")
                                    .putString2("AUTO_LOGIN_ACCOUNT", loginName);
                        }

                    }
                }));
    }

    @Override
    public void onMessageReceived(String path) {

        mView.showLoadingDialog();
        // The same timestamp names the copied file, is sent with the upload and is stored as
        // upload_time. This ties the file, the server record and the adapter's cache signature
        // together.
        final String timestamp = String.valueOf(System.currentTimeMillis());

        String filePath = FileUtils.getDirPath(mView.getContext(), "CAPTURE_DIR_KEY");
        final String newImgPath = filePath + File.separator + timestamp + ".jpg";
        LogHelper.info("filePath:" + newImgPath);

        // Work happens on a copy, so compressing in place leaves the picked source file unchanged.
        if (!FileUtils.copyFile(path, newImgPath)) {
            mView.closeDialog();
            return;
        }
        //压缩
        final File file = compressImage(newImgPath);
        // A null file means compression failed, so the dialog is closed and nothing is uploaded.
        if (file == null) {
            mView.closeDialog();
            return;
        }
        final String imagePath = file.getPath();

        LogHelper.logWithTag("HeadImg", "上传图片地址 newImgPath = " + newImgPath);
        //上传
        final Observable<BaseResponse> baseResponseObservable = ApiClient.uploadFileRequest(mView.getApp().getCurrentDevice().didId,
                mView.getApp().getCurrentDevice().did,
                mView.getApp().getCurrentUser().userId, (byte) 2,
                (byte) 1, new File(imagePath), timestamp).map(baseResponse -> {
            // This map comes before observeOn, so the database update runs on the io thread, not
            // the main thread.
            if (baseResponse.status == 1) {
                User user = mView.getApp().getCurrentUser();
                // The new upload_time changes the adapter's cache signature, and local lets it
                // load the compressed file directly.
                user.upload_time = timestamp;
                user.local = imagePath;
                new UserDao().update(user);
            }
            return baseResponse;
        });


        registerSubscription("updateHeadImg", baseResponseObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseNetWorkSubscriber<BaseResponse>(mView) {
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        super.onNext(baseResponse);
                        // The dialog is closed here only when the status is 1.
                        if (baseResponse.status == 1) {
                            mView.closeDialog();
                            mView.showShortToast(R.string.msg_upload_success);
                        } else {
                            mView.showShortToast(R.string.msg_upload_fail);
                        }
                    }
                }));
    }
}
