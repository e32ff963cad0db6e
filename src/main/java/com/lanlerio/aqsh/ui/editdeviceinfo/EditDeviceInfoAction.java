/*
 * Drives a device profile screen. It loads the device record from the local database by did, then
 * its baby info (database first, network as fallback) to draw a rounded avatar. It also handles
 * editing the nickname and replacing the avatar. A new avatar comes either from the system camera
 * (request code 121, finished in onActivityResult) or from TakePhoto's document picker with crop
 * (finished in takeSuccess), and both paths end in uploadHeadImg. Database and network work runs
 * on the io scheduler with results on the main thread, and each chain is handed to the base action
 * through registerSubscription. The view is cast to Activity throughout, so it must be one.
 */
package com.lanlerio.aqsh.ui.editdeviceinfo;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.PermissionManager.TPermissionType;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;
import com.lanlerio.aqsh.application.AQSHApplication;
import com.lanlerio.aqsh.bus.RxBus;
import com.lanlerio.aqsh.cache.db.dao.BabyInfoDao;
import com.lanlerio.aqsh.cache.db.dao.DeviceDao;
import com.lanlerio.aqsh.rx.BaseNetWorkSubscriber;
import com.lanlerio.aqsh.rx.BaseSubscriber;
import com.lanlerio.aqsh.data.entity.BabyInfo;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.event.BaseEvent;
import com.lanlerio.aqsh.event.DeviceChangedEvent;
import com.lanlerio.aqsh.ui.media.ActionSheet;
import com.lanlerio.aqsh.ui.media.PhotoUri;
import com.lanlerio.aqsh.presenter.contract.ProfileView;
import com.lanlerio.aqsh.ui.common.core.BaseAction;
import com.lanlerio.aqsh.ui.common.dialog.InputDialog;
import com.lanlerio.aqsh.utils.FileUtils;
import com.lanlerio.aqsh.utils.glide.GlideRoundTransform;
import com.lanlerio.aqsh.utils.image.ImageCompressor;
import com.lanlerio.securitysdk.response.BaseResponse;
import com.lanlerio.securitysdk.response.FindBabyInfoResponse;
import com.lanlerio.util.log.LogHelper;
import com.lanlerio.sekyo.R;

import app.api.client.ApiClient;

import java.io.File;
import java.util.Locale;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Listens for clicks on two profile rows, for TakePhoto results and for TakePhoto permission
 * checks. pickPhotoWithCrop reads the takePhoto field directly, so getTakePhoto must have created
 * it before the pick option is used.
 */
public class EditDeviceInfoAction extends BaseAction<ProfileView> implements View.OnClickListener, TakePhoto.TakeResultListener, InvokeListener {
    private final String tag = "EditDeviceInfoAction";
    /**
     * 设备信息实例
     */
    private Device device;

    /**
     * deviceId
     */
    private String deviceId;
    /**
     * 拍照工具类
     */
    private TakePhoto takePhoto;

    /**
     * 权限相关
     */
    private InvokeParam invokeParam;

    /**
     * 拍照图片的uri
     */
    private Uri photoUri;

    /**
     * 宝宝信息
     */
    private BabyInfo babyInfo;


    /**
     * The given ProfileView becomes mView; later code casts it to Activity for Glide, TakePhoto
     * and startActivityForResult.
     */
    public EditDeviceInfoAction(ProfileView view) {
        super(view);
    }
    /**
     * Removes the entry created for a camera capture through the content resolver; a null uri
     * means nothing was created, so there is nothing to delete.
     */
    private void deleteUri(Context context, Uri uriTempFile) {
        if (uriTempFile == null) {
            return;
        }
        ContentResolver cr = context.getContentResolver();
        cr.delete(uriTempFile, null, null);
    }
    /**
     * Called inside the network map, so the save runs on the io thread.
     */
    private void saveBabyInfo(BabyInfo info) {
        BabyInfoDao dao = new BabyInfoDao();
        dao.save(info);
    }

    /**
     * A null device is skipped rather than saved.
     */
    private void saveDevice(Device device) {
        if (device != null) {
            new DeviceDao().save(device);
        }
    }

    /**
     * 从本地加载宝宝信息
     */
    private void loadLocalBabyInfo(String did) {
        // Reads the baby info for the did on the io thread; a null result or any error falls back
        // to loadBabyInfoFromNet, and a found record is kept in the field and drawn.
        registerSubscription(Observable.just(did).map(new Func1<String, BabyInfo>() {
            @Override
            public BabyInfo call(String did) {
                //从数据库中拿到宝宝信息
                BabyInfoDao dao = new BabyInfoDao();
                BabyInfo babyInfo = dao.findByDid(did);
                return babyInfo;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<BabyInfo>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                loadBabyInfoFromNet();
            }

            @Override
            public void onNext(BabyInfo babyInfo) {
                super.onNext(babyInfo);
                if (babyInfo != null) {
                    EditDeviceInfoAction.this.babyInfo = babyInfo;
                    showAvatar(babyInfo);
                } else {
                    loadBabyInfoFromNet();
                    LogHelper.printLog(tag + " BabyInfo is null");
                }
            }
        })
        );
    }

    /**
     * 从网络加载宝宝信息
     */
    private void loadBabyInfoFromNet() {
        // Reads device.didId and device.did, so it needs the record loaded by loadDevice. On
        // status 1 it takes the first entry of response.data, tags it with the did, saves it and
        // reloads the app's baby info cache. On any other status it returns whatever the database
        // holds, which may be null. An empty data list throws inside map and reaches onError,
        // which only logs.
        registerSubscription("findBabyInfo", ApiClient.queryBabyInfo(device.didId, device.did)
                .map(new Func1<FindBabyInfoResponse, BabyInfo>() {
                    @Override
                    public BabyInfo call(FindBabyInfoResponse response) {
                        BabyInfo babyInfo;
                        if (response.status == 1) {
                            babyInfo = response.data.get(0).parseBabyInfo();
                            babyInfo.setDid(device.did);
                            saveBabyInfo(babyInfo);
                            // The reload runs after the save so the application's in-memory list
                            // sees the new record.
                            AQSHApplication.getInstance().reloadBabyInfos();
                        } else {
                            BabyInfoDao dao = new BabyInfoDao();
                            babyInfo = dao.findByDid(device.did);
                        }
                        return babyInfo;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<BabyInfo>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        LogHelper.printLog(tag + e.getMessage());
                    }

                    @Override
                    public void onNext(BabyInfo babyInfo) {
                        super.onNext(babyInfo);
                        if (babyInfo != null) {
                            EditDeviceInfoAction.this.babyInfo = babyInfo;
                            showAvatar(babyInfo);
                        } else {
                            LogHelper.printLog(tag +" loadBayInfoFormNet BabyInfo is null");
                        }
                    }
                }));
    }

    /**
     * 显示头像
     */
    private void showAvatar(BabyInfo babyInfo) {
        // An avatar is drawn only when the baby info has a non-empty server path. A local file
        // that still exists is preferred; otherwise the image is downloaded from a URL built from
        // the base URL, did and path. Both branches cache everything on disk and round the corners
        // with radius 21; any other case shows the default device icon.
        if (babyInfo != null && !TextUtils.isEmpty(babyInfo.path) && mView.getIvAvatar() != null) {
            if (!TextUtils.isEmpty(babyInfo.local) && new File(babyInfo.local).exists()) {
                Glide.with((Activity) mView)
                        .load(babyInfo.local)
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .dontAnimate()
                        .placeholder(R.drawable.icon_device)
                        .error(R.drawable.icon_error_square)
                        .transform(new GlideRoundTransform((Activity) mView, 21))
                        .into(mView.getIvAvatar());
            } else {
                // Used when local is empty or points to a file that no longer exists, for example
                // after an uploaded copy was removed.
                String url = ApiClient.buildDownloadUrl(ApiClient.getBaseUrl(), babyInfo.getDid(), babyInfo.path);
                Glide.with((Activity) mView)
                        .load(url)
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .dontAnimate()
                        .placeholder(R.drawable.icon_device)
                        .error(R.drawable.icon_error_square)
                        .transform(new GlideRoundTransform((Activity) mView, 21))
                        .into(mView.getIvAvatar());
            }
        } else {
            // Covers a missing babyInfo or an empty path, so the view never keeps a stale avatar.
            if (mView.getIvAvatar() != null) {
                mView.getIvAvatar().setImageResource(R.drawable.icon_device);
            }
        }
    }

    /**
     * 将拿到的图片展示到控件与上传图片到服务器
     */
    private void uploadPickedPhoto(ImageView imageView, Uri imageUri) {
        // Shows the picked image right away with a radius-10 rounding, then prepares a copy for
        // upload. If the copy fails or compression returns null, nothing is uploaded and no
        // loading dialog appears.
        if (imageView != null && imageUri != null) {
            Glide.with((Activity) mView)
                    .load(imageUri)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .dontAnimate()
                    .placeholder(R.drawable.icon_device)
                    .error(R.drawable.icon_device)
                    .transform(new GlideRoundTransform((Activity) mView, 10))
                    .into(imageView);
        }

        //将图片的uri转换为绝对路径
        String picPath = FileUtils.getPathFromUri((Activity) mView, imageUri);
        // The millisecond timestamp makes each prepared copy a new file, so earlier avatar files
        // are not overwritten.
        String timeStamp = String.valueOf(System.currentTimeMillis());
        String newImgPath = FileUtils.buildImagePath(mView.getContext().getString(R.string.app_name), timeStamp);
        // Compression works in place on the copy, which leaves the camera's own output file
        // unchanged.
        if (FileUtils.copyFile(picPath, newImgPath)) {
            //对图片进行压缩处理
            File compressFileInPlace = ImageCompressor.compressFileInPlace(newImgPath, 15L, 350, 450);
            if (compressFileInPlace == null) {
                return;
            }
            String tempFilePath = compressFileInPlace.getPath();
            LogHelper.logWithTag("HuaTian", "上传图片地址 newImgPath = " + newImgPath);
            // The compressed file's path, not newImgPath, is what gets uploaded.
            uploadHeadImg(tempFilePath);
        }
    }

    /**
     * 从相册中选择图片并裁剪
     */
    private void pickPhotoWithCrop() {
        // Builds the crop target as <head image dir>/<current did>/<millis>.jpg; for did "abc" and
        // millis 123 the name is ".../abc/123.jpg".
        String cImgPath = String.format(Locale.getDefault(), "%1$s/%2$s/%3$s%4$s",
                FileUtils.getDirPath(mView.getContext(), "DEVICE_HEADIMG_DIR_KEY"),
                mView.getApp().getCurrentDevice().did,
                System.currentTimeMillis(), ".jpg");
        File file = new File(cImgPath);
        // The crop output is written into this folder, so it must exist first; a failed mkdirs is
        // not reported.
        if (!file.getParentFile().exists()) {
            if (file.getParentFile().mkdirs()) {
                LogHelper.printLog("-----------文件夹创建成功------------");
            }
        }
        Uri uri = Uri.fromFile(file);

        // Compression and options are reapplied on every pick. The result returns through
        // takeSuccess with the compressed path.
        configureCompress(takePhoto);
        configureTakePhotoOptions(takePhoto);
        takePhoto.onPickFromDocumentsWithCrop(uri, buildCropOptions());
    }

    /**
     * 跳转至系统相机获取图片
     */

    private void startCamera() {
        // photoUri is kept in a field so onActivityResult can either upload it or delete it;
        // request code 121 must match the check there.
        photoUri = PhotoUri.createPhotoUri(mView.getContext());
        Intent takeIntent = new Intent();
        takeIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        ((Activity) mView).startActivityForResult(takeIntent, 121);
    }

    /**
     * 提交修改的昵称
     */
    private void submitNickname(String did, String nickname, InputDialog inputDialog) {
        // Validation order: empty gives no_empty; one character gives error_format; more than 14
        // characters, or a leading or trailing space, gives no_space_trim. For example "Tom"
        // passes, " Tom" and "T" fail, and each failure leaves the dialog open with the error
        // shown.
        if (TextUtils.isEmpty(nickname)) {
            inputDialog.getEditText().setError(mView.getContext().getString(R.string.no_empty));
            return;
        } else if (nickname.length() == 1) {
            inputDialog.getEditText().setError(mView.getContext().getString(R.string.error_format));
            return;
        } else if (TextUtils.isEmpty(nickname) || nickname.length() > 14 || " ".equals(nickname.substring(0, 1)) || " ".equals(nickname.substring(nickname.length() - 1))) {
            inputDialog.getEditText().setError(mView.getContext().getString(R.string.no_space_trim));
            return;
        }

        // Clears any earlier error before the request starts.
        inputDialog.getEditText().setError(null);
        mView.showLoadingDialog();
        // The server value has the form did-nickname followed by a comma, so did "D1" with "Tom"
        // becomes "D1-Tom,".
        String new_nickname = device.did + "-" + nickname + ",";

        // This local variable hides the field, so the field is reached through this.device. The
        // old nickname comes from the app's cached device, or is empty when no device with that
        // did is cached.
        Device device = AQSHApplication.getInstance().lookupDeviceByDid(this.device.did);
        String nick_name = "";
        if (device != null) {
            nick_name = device.nickname;
        }
        String finalNick_name = nick_name;
        // The request names the device by the app's current device did and the user by the current
        // user id and login name.
        registerSubscription("modifyNickname", ApiClient.updateDeviceNickname(mView.getApp().getCurrentUser().userId,
                mView.getApp().getCurrentDevice().getDid(),
                finalNick_name,
                new_nickname,
                mView.getApp().getCurrentUser().loginname)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseNetWorkSubscriber<BaseResponse>(mView) {
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        super.onNext(baseResponse);
                        mView.closeDialog();
                        mView.showShortToast(baseResponse.message);
                        // Only success closes the dialog and updates the view, the saved device
                        // and the app's device list; on failure the dialog stays open for another
                        // try, and the server message is toasted either way.
                        if (baseResponse.status == 1) {
                            inputDialog.getDialog().dismiss();
                            mView.getTvNickName().setText(nickname);
                            EditDeviceInfoAction.this.device.nickname = nickname;
                            saveDevice(EditDeviceInfoAction.this.device);
                            mView.getApp().reloadDeviceList();
                            // Code 0x01 carries the reloaded device list, so reloadDeviceList()
                            // must run before the event is built.
                            BaseEvent event = new DeviceChangedEvent();
                            event.code = 0x01;
                            event.data = mView.getApp().getDeviceList();
                            RxBus.getInstance().post(event);
                        }
                    }
                }));
    }

    /**
     * The maximum size is 10 * 1024 = 10240, and the 132-pixel limit matches the 132 by 132 crop
     * from buildCropOptions.
     */
    protected void configureCompress(TakePhoto takePhoto) {
        //设置压缩
        takePhoto.onEnableCompress(
                new CompressConfig.Builder()
                        .setMaxSize(10 * 1024)//图片压缩到此大小
                        .setMaxPixel(132)//大小以此为最大值等比例缩小图片
                        .enableReserveRaw(true)//保存压缩后图片的同时，保存原始图片
                        .create(),
                true
        );
    }

    /**
     * Turns off the library's own gallery for the pick.
     */
    protected void configureTakePhotoOptions(TakePhoto takePhoto) {
        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
        builder.setWithOwnGallery(false);
        takePhoto.setTakePhotoOptions(builder.create());
    }

    /**
     * Public entry the view calls to start a capture; the result returns through onActivityResult
     * with code 121.
     */
    public void takeCamera() {
        startCamera();
    }

    /**
     * 裁剪
     */
    protected CropOptions buildCropOptions() {
        // Crop output is fixed at 132 by 132 pixels.
        CropOptions.Builder builder = new CropOptions.Builder();
        builder.setOutputX(132).setOutputY(132);
        builder.setWithOwnCrop(false);
        return builder.create();
    }

    /**
     * 获取takephoto
     */
    public TakePhoto getTakePhoto() {
        // Created lazily, once, as a proxy over TakePhotoImpl bound to this object, so
        // permission-checked calls pass through invoke first and results reach takeSuccess,
        // takeFail or takeCancel.
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler
                    .of(this)
                    .bind(new TakePhotoImpl((Activity) mView, this));
        }
        return takePhoto;

    }

    @Override
    public TPermissionType invoke(InvokeParam invokeParam) {
        // When the check answers WAIT, the pending call is stored so handlePermissionsResult can
        // resume it once the user responds.
        TPermissionType type = PermissionManager.checkPermission(TContextWrap.of((Activity) mView), invokeParam.getMethod());
        if (TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    /**
     * 加载设备信息
     */
    public void loadDevice(String did) {
        // A placeholder device holding only the did is set first and replaced when the database
        // has a record. If none is found the placeholder stays, no nickname is shown and baby info
        // is never loaded. Baby info loading starts only after a real record is in place, since
        // its network fallback reads didId.
        deviceId = did;
        device = new Device();
        device.did = did;
        registerSubscription(Observable.just(did)
                .map(new Func1<String, Device>() {
                    @Override
                    public Device call(String did) {
                        DeviceDao deviceDao = new DeviceDao();
                        Device localDevice = deviceDao.findByDid(did);
                        return localDevice;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<Device>() {
            @Override
            public void onNext(Device device) {
                super.onNext(device);
                if (device != null) {
                    EditDeviceInfoAction.this.device = device;
                    mView.setNickName(device.nickname);
                    //从本地导入BabyInfo信息
                    loadLocalBabyInfo(did);
                }
            }
        })
        );
    }

    public void handlePermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Must be forwarded from the Activity's permission callback; it uses the invokeParam
        // stored by invoke.
        TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult((Activity) mView, type, invokeParam, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Every result goes to TakePhoto first so its own pick and crop codes are handled; an
            // exception there is printed so the camera branch below still runs.
            getTakePhoto().onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // On cancel the entry prepared for the photo is deleted and a toast shown; any other
        // result previews and uploads it, with exceptions printed.
        if (requestCode == 121) {
            // 取消拍照
            if (resultCode == Activity.RESULT_CANCELED) {
                deleteUri(mView.getContext(), photoUri);
                mView.showShortToast(R.string.apply_cancel_take);
            } else {
                try {
                    uploadPickedPhoto(mView.getIvAvatar(), photoUri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the avatar and nickname rows are handled; other ids are ignored.
        switch (v.getId()) {
            case R.id.edit_device_info_act_ll_head_portrait:
                showAvatarDialog();
                break;
            case R.id.edit_device_info_act_ll_nick_name:
                // The dialog is prefilled with the shown nickname and capped at 14 characters, the
                // same limit submitNickname checks, and is passed on so errors and dismissal act
                // on it.
                final InputDialog dialog = new InputDialog(mView.getContext());
                dialog.init();
                dialog.setTitle(mView.getContext().getString(R.string.nick_name));
                dialog.setText(mView.getTvNickName().getText().toString());
                dialog.setMaxLength(14);
                dialog.setHint(R.string.nickname_hint);
                dialog.setNegativeButton(R.string.cancel, null);
                dialog.setPositiveButton(R.string.ok, new InputDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(String s) {
                        LogHelper.printLog("----------更新姓名：--- " + s);
                        submitNickname(deviceId, s, dialog);
                    }
                });
                dialog.show();
                break;
        }
    }

    /**
     * 显示修改头像的dialog
     */
    public void showAvatarDialog() {
        // Two choices: the first goes through the view, and the second picks from documents with
        // crop.
        ActionSheet dialog = new ActionSheet(mView.getContext());
        dialog.build();
        dialog.addItem(mView.getContext().getString(R.string.apply_take), ActionSheet.ItemColor.THEME, new ActionSheet.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The camera is started through the view (its permission check, then takeCamera).
                mView.refreshProfile();
            }
        });
        dialog.addItem(mView.getContext().getString(R.string.apply_pike), ActionSheet.ItemColor.THEME, new ActionSheet.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                pickPhotoWithCrop();
            }
        });
        dialog.setCancelable(false);

        dialog.show();
    }

    /**
     * 上传头像
     */
    public void uploadHeadImg(String cameraImagePath) {
        // upload_time is captured once so the same value is sent to the server and stored in
        // BabyInfo. On success the map, on the io thread, updates the loaded baby info (or a new
        // one for this did), records the local file path, saves it and reloads the app cache. The
        // main thread then closes the dialog, toasts the message and refetches from the network to
        // refresh the field and avatar.
        mView.showLoadingDialog();
        final String upload_time = String.valueOf(System.currentTimeMillis());
        registerSubscription("updateHeadImg", ApiClient.uploadFileRequest(device.didId, device.did, mView.getApp().getCurrentUser().userId, (byte) 1, (byte) 1, new File(cameraImagePath), upload_time)
                .map(new Func1<BaseResponse, BaseResponse>() {
                    @Override
                    public BaseResponse call(BaseResponse baseResponse) {
                        if (baseResponse.status == 1) {
                            BabyInfo localBabyInfo;
                            // No baby info has been loaded yet, so a new record is created for
                            // this device.
                            if (babyInfo == null) {
                                localBabyInfo = new BabyInfo();
                                localBabyInfo.setDid(device.did);
                            } else {
                                localBabyInfo = babyInfo;
                            }

                            localBabyInfo.upload_time = upload_time;
                            // With local set, showAvatar draws this file from disk while it still
                            // exists instead of downloading it.
                            localBabyInfo.local = cameraImagePath;//设置本地路径

                            BabyInfoDao dao = new BabyInfoDao();
                            dao.save(localBabyInfo);
                            AQSHApplication.getInstance().reloadBabyInfos();
                        }
                        return baseResponse;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        super.onNext(baseResponse);
                        mView.closeDialog();
                        mView.showShortToast(baseResponse.message);
                        if (baseResponse.status == 1) {
                            loadBabyInfoFromNet();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.closeDialog();
                    }
                })
        );
    }

    /**
     * Sends nickname and role for a device supplied by the caller. On success it writes both into
     * that object and saves it on the io thread, then the main thread posts
     * DeviceChangedEvent.notifyChanged and shows the success toast. There is no input check here,
     * and the view's nickname text is not touched.
     */
    public void modifyDeviceNickname(String nickname, String role, Device device) {
        mView.showLoadingDialog();
        registerSubscription("modifyNickName", ApiClient.updateUserDeviceInfo(mView.getApp().getCurrentUser().userId,
                mView.getApp().getCurrentUser().loginname,
                device.did,
                nickname, role)
                .map(new Func1<BaseResponse, BaseResponse>() {
                    @Override
                    public BaseResponse call(BaseResponse baseResponse) {
                        if (baseResponse.status == 1) {
                            device.nickname = nickname;
                            device.role = role;
                            DeviceDao deviceDao = new DeviceDao();
                            deviceDao.save(device);
                        }
                        return baseResponse;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        super.onNext(baseResponse);
                        mView.closeDialog();
                        LogHelper.debug("HuaTian =========== " + AQSHApplication.getInstance().getDeviceList().toString());
                        if (baseResponse.status == 1) {
                            DeviceChangedEvent.notifyChanged();
                            mView.showShortToast(R.string.role_modify_success);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.closeDialog();
                    }
                }));
    }

    @Override
    public void takeSuccess(TResult result) {
        // The path is TakePhoto's compressed output and is uploaded directly, without
        // uploadPickedPhoto's preview, copy and extra compression.
        if (null != result) {
            uploadHeadImg(result.getImage().getCompressPath());
        }
    }

    /**
     * No loading dialog is shown before a pick, so a failure leaves nothing to close.
     */
    @Override
    public void takeFail(TResult result, String msg) {
    }

    /**
     * A cancel leaves the avatar and stored data unchanged.
     */
    @Override
    public void takeCancel() {
    }
}
