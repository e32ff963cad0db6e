/*
 * Shows the signed-in user's profile as a list of typed rows and lets the user change them.
 * Tapping the avatar row offers a camera capture or a picked image. Both end with a local image
 * path passed to the presenter through mAction.onMessageReceived, while the adapter previews the
 * new picture. Other rows open the account/personalDesc deep link for editing, and its result
 * (request 122) rebinds the list with the current user. Camera permissions go through
 * PermissionsDispatcher with one of two permission sets, while picking and cropping go through the
 * TakePhoto library, whose permission checks pass through invoke and onRequestPermissionsResult.
 */
package com.lanlerio.aqsh.personInfo.info;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mzule.activityrouter.annotation.Router;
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
import com.jph.takephoto.permission.TakePhotoInvocationHandler;
import com.lanlerio.aqsh.api.DeviceEventListener;
import com.lanlerio.aqsh.api.RefreshView;
import com.lanlerio.aqsh.listener.DeviceAction;
import com.lanlerio.aqsh.data.entity.User;
import com.lanlerio.aqsh.ui.common.core.BaseActivity;
import com.lanlerio.aqsh.ui.common.dialog.AlertDialogBuilder;
import com.lanlerio.aqsh.ui.media.ActionSheet;
import com.lanlerio.aqsh.ui.media.PhotoUri;
import com.lanlerio.aqsh.utils.AccountHelper;
import com.lanlerio.aqsh.utils.DeepLinkBuilder;
import com.lanlerio.aqsh.utils.FileUtils;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.log.LogHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@Router("account/personal")
@RuntimePermissions
public class PersonalInfoActivity extends BaseActivity<DeviceEventListener> implements TakePhoto.TakeResultListener, InvokeListener, DeviceAction, RefreshView {

    /**
     * Assigned in initViews; it must be set before onCreate installs the layout manager and
     * adapter.
     */
    RecyclerView recyclerView;

    /**
     * Target of the current camera capture. It is saved and restored across recreation so the
     * request 121 result can still find it.
     */
    private Uri photoUri;

    /**
     * Created lazily by getTakePhoto, which onCreate calls first; pickPhotoFromDocuments uses the
     * field directly and relies on that.
     */
    private TakePhoto takePhoto;

    /**
     * Call held by invoke while TakePhoto waits on a permission, and resumed from
     * onRequestPermissionsResult.
     */
    private InvokeParam invokeParam;

    private PersonalInfoAdapter adapter;

    /**
     * Rows built by initItems; the adapter and onItemClick index into this same list.
     */
    private List<PersonalInfoItem> items = new ArrayList<>();

    @Override
    public void takeSuccess(TResult result) {
        // The preview uses the compressed image. An exception while updating the adapter is only
        // printed, so the path is still handed to the presenter.
        if (result != null) {
            try {
                adapter.setAvatarUri(Uri.fromFile(new File(result.getImage().getCompressPath())));
                adapter.notifyDataSetChanged();
            }catch (Exception e){
                e.printStackTrace();
            }
            mAction.onMessageReceived(result.getImage().getCompressPath());
        }
    }

    /**
     * A failed or cancelled TakePhoto pick leaves the screen unchanged.
     */
    @Override
    public void takeFail(TResult result, String msg) {}

    @Override
    public void takeCancel() {}

    /**
     * 不使用TakePhoto自带相册
     */
    private void setPhotoOptions(TakePhoto takePhoto) {
        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
        builder.setWithOwnGallery(false);
        takePhoto.setTakePhotoOptions(builder.create());
    }


    /**
     * Removes the item at photoUri through the content resolver. It is used when a capture is
     * cancelled after startCapture has already created that uri.
     */
    private void deleteUri(Context context, Uri photoUri) {
        context.getContentResolver().delete(photoUri, null, null);
    }

    /**
     * Legacy permission set of camera plus external storage write. Granting it starts the capture,
     * denial or never-ask-again only shows a toast, and the rationale dialog lets the user proceed
     * with or cancel the request.
     */
    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void onCameraStorageGranted() {
        startCapture();
    }

    @OnShowRationale({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showRationaleForRecord(PermissionRequest request) {
        new AlertDialog.Builder(getContext())
                .setMessage(R.string.tip_permission_carmera1)
                .setPositiveButton(R.string.permission_allow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.proceed();
                    }
                })
                .setNegativeButton(R.string.permission_denied, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.cancel();
                    }
                })
                .show();
    }

    @OnPermissionDenied({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onCameraStorageDenied() {
        showShortToast(R.string.permission_has_been_denied);
    }

    @OnNeverAskAgain({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onCameraStorageNeverAsk() {
        showShortToast(R.string.permission_has_been_denied);
    }

    /**
     * Second set of camera plus READ_MEDIA_IMAGES, with the same outcomes as the legacy set.
     */
    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES})
    public void onCameraImagesGranted() {
        LogHelper.info("权限请求2");
        startCapture();
    }

    @OnShowRationale({Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES})
    void showRationaleForCameraImages(PermissionRequest request) {
        LogHelper.info("权限请求showRationaleForRecord2");
        new AlertDialog.Builder(getContext())
                .setMessage(R.string.tip_permission_carmera1)
                .setPositiveButton(R.string.permission_allow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.proceed();
                    }
                })
                .setNegativeButton(R.string.permission_denied, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.cancel();
                    }
                })
                .show();
    }

    @OnPermissionDenied({Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES})
    void onCameraImagesDenied() {
        LogHelper.info("权限请求showDeniedForRecord2");
        showShortToast(R.string.permission_has_been_denied);
    }

    @OnNeverAskAgain({Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES})
    void onCameraImagesNeverAsk() {
        LogHelper.info("权限请求showNeverAskForRecord2");
        showShortToast(R.string.permission_has_been_denied);
    }


    /**
     * Non-cancelable action sheet with a camera entry and a document-picker entry.
     */
    public void showAvatarOptions() {
        ActionSheet actionSheet = new ActionSheet(this);
        actionSheet.build();
        actionSheet.addItem(getString(R.string.apply_take), ActionSheet.ItemColor.THEME, (which) -> openCameraWithPermission());
        actionSheet.addItem(getString(R.string.apply_pike), ActionSheet.ItemColor.THEME, (which) -> pickPhotoFromDocuments());
        actionSheet.setCancelable(false);
        actionSheet.show();
    }

    /**
     * 打开相机
     */
    private void openCameraWithPermission() {
        // AccountHelper.useLegacyStoragePermission() decides which permission set is requested;
        // either one leads to startCapture once granted.
        if (AccountHelper.useLegacyStoragePermission()) {
            PersonalInfoActivityPermissionsDispatcher.onCameraStorageGrantedWithPermissionCheck(this);
        } else {
            PersonalInfoActivityPermissionsDispatcher.onCameraImagesGrantedWithPermissionCheck(this);
        }
    }

    /**
     * Row types in display order. Type 1 is the avatar row handled by onItemClick, and the others
     * go to the edit deep link.
     */
    private void initItems() {
        items.add(PersonalInfoItem.create(1));
        items.add(PersonalInfoItem.create(7));
        items.add(PersonalInfoItem.create(2));
        items.add(PersonalInfoItem.create(3));
    }

    /**
     * The uri is turned into a file path with FileUtils before being passed to the presenter, the
     * same path form takeSuccess sends.
     */
    private void onPhotoCaptured(Uri photoUri) {
        try {
            adapter.setAvatarUri(photoUri);
            adapter.notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }
        String headImg = FileUtils.getPathFromUri(getContext(), photoUri);
        LogHelper.info("headImgPath:" + headImg);
        mAction.onMessageReceived(headImg);
    }

    /**
     * A new uri is created for each capture and passed as EXTRA_OUTPUT, so the camera writes the
     * image there. onActivityResult then reads it back through photoUri rather than from the
     * returned intent.
     */
    private void startCapture() {
        photoUri = PhotoUri.createPhotoUri(getContext());
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(intent, 121);
    }

    @Override
    public void onItemClick(int position, int index) {
        // Positions outside items are ignored.
        if (position < 0 || position >= items.size()) {
            return;
        }
        int type = items.get(position).type;
        int labelResId = items.get(position).labelResId;
        switch (type) {
            case 1:
                showAvatarOptions();
                break;
            case 4:
                showGenderDialog();
                break;
            default:
                // Rows without their own handler open account/personalDesc with the row type as
                // param and its label resource as param2; the result comes back as request 122.
                DeepLinkBuilder builder = DeepLinkBuilder.create();
                builder.setPath("account/personalDesc");
                builder.addParam("param",type);
                builder.addParam("param2",labelResId);
                openForResult(builder.build(), 122);
                break;
        }
    }


    /**
     * Reads the current user's other fields so the presenter receives them unchanged along with
     * the new gender: byte 1 for the male button, 2 for the female one.
     */
    private void showGenderDialog() {
        User user = getApp().getCurrentUser();
        final String loginName = user.getLoginname();
        final String guardian = user.getGuardian();
        final String guardianPhone = user.getGuardianphone();
        final String email = user.getEmail();
        AlertDialogBuilder alertDialog = new AlertDialogBuilder(getContext());
        alertDialog.build();
        alertDialog.addItem(R.string.male, AlertDialogBuilder.ButtonColor.Red, new AlertDialogBuilder.OnDialogButtonListener() {
            @Override
            public void onClick(int i, int id) {
                ((DeviceEventListener) mAction).onEventReceived(loginName, guardian, (byte) 1, guardianPhone, email);
            }
        });
        alertDialog.addItem(R.string.female, AlertDialogBuilder.ButtonColor.Blue, new AlertDialogBuilder.OnDialogButtonListener() {
            @Override
            public void onClick(int i, int id) {
                ((DeviceEventListener) mAction).onEventReceived(loginName, guardian, (byte) 2, guardianPhone, email);
            }
        });
        alertDialog.show();
    }

    /**
     * 配置压缩参数
     */
    protected void configureCompress(TakePhoto takePhoto) {
        // Compression limits are maxSize 10240 and a 132-pixel limit, matching the 132 by 132
        // crop; enableReserveRaw(true) keeps the uncompressed file as well.
        int maxSize = 10240;
        int width = 132;
        CompressConfig config = new CompressConfig.Builder()
                .setMaxSize(maxSize).setMaxPixel(width).enableReserveRaw(true)
                .create();
        takePhoto.onEnableCompress(config, true);
    }

    /**
     * 打开系统相册
     */
    private void pickPhotoFromDocuments() {
        // The output path is the headimg directory, then the current device's did, then the
        // current time in milliseconds plus .jpg, as in <dir>/<did>/<millis>.jpg. The parent
        // folder is created when missing.
        String localPath = String.format(Locale.getDefault(), "%1$s/%2$s/%3$s%4$s", FileUtils.getDirPath(getContext(), "DEVICE_HEADIMG_DIR_KEY"), getApp().getCurrentDevice().did, System.currentTimeMillis(), ".jpg");
        File file = new File(localPath);
        File pathFile = file.getParentFile();
        if (!pathFile.exists()) {
            if (pathFile.mkdirs()) {
                LogHelper.printLog("-----------文件夹创建成功------------");
            }
        }
        Uri imageUri = Uri.fromFile(file);
        // Compression and options are applied to takePhoto again on each pick, before cropping
        // starts.
        configureCompress(takePhoto);
        setPhotoOptions(takePhoto);
        takePhoto.onPickFromDocumentsWithCrop(imageUri, buildCropOptions());
    }

    /**
     * 构建裁切参数
     */
    protected CropOptions buildCropOptions() {
        // The output is 132 by 132 pixels and is cropped by an outside crop tool rather than
        // TakePhoto's own.
        int width = 132;
        int height = 132;
        CropOptions.Builder builder = new CropOptions.Builder();
        builder.setOutputX(width).setOutputY(height);
        builder.setWithOwnCrop(false);
        return builder.create();
    }

    @Override
    public DeviceEventListener getAction() {
        // Presenter that receives the new avatar path and the gender changes.
        return new PersonalInfoPresenter(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results go to both permission paths: PermissionsDispatcher for the camera request, then
        // TakePhoto's PermissionManager, which resumes the held invokeParam.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PersonalInfoActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(getActivity(), type, invokeParam, this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_personal_info;
    }

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            // Wrapped by TakePhotoInvocationHandler so each TakePhoto call is checked through
            // invoke first.
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // TakePhoto sees every result first so its own pick and crop requests can finish; codes
        // 121 and 122 are then handled here.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        if (requestCode == 121) {
            // Cancelling the camera removes the uri made before capture and shows a toast; any
            // other result code treats the photo as taken.
            if (resultCode == RESULT_CANCELED) {
                deleteUri(this, photoUri);
                showShortToast(R.string.apply_cancel_take);
            } else {
                onPhotoCaptured(photoUri);
            }
        } else if (requestCode == 122) {
            refreshUI();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // TakePhoto restores its own state and photoUri is read back before the base onCreate
        // runs.
        getTakePhoto().onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            photoUri = savedInstanceState.getParcelable("photoUri");
        }
        super.onCreate(savedInstanceState);
        initItems();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // The adapter gets the current user and the current device's did, and passes its row
        // clicks to onItemClick.
        adapter = new PersonalInfoAdapter(getContext(), items, getApp().getCurrentUser(), getApp().getCurrentDevice().did);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Saves TakePhoto's state and the pending capture uri.
        getTakePhoto().onSaveInstanceState(outState);
        outState.putParcelable("photoUri", photoUri);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean showDialogAdv() {
        return false;
    }

    @Override
    public String getTitleString() {
        return getString(R.string.personal_info);
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam1) {
        // Only a WAIT result stores the call, since that is the case finished later in
        // onRequestPermissionsResult.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam1.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            invokeParam = invokeParam1;
        }
        return type;
    }

    @Override
    public void refreshUI() {
        // Drops the previewed avatar and rebinds the list with the current user, as after an edit
        // returns.
        adapter.setAvatarUri(null);
        adapter.setUser(getApp().getCurrentUser());
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initViews() {
        super.initViews();
        recyclerView = (RecyclerView) findViewById(R.id.act_personal_recycler);
    }

}
