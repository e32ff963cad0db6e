package com.lanlerio.aqsh.ui.fun.newfriends;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.github.mzule.activityrouter.annotation.Router;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;
import com.lanlerio.aqsh.data.entity.BabyInfo;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.data.entity.DeviceCardEntry;
import com.lanlerio.aqsh.ui.media.ActionSheet;
import com.lanlerio.aqsh.ui.media.ImageLoader;
import com.lanlerio.aqsh.ui.common.core.BaseTakePhotoActivity;
import com.lanlerio.aqsh.ui.fun.newfriends.action.BabyCardAction;
import com.lanlerio.aqsh.ui.fun.newfriends.b.BabyInfoView;
import com.lanlerio.aqsh.utils.AccountHelper;
import com.lanlerio.aqsh.utils.AppUtils;
import com.lanlerio.aqsh.utils.FileUtils;
import com.lanlerio.aqsh.utils.StringUtils;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.log.LogHelper;

import app.api.client.ApiClient;

import java.io.File;
import java.util.Locale;

/**
 * 宝宝卡片编辑.
 *
 */
@Router("baby_card")
public class BabyCardActivity extends BaseTakePhotoActivity<BabyCardAction> implements BabyInfoView, View.OnClickListener {

    protected TakePhoto photoHelper;

    private EditText nameInput;
    private EditText phoneInput;
    private ImageView avatarView;

    private DeviceCardEntry deviceCard;

    /**
     * Lets the user pick an image and crop it. The result is written to the head image folder
     * under the device's did, named by the current millis: did d1 at millis 1000 gives
     * .../d1/1000.jpg. Each pick therefore gets a new file.
     */
    private void pickFromDocuments() {
        String device_path = FileUtils.getDirPath(getContext(), "DEVICE_HEADIMG_DIR_KEY");
        final String path = String.format(Locale.getDefault(), "%1$s/%2$s/%3$s%4$s",
                device_path, getApp().getCurrentDevice().did, System.currentTimeMillis(),
                ".jpg");

        File iconFile = new File(path);
        // The device folder must exist before the crop writes into it. If mkdirs fails, only the
        // log line is skipped and the pick still goes ahead.
        if (!iconFile.getParentFile().exists()) {
            if (iconFile.getParentFile().mkdirs()) {
                LogHelper.print("-----------文件夹创建成功------------");
            }
        }
        Uri imageUri = Uri.fromFile(iconFile);

        // Compression and pick options are applied to the helper again before every pick.
        configCompress(photoHelper);
        configTakePhotoOption(photoHelper);
        /**
         * 选照片,有裁剪.
         */
        photoHelper.onPickFromDocumentsWithCrop(imageUri, getCropOptions());
    }

    /**
     * Same file layout as pickFromDocuments, but the image comes from the camera.
     */
    private void captureFromCamera() {
        String device_path = FileUtils.getDirPath(getContext(), "DEVICE_HEADIMG_DIR_KEY");
        final String path = String.format(Locale.getDefault(), "%1$s/%2$s/%3$s%4$s",
                device_path, getApp().getCurrentDevice().did, System.currentTimeMillis(),
                ".jpg");

        File iconFile = new File(path);
        if (!iconFile.getParentFile().exists()) {
            if (iconFile.getParentFile().mkdirs()) {
                LogHelper.print("-----------文件夹创建成功------------");
            }
        }
        Uri imageUri = Uri.fromFile(iconFile);

        configCompress(photoHelper);
        configTakePhotoOption(photoHelper);

        /**
         * 拍照,有裁剪.
         */
        photoHelper.onPickFromCaptureWithCrop(imageUri, getCropOptions());
    }

    /**
     * Returns the sent card to the caller through the launching intent under "PARAM". A new card
     * is created when none arrived in the "card" extra.
     */
    @Override
    public void showCommandResult(String name, String phone) {
        if (this.deviceCard == null) {
            this.deviceCard = new DeviceCardEntry();
        }

        deviceCard.name = name;
        deviceCard.phone = phone;

        Intent data = getIntent();
        data.putExtra("PARAM", deviceCard);
        setResult(Activity.RESULT_OK, data);

        finish();
    }

    // 显示宝宝的头像.
    @Override
    public void showBabyInfo(final BabyInfo babyInfo) {
        // With a null babyInfo nothing is loaded, and the default icon set in initViews stays.
        Device device = getApp().getCurrentDevice();
        if (babyInfo != null) {
            // A local file takes precedence over the server copy, and disk caching is turned off
            // for it.
            if (!TextUtils.isEmpty(babyInfo.local)) {
                ImageLoader.ImageRequest request = ImageLoader.getInstance().newRequest();
                request.setContext(BabyCardActivity.this);
                request.setUri(Uri.fromFile(new File(babyInfo.local)));
                request.setErrorRes(R.drawable.phone_book_icon_role_other);
                request.setPlaceholderRes(R.drawable.phone_book_icon_role_other);
                request.setDiskCache(false);
                request.into(avatarView);
            } else {
                /**
                 * 宝宝头像的请求地址.
                 */
                ImageLoader.ImageRequest request = ImageLoader.getInstance().newRequest();
                // A null path yields a null url, so only the placeholder or error icon shows.
                request.setUrl(babyInfo != null && babyInfo.path != null
                        ? ApiClient.buildDownloadUrl(ApiClient.getBaseUrl(), device.did, babyInfo.path) : null);
                // The signature is the info id followed by upload_time. For example, id 7 with
                // upload_time 1000 gives "71000", so a new upload changes the cache key.
                request.setSignature((babyInfo != null ? babyInfo.getBabyInfoId() : "") + (babyInfo == null || babyInfo.upload_time == null ? "" : babyInfo.upload_time));

                ImageLoader.HeaderBuilder headerBuilder = ImageLoader.HeaderBuilder.create();
                // The download request carries the ApiClient cookie string.
                headerBuilder.setCookie(ApiClient.getCookieString());
                request.setHeaders(headerBuilder);

                request.setPlaceholderRes(R.drawable.phone_book_icon_role_other);
                request.setErrorRes(R.drawable.phone_book_icon_role_other);
                request.into(avatarView);
            }
        }
    }

    @Override
    public BabyCardAction getAction() {
        return new BabyCardAction(this);
    }

    @Override
    public TakePhoto getTakePhoto() {
        // Created on first use and then reused. The implementation is wrapped by
        // TakePhotoInvocationHandler.
        if (null == photoHelper) {
            photoHelper = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return this.photoHelper;
    }

    @Override
    protected void initViews() {
        super.initViews();

        // The "card" extra is optional. Without it, the name and phone inputs start empty.
        deviceCard = getIntent().getParcelableExtra("card");

        final View okView = findViewById(R.id.btn_ok);
        okView.setOnClickListener(this);
        View editView = findViewById(R.id.btn_edit);
        editView.setOnClickListener(this);
        View selectView = findViewById(R.id.btn_pick);
        selectView.setVisibility(View.GONE);
        editView.setVisibility(View.VISIBLE);

        nameInput = (EditText) findViewById(R.id.et_name);
        nameInput.setHint(R.string.input_name);
        phoneInput = (EditText) findViewById(R.id.et_phone);
        phoneInput.setHint(R.string.input_phone);
        avatarView = (ImageView)findViewById(io.rong.imlib.R.id.icon);
        avatarView.setImageResource(R.drawable.phone_book_icon_role_other);

        if (deviceCard != null) {
            nameInput.setText(deviceCard.name);
            phoneInput.setText(deviceCard.phone);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.btn_edit: {

                ActionSheet actionSheet = new ActionSheet(getContext());
                actionSheet.builder();

                actionSheet.addSheetItem(getString(R.string.apply_take),
                        ActionSheet.ItemColor.THEME, new ActionSheet.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {

                                // Below Android 6 no runtime check is made. From Android 13 on,
                                // READ_MEDIA_IMAGES replaces WRITE_EXTERNAL_STORAGE in the checked
                                // set.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    String[] permissionList;
                                    if (AccountHelper.isAndroid13OrHigher()) {
                                        permissionList = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES};
                                    } else {
                                        permissionList = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                                    }

                                    // When permissions are missing, an explanation dialog comes
                                    // first. Allow goes on to the camera, and the negative button
                                    // does nothing.
                                    if (!AppUtils.hasPermissions(getActivity(), permissionList)) {
                                        //弹出对话框
                                        new AlertDialog.Builder(getContext()).setMessage(R.string.tip_permission_carmera1)
                                                .setPositiveButton(R.string.permission_allow, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        captureFromCamera();
                                                    }
                                                })
                                                .setNegativeButton(R.string.permission_denied, new DialogInterface.OnClickListener(){
                                                    @Override
                                                    public void onClick(DialogInterface dialog,  int which){
                                                    }
                                                })
                                                .show();
                                    } else {
                                        captureFromCamera();
                                    }
                                } else {
                                    captureFromCamera();
                                }
                            }
                        });
                actionSheet.addSheetItem(getString(R.string.apply_pike),
                        ActionSheet.ItemColor.THEME, new ActionSheet.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    String[] permissionList;
                                    // The gallery path checks WRITE_EXTERNAL_STORAGE, or
                                    // READ_MEDIA_IMAGES from Android 13 on.
                                    if (AccountHelper.isAndroid13OrHigher()) {
                                        permissionList = new String[]{Manifest.permission.READ_MEDIA_IMAGES};
                                    } else {
                                        permissionList = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                                    }

                                    if (!AppUtils.hasPermissions(getActivity(), permissionList)) {
                                        //弹出对话框
                                        new AlertDialog.Builder(getContext()).setMessage(R.string.tip_permission_photo)
                                                .setPositiveButton(R.string.permission_allow,new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog,  int which){
                                                        pickFromDocuments();
                                                    }
                                                })
                                                .setNegativeButton(R.string.permission_denied, new DialogInterface.OnClickListener(){
                                                    @Override
                                                    public void onClick(DialogInterface dialog,  int which){
                                                    }
                                                })
                                                .show();
                                    } else {
                                        pickFromDocuments();
                                    }
                                } else {
                                    pickFromDocuments();
                                }
                            }
                        });
                // The sheet cannot be dismissed by cancelling; the user must tap an item.
                actionSheet.setCancelable(false);
                actionSheet.show();
            }
            break;

            case R.id.btn_ok:
                final String name = nameInput.getText().toString();
                final String phone = phoneInput.getText().toString();

                // The name is checked before the phone. The phone may be either a mobile or a
                // telephone number.
                if (!StringUtils.isValidName(name)) {
                    showShortToast(R.string.phone_name_format_error);
                    return;
                }

                if (!StringUtils.isMobileNumber(phone)
                        && !StringUtils.isTelephoneNumber(phone)) {
                    showShortToast(R.string.phone_format_error);
                    return;
                }
                // The loading dialog is shown before the card is sent.
                showLoadingDialog(R.string.command_sending);
                mAction.sendBabyCard(name, phone);
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBarTitle(R.string.baby_card);
    }

    @Override
    public void takeSuccess(TResult result) {
        // Does nothing when no image came back. Otherwise the compressed file, not the original,
        // is uploaded.
        if (result != null) {
            if (result == null || result.getImage() == null) {
                return;
            }
            String path = result.getImage().getCompressPath();

            mAction.uploadHeadImage(path);
        }
    }
    @Override
    public int getLayoutId() {
        return R.layout.act_phone_book_edit;
    }
}
