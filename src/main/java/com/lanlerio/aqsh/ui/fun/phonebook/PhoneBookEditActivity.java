/*
 * Runs the screen for adding or editing one phone book entry on the current device and forwards
 * the user's input to a presenter. onCreate reads the entry id from the PARAM extra and, when it
 * is positive, asks the presenter to load it. The presenter answers through showTelBook or
 * showContact, which fill the name and phone fields, and through onSubmitDone, which returns the
 * entry to the caller. Devices that pass isTbType3Or4 use TelBookPresenter and can attach an
 * avatar taken by camera or picked and cropped; other devices use PhoneBookPresenter2 and choose a
 * relation label instead. resolveCapturedFile prefers photoUri, and a completed camera shot clears
 * it, so the most recent successful shot wins over an earlier pick.
 */
package com.lanlerio.aqsh.ui.fun.phonebook;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import app.api.client.ApiClient;

import com.github.mzule.activityrouter.annotation.Router;
import com.jph.takephoto.model.TResult;
import com.lanlerio.aqsh.data.entity.Contact;
import com.lanlerio.aqsh.data.entity.TelBookX;
import com.lanlerio.aqsh.ui.media.ActionSheet;
import com.lanlerio.aqsh.ui.media.ActionSheet.ItemColor;
import com.lanlerio.aqsh.ui.media.ActionSheet.OnItemClickListener;
import com.lanlerio.aqsh.ui.media.ImageLoader;
import com.lanlerio.aqsh.ui.media.ImageLoader.HeaderBuilder;
import com.lanlerio.aqsh.ui.media.ImageLoader.ImageRequest;
import com.lanlerio.aqsh.ui.media.PhotoUri;
import com.lanlerio.aqsh.ui.common.core.BaseTakePhotoActivity;
import com.lanlerio.aqsh.ui.fun.deviceinfo.relation.RelationType;
import com.lanlerio.aqsh.utils.AppUtils;
import com.lanlerio.aqsh.utils.DeviceFeatureChecks;
import com.lanlerio.aqsh.utils.FileUtils;
import com.lanlerio.aqsh.utils.StringUtils;
import com.lanlerio.aqsh.utils.AccountHelper;
import com.lanlerio.aqsh.utils.image.ImageCompressor;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.log.LogHelper;

import java.io.File;
import java.util.Locale;
import java.util.Map;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
@Router(value = "device/editPhoneBook", intParams = "PARAM")
public class PhoneBookEditActivity
        extends BaseTakePhotoActivity<PhoneBookEditAction>
        implements PhoneBookEditView, View.OnClickListener {
    /**
     * Contact delivered by showContact and passed back unchanged to submitContact; stays null when
     * nothing was loaded.
     */
    private Contact contact;
    /**
     * Output Uri created by startCameraCapture for the camera to write into; deleted again if the
     * capture is cancelled, and read by resolveCapturedFile only while photoUri is null.
     */
    private Uri type;
    /**
     * File Uri of the cropped, compressed pick set in takeSuccess; set back to null once a camera
     * shot completes, so the shot is used instead.
     */
    private Uri photoUri;
    private EditText nameEdit;
    private EditText phoneEdit;
    private ImageView avatarView;
    /**
     * Entry delivered by showTelBook, passed as-is to submitTelBook; null while no entry has been
     * loaded.
     */
    private TelBookX telBook;
    /**
     * Id from the PARAM extra, -1 when absent; only values above 0 switch the title to edit mode
     * and trigger a load.
     */
    private int phoneBookId = -1;
    /**
     * Starts at 1 and is not reassigned in this class, so the name check in onClick always runs
     * and 1 is what requestTelBook and submitContact receive.
     */
    private int mode = 1;

    /**
     * 删除指定路径下的文件
     */
    private void deleteUri(Context context, Uri uri) {
        // Removes whatever the Uri points to through the content resolver; used to discard the
        // camera output Uri when the capture is cancelled.
        ContentResolver
                contentResolver = context.getContentResolver();
        contentResolver.delete(uri, null, null);
    }

    /* 压缩图片文件 */
    private File validateImageFile(String path) {
        // The same path and arguments are used for every pass; a null result here means no usable
        // image, and the caller then submits without a file.
        File imageFile = ImageCompressor.compressFileInPlace(path, 15L,
                350, 450);
        if (imageFile == null) {
            return null;
        }

        /* 确认图片实际大小 */
        while (imageFile.length() / 1024 > 15L) {
            // The loop treats 15 as a kilobyte limit using integer division: 16383 bytes gives 15
            // and ends the loop, while 16384 bytes gives 16 and triggers another pass.
            long previousLength = imageFile.length();
            File compressed = ImageCompressor.compressFileInPlace(path, 15L,
                    350, 450);
            // Stops when compression fails or no longer shrinks the file, which keeps the loop
            // from spinning forever; the returned file may then still be above the limit.
            if (compressed == null || compressed.length() >= previousLength) {
                break;
            }
            imageFile = compressed;
        }
        return imageFile;
    }

    /**
     * Returns the avatar to upload: the pick's file as-is when photoUri is set, otherwise a
     * compressed copy of the camera image, or null when there is no image, the copy fails or
     * compression returns null.
     */
    private File resolveCapturedFile() {
        if (photoUri != null) {
            try {
                String picPath = photoUri.getPath();
                LogHelper.info("path:" + picPath);
                return new File(picPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (type != null) {
            String realPathFromUri = FileUtils.getRealPathFromUri(getContext(), type);
            // Naming the copy after the current time in milliseconds gives each capture its own
            // file in the capture directory.
            String fileName = String.valueOf(System.currentTimeMillis());
            String filePath = FileUtils.getDirectory(getContext(), "CAPTURE_DIR_KEY")
                    + File.separator
                    + fileName
                    + ".jpg";
            LogHelper.info("filePath:" + filePath);
            // Compression below works on this copied file's path, not on the camera's Uri.
            boolean isCopyFile = FileUtils.copyFile(realPathFromUri, filePath);
            if (isCopyFile) {
                return validateImageFile(filePath);
            }
        }
        return null;
    }

    /**
     * Shows a local image in the avatar view with the default role icon as placeholder and error
     * image, and with disk caching off.
     */
    private void showPickedImage(Uri picPath) {
        ImageRequest request = ImageLoader.getInstance().newRequest();
        request.setContext(getContext());
        request.setUri(picPath);
        request.setErrorRes(R.drawable.phone_book_icon_role_other);
        request.setPlaceholderRes(R.drawable.phone_book_icon_role_other);
        request.setDiskCache(false);
        request.into(avatarView);
    }

    /**
     * Loads the stored avatar from the server: the URL is built from the API base URL, the current
     * device's did and telBook.path, and stays null when there is no entry or no path.
     */
    private void showTelBookAvatar(TelBookX telBook) {
        ImageRequest request = ImageLoader.getInstance().newRequest();
        request.setContext(getContext());
        String url = null;
        if (telBook != null && telBook.path != null) {
            String endPoint = ApiClient.getBaseUrl();
            url = ApiClient.buildDownloadUrl(endPoint,
                    getApp().getCurrentDevice().did,
                    telBook.path);
        }
        request.setUrl(url);

        String signature = "";
        if (telBook != null) {
            // The signature joins id and upload_time, for example id 42 with upload_time "t1"
            // gives "42t1" and a null upload_time gives "42", so a new upload gives the loader a
            // new key.
            signature = telBook.id + (telBook.upload_time != null ? telBook.upload_time : "");
        }
        request.setSignature(signature);

        ImageLoader.HeaderBuilder headerBuilder = HeaderBuilder.create();
        // The download carries the API client's cookie string as a header.
        headerBuilder.setCookie(ApiClient.getCookieString());
        request.setHeaders(headerBuilder);
        request.setErrorRes(R.drawable.phone_book_icon_role_other);
        request.setPlaceholderRes(R.drawable.phone_book_icon_role_other);
        request.setDiskCache(false);
        request.into(avatarView);
    }

    /**
     * Starts a document pick with crop whose output goes to <head image
     * dir>/<did>/<milliseconds>.jpg; the cropped result arrives in takeSuccess.
     */
    private void pickImageWithCrop() {
        String fileName = String.format(Locale.getDefault(), "%1$s/%2$s/%3$s%4$s",
                FileUtils.getDirectory(getContext(), "DEVICE_HEADIMG_DIR_KEY"),
                getApp().getCurrentDevice().did,
                System.currentTimeMillis(),
                ".jpg");
        File file = new File(fileName);
        // The per-device folder may not exist yet, so it is created before the crop target is
        // handed over.
        if (!file.getParentFile().exists()) {
            if (file.getParentFile().mkdirs()) {
                LogHelper.printLog("-----------文件夹创建成功------------");
            }
        }
        Uri imageUri = Uri.fromFile(file);
        // Compression and take-photo options are applied to takePhoto before the pick starts, so
        // the pick runs with them.
        configCompress(takePhoto);
        configTakePhotoOption(takePhoto);
        takePhoto.onPickFromDocumentsWithCrop(imageUri, getCropOptions());
    }

    /**
     * With type 0 it returns RESULT_OK without data; any other value puts telBook into the
     * launching intent under PARAM2 and returns that intent. Only onSubmitDone calls it here, with
     * 1.
     */
    private void finishWithResult(int type, TelBookX telBook) {
        if (type == 0) {
            setResult(RESULT_OK);
            finish();
        } else {
            Intent intent = getIntent();
            intent.putExtra("PARAM2", telBook);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onSubmitDone(TelBookX telBook, String message) {
        showShortToast(message);
        finishWithResult(1, telBook);
    }

    @Override
    public void showTelBook(TelBookX telBook) {
        // The field is overwritten even with null, so a later submit sends null; the form is only
        // filled when an entry arrived.
        this.telBook = telBook;
        if (telBook != null) {
            nameEdit.setText(telBook.name);
            phoneEdit.setText(this.telBook.tel);

            showTelBookAvatar(telBook);
        }
    }

    @Override
    public void showContact(Contact contact) {
        this.contact = contact;
        if (contact != null) {
            nameEdit.setText(contact.name);
            phoneEdit.setText(this.contact.phone);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Runs once CAMERA and WRITE_EXTERNAL_STORAGE are granted; reached through the
     * PermissionsDispatcher helper called in onClick.
     */
    @NeedsPermission({
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    })
    public void startCameraWithStorage() {
        startCameraCapture();
    }

    /**
     * Same as startCameraWithStorage, but guarded by CAMERA and READ_MEDIA_IMAGES.
     */
    @NeedsPermission({
            Manifest.permission.CAMERA,
            Manifest.permission.READ_MEDIA_IMAGES
    })
    public void startCameraWithMedia() {
        startCameraCapture();
    }

    /**
     * With two or more numbers it lets the user pick one, writing the chosen index's number into
     * the phone field; otherwise it shows a no-data toast. onActivityResult only calls it with two
     * or more.
     */
    private void showPhoneChooser(final String[] phones) {
        if (phones != null && phones.length > 1) {
            PhoneNumberSelectDialog dialog = new PhoneNumberSelectDialog(this, phones, new PhoneNumberSelectDialog.OnPhoneSelectListener() {
                @Override
                public void onPhoneSelected(int position) {
                    phoneEdit.setText(phones[position]);
                }
            });
            dialog.show();
        } else {
            // 联系人信息不存在
            showShortToast(getString(R.string.contact_no_data));
        }
    }

    private void startCameraCapture() {
        // 初始化一个用来保存照片的uri
        type = PhotoUri.createPhotoUri(getContext());
        Intent intent = new Intent();
        // 打开相机的Intent
        intent.setAction("android.media.action.IMAGE_CAPTURE");
        // 指定用照相机拍照回来的图片要保存在本地的路径
        intent.putExtra(
                MediaStore.EXTRA_OUTPUT, type);
        // Request code 101 is the one onActivityResult matches for camera results.
        startActivityForResult(intent, 101);
    }

    /**
     * Handles two request codes: 101 for the camera shot and 1101 for a contact chosen from the
     * address book.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogHelper.info("requestCode =" + requestCode);
        if (requestCode == 101) {
            // A cancelled shot discards the output Uri and returns before photoUri is touched, so
            // an earlier cropped pick stays selected.
            if (resultCode == RESULT_CANCELED) {
                deleteUri(getActivity(), type);
                showShortToast(R.string.apply_cancel_take);
                return;
            }

            try {
                // Clearing photoUri makes resolveCapturedFile fall back to the camera Uri in type.
                photoUri = null;
                showPickedImage(this.type);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (requestCode == 1101 && resultCode == RESULT_OK && data != null) {
            //拿到通讯录人联系人uri
            Uri uri = data.getData();
            if (uri == null) {
                return;
            }
            //获取备注人名字和对应的电话号码
            ContentResolver contentResolver = getContentResolver();
            //通过uri操作数据
            Cursor cursor = contentResolver.query(uri, null, null, null, null);
            // A null cursor is treated as missing contacts access and only shows the permission
            // toast.
            if (cursor == null) {
                // 提示打开通讯录权限
                showShortToast(R.string.permission_contact);
                return;
            }
            if (cursor.getCount() < 1) {
                cursor.close();
                return;
            }
            if (cursor.isClosed()) {
                return;
            }
            // Phones and display name are read from the same cursor before it is closed below.
            String[] contactPhones = AppUtils.getContactPhones(this, cursor);
            Map contactFields = AppUtils.getContactFields(this, cursor, new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME});
            LogHelper.printLog("--------读取的联系人信息： " + contactFields);
            if (contactPhones != null) {
                // Spaces and dashes are stripped from every number, for example "123 45-67"
                // becomes "1234567"; both patterns are plain characters for replaceAll.
                for (int i = 0; i < contactPhones.length; i++) {
                    contactPhones[i] = contactPhones[i].replaceAll(" ", "");
                    contactPhones[i] = contactPhones[i].replaceAll("-", "");
                }
            }

            if (contactFields != null) {
                if (contactFields.containsKey(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)) {
                    // 显示联系人名称
                    nameEdit.setText((CharSequence) contactFields.get(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                }
            }

            // Closes the cursor only if it is still open.
            if (!cursor.isClosed()) {
                cursor.close();
            }

            // No numbers leave the phone field unchanged; exactly one is filled in directly;
            // several open the chooser.
            if (contactPhones != null && contactPhones.length > 0) {
                /* 只有一个号码时直接填入，不显示选择框 */
                if (contactPhones.length == 1) {
                    phoneEdit.setText(contactPhones[0]);
                } else {
                    showPhoneChooser(contactPhones);
                }
            }
        }
    }

    @Override
    public boolean showDialogAdv() {
        return false;
    }

    @Override
    public PhoneBookEditAction getAction() {
        if (DeviceFeatureChecks.isTbType3Or4(getApp().getCurrentDevice())) {
            return new TelBookPresenter(this);
        } else {
            return new PhoneBookPresenter2(this);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        findViewById(R.id.btn_ok).setOnClickListener(this);
        View btnEdit = findViewById(R.id.btn_edit);
        btnEdit.setOnClickListener(this);
        findViewById(R.id.btn_pick).setOnClickListener(this);

        // The edit button is made visible only for type 3 or 4 devices; other devices keep the
        // layout's setting.
        if (DeviceFeatureChecks.isTbType3Or4(getApp().getCurrentDevice())) {
            btnEdit.setVisibility(View.VISIBLE);
        }

        nameEdit = (EditText) findViewById(R.id.et_name);
        // orEmpty keeps a null nickname from being formatted into the hint as "null".
        nameEdit.setHint(getString(R.string.phone_book_edit_name_format, StringUtils.orEmpty(getApp().getCurrentDevice().nickname)));
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        // The avatar view's id comes from the io.rong.imlib R class.
        avatarView = (ImageView) findViewById(io.rong.imlib.R.id.icon);
        avatarView.setImageResource(R.drawable.phone_book_icon_role_other);
        if (phoneEdit != null) {
            phoneEdit.setHint(R.string.act_phone_book_edit_add_tips1);
        }
    }

    @OnPermissionDenied({
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    })
    void onStorageDenied() {
        showShortToast(R.string.permission_has_been_denied);
    }

    @OnPermissionDenied({
            Manifest.permission.CAMERA,
            Manifest.permission.READ_MEDIA_IMAGES
    })
    void onMediaDenied() {
        showShortToast(R.string.permission_has_been_denied);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_edit: {
                if (DeviceFeatureChecks.isTbType3Or4(getApp().getCurrentDevice())) {
                    ActionSheet actionSheet = new ActionSheet(getContext());
                    actionSheet.build();
                    actionSheet.addItem(getString(R.string.apply_take),
                            ItemColor.THEME,
                            new OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    // Logged-in users go through the CAMERA plus READ_MEDIA_IMAGES
                                    // check, others through CAMERA plus WRITE_EXTERNAL_STORAGE;
                                    // each path ends in startCameraCapture or in its denied toast.
                                    if (AccountHelper.isLoggedIn()) {
                                        PhoneBookEditActivityPermissionsDispatcher.startCameraWithMediaWithPermissionCheck(PhoneBookEditActivity.this);
                                    } else {
                                        PhoneBookEditActivityPermissionsDispatcher.startCameraWithStorageWithPermissionCheck(PhoneBookEditActivity.this);
                                    }
                                }
                            });
                    actionSheet.addItem(getString(R.string.apply_pike),
                            ItemColor.THEME,
                            new OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    pickImageWithCrop();
                                }
                            });

                    actionSheet.setCancelable(false);
                    actionSheet.show();
                } else {
                    // The relation dialog opens with the type matching the current name
                    // preselected.
                    RelationType relationType = RelationType.fromContact(this, nameEdit.getText().toString());
                    RelationUtils.showRelationDialog(getSupportFragmentManager(),
                            relationType.type, new RelationUtils.OnRelationTypeSelectedListener() {
                                @Override
                                public void onSelected(int selected) {
                                    // 13 is the "other" entry RelationFragment adds: it keeps the
                                    // typed name and only resets the avatar to the default icon,
                                    // while any other type replaces both name and icon.
                                    if (selected != 13) {
                                        RelationType relationType = RelationType.fromType(selected);
                                        nameEdit.setText(relationType.labelRes);
                                        avatarView.setImageResource(relationType.iconRes);
                                    } else {
                                        avatarView.setImageResource(R.drawable.phone_book_icon_role_other);
                                    }

                                }
                            });

                }
            }
            break;
            case R.id.btn_pick: {
                // Clears both fields so a new name and number can be entered.
                phoneEdit.setText("");
                nameEdit.setText("");
            }
            break;
            case R.id.btn_ok: {
                if (DeviceFeatureChecks.isTbType3Or4(getApp().getCurrentDevice())) {
                    String name = nameEdit.getText().toString();
                    String phone = phoneEdit.getText().toString();
                    if (mode == 1) {
                        // The name is validated only when mode is 1; the phone must pass at least
                        // one of the two phone validators.
                        if (!StringUtils.isValidName(name)) {
                            showShortToast(R.string.phone_name_format_error);
                            return;
                        }
                    }
                    if (!StringUtils.isValidPhone(phone)
                            && !StringUtils.isValidPhoneAlt(phone)) {
                        showShortToast(R.string.phone_format_error);
                        return;
                    }

                    showLoadingDialog(R.string.command_sending);
                    // File lookup, including any copy and compression, runs here before submit,
                    // after the loading dialog is already shown.
                    File file = resolveCapturedFile();
                    mAction.submitTelBook(telBook, getApp().getCurrentDevice(), file, name, phone);

                } else {
                    String name = nameEdit.getText().toString();
                    String phone = phoneEdit.getText().toString();
                    if (mode == 1) {
                        if (!StringUtils.isValidName(name)) {
                            showShortToast(R.string.phone_name_format_error);
                            return;
                        }
                    }
                    if (!StringUtils.isValidPhone(phone)
                            && !StringUtils.isValidPhoneAlt(phone)) {
                        showShortToast(R.string.phone_format_error);
                        return;
                    }

                    showLoadingDialog(R.string.command_sending);
                    // contact is null when no contact was loaded, and the presenter receives it
                    // that way.
                    mAction.submitContact(contact, getApp().getCurrentDevice(), mode, name, phone);
                }
            }
            break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The id is read before super.onCreate, so it is already set while the base setup runs.
        phoneBookId = getIntent().getIntExtra("PARAM", -1);
        super.onCreate(savedInstanceState);
        if (phoneBookId > 0) {
            setTitleBarTitle(R.string.phone_book_edit1);
        } else {
            setTitleBarTitle(R.string.phone_book_add_title);
        }
        if (phoneBookId > 0) {
            mAction.requestTelBook(getApp().getCurrentDevice(), mode, phoneBookId);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_phone_book_edit;
    }

    @OnShowRationale({
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    })
    void showStorageRationale(final PermissionRequest request) {
        // Allow calls proceed to continue to the system permission prompt; Deny calls cancel,
        // which ends in onStorageDenied.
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

    @OnShowRationale({
            Manifest.permission.CAMERA,
            Manifest.permission.READ_MEDIA_IMAGES
    })
    void showMediaRationale(final PermissionRequest request) {
        // Same rationale dialog for the READ_MEDIA_IMAGES path; cancel ends in onMediaDenied.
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

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        if (result != null && result.getImage() != null) {
            // The compressed path of the cropped image is stored, so resolveCapturedFile later
            // returns this file without compressing it again.
            this.photoUri = Uri.fromFile(new File(result.getImage().getCompressPath()));
            Uri path = photoUri;
            showPickedImage(path);
        }
    }
}
