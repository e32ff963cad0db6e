/*
 * Add-device form where the user enters a registration code, a nickname, an optional phone and a
 * relation; the OK button hands these to the hosting activity as a DeviceAddView. Every edit
 * re-runs checkInput to enable or disable OK. Each valid reg code triggers a phone query, and its
 * answer decides whether the phone field is shown. The reg code can also come from a scan activity
 * (request 301) and the relation from a picker (request 302), both delivered to onActivityResult.
 * View setup requests camera plus storage or media permissions through BindDeviceAddPermissions,
 * and bind type and relation are carried across recreation in the saved state.
 */
package com.lanlerio.aqsh.ui.fun.deviceinfo.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import lib.common.android.ui.text.SpanBuilder;
import lib.common.android.ui.view.touch.AlphaTouchListener;

import com.github.mzule.activityrouter.router.Routers;
import com.lanlerio.aqsh.bus.SimpleTextWatcher;
import com.lanlerio.aqsh.data.entity.DevicePhone;
import com.lanlerio.aqsh.device.bind.view.DeviceAddView;
import com.lanlerio.aqsh.device.bind.view.DevicePhoneQueryView;
import com.lanlerio.aqsh.device.bind.view.DevicePhoneView;
import com.lanlerio.aqsh.device.bind.presenter.DevicePhonePresenter;
import com.lanlerio.aqsh.ui.common.core.BaseLazyFragment;
import com.lanlerio.aqsh.ui.fun.deviceinfo.bind.BindDeviceActivity;
import com.lanlerio.aqsh.ui.fun.deviceinfo.relation.RelationType;
import com.lanlerio.aqsh.utils.AccountHelper;
import com.lanlerio.aqsh.utils.StringUtils;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.log.LogHelper;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * 添加设备
 */
@RuntimePermissions
public class BindDeviceAddFragment extends BaseLazyFragment<DevicePhoneView> implements DevicePhoneQueryView, View
        .OnClickListener, TextWatcher {

    private String relationName;

    /**
     * newInstance sets this field directly rather than through arguments. A recreated fragment
     * would therefore fall back to 1 if the value were not restored from the saved "type" key.
     */
    private int bindType = 1;
    /**
     * Stays -1 until initViews sets it to 1; replaced by the relation picker's result.
     */
    private int relationType = -1;
    private ImageView deviceTypeIcon;
    private TextView relationText;
    private ImageView relationIcon;
    private EditText regCodeEdit;
    private EditText nicknameEdit;
    private EditText phoneEdit;
    private View phoneLayout;
    private View okButton;

    public static BindDeviceAddFragment newInstance(int type) {
        BindDeviceAddFragment fragment = new BindDeviceAddFragment();
        fragment.bindType = type;
        return fragment;
    }

    /**
     * 检测输入是否完成
     */
    private boolean checkInput(boolean showToast) {
        // Checks run in a fixed order and stop at the first failure, so at most one toast appears:
        // reg code, then phone, nickname, whether a relation was picked, and whether its name is
        // valid. With showToast false it is a silent test that feeds the OK button's enabled
        // state.
        String regCode = regCodeEdit.getText().toString();
        if (!StringUtils.isRegCodeValid(regCode)) {
            if (showToast) {
                showShortToast(R.string.reg_code_format_error);
            }
            return false;
        }

        String phone = phoneEdit.getText().toString();

        // The phone is optional: an empty field passes, and only non-empty text has to be valid.
        if (!TextUtils.isEmpty(phone) && !StringUtils.isPhoneValid(phone)) {
            if (showToast) {
                showShortToast(R.string.phone_format_error);
            }
            return false;
        }

        String nickname = nicknameEdit.getText().toString();

        if (!StringUtils.isNicknameValid(nickname)) {
            if (showToast) {
                showShortToast(R.string.nickname_format_error);
            }
            return false;
        }

        // relationName is filled only by the picker result or by restored state, so this check
        // fails until a relation has been chosen.
        if (TextUtils.isEmpty(relationName)) {
            if (showToast) {
                showShortToast(R.string.device_relation_pick_error);
            }
            return false;
        }

        if (!StringUtils.isRelationNameValid(relationName)) {
            if (showToast) {
                showShortToast(R.string.role_format_error);
            }
            return false;
        }
        return true;
    }

    private void initRelationDefaults() {
    }

    private void updateRelationView() {
        // Does nothing until initViews has bound the views.
        if (relationText != null) {
            // An empty name leaves the current text as it is. The icon below is still refreshed
            // from relationType, for example the default 1 set in initViews.
            if (!TextUtils.isEmpty(relationName)) {
                SpanBuilder builder = new SpanBuilder();
                builder.setColor(ResourcesCompat.getColor(getResources(), R.color.textColorDefault, getContext().getTheme()));
                builder.appendFormat(getString(R.string.format_relation2), new Object[]{relationName == null ? "" : relationName});
                relationText.setText(builder.build());
            }

            RelationType relationType = RelationType.fromType(this.relationType);
            relationIcon.setImageResource(relationType.iconRes);
        }
    }

    @Override
    public void onDevicePhoneLoaded(String did, DevicePhone data) {
        //输入框内容与参数相同才更新
        if (!StringUtils.isRegCodeValid(regCodeEdit.getText().toString()) || !regCodeEdit.getText().toString().equals(did)) {
            // A reply for a code that is no longer in the box counts as stale and keeps the phone
            // field hidden. This happens, for example, when the user typed more after the query
            // went out.
            phoneLayout.setVisibility(View.GONE);
            return;
        }

        // With no phone on record, the phone field is shown so one can be entered. A known phone
        // hides the field and clears the activity's pendingPhone, which its getDid returns.
        if (data == null || TextUtils.isEmpty(data.getPhone())) {
            phoneLayout.setVisibility(View.VISIBLE);
        } else {
            phoneLayout.setVisibility(View.GONE);
            ((BindDeviceActivity) getActivity()).pendingPhone = "";
        }
    }

    @Override
    public String getPageTitle() {
        return getString(R.string.add_device);
    }


    @Override
    public int getLayoutId() {
        return R.layout.login_frag_bind_device_add;
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        // Default relation type set before the first updateRelationView, so the icon shows type 1
        // until the user picks a relation.
        relationType = 1;

        relationText = (TextView) rootView.findViewById(R.id.tv_relation);
        regCodeEdit = (EditText) rootView.findViewById(R.id.et_reg_code);
        nicknameEdit = (EditText) rootView.findViewById(R.id.et_nickname);
        phoneEdit = (EditText) rootView.findViewById(R.id.et_phone);
        View relationView = rootView.findViewById(R.id.layout_relation);
        relationIcon = (ImageView) rootView.findViewById(io.rong.imlib.R.id.icon);
        deviceTypeIcon = (ImageView) rootView.findViewById(R.id.iv_device_type);
        deviceTypeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBindView().onBindCompleted();
            }
        });
        View scanBtn = rootView.findViewById(R.id.btn_scan);
        okButton = rootView.findViewById(R.id.btn_ok);
        scanBtn.setOnClickListener(this);
        okButton.setOnClickListener(this);
        rootView.findViewById(R.id.btn_detail).setOnClickListener(this);
        relationView.setOnTouchListener(new AlphaTouchListener(0.2f));
        relationView.setOnClickListener(this);
        // All three fields share afterTextChanged below, which recomputes whether OK is enabled.
        regCodeEdit.addTextChangedListener(this);
        nicknameEdit.addTextChangedListener(this);
        phoneEdit.addTextChangedListener(this);

        // This second watcher hides the phone field on every change and queries the device phone
        // only once the code is valid; the answer arrives in onDevicePhoneLoaded. phoneLayout is
        // assigned further down, but still before any user input, so it is set by the time this
        // runs.
        regCodeEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                LogHelper.info("-------------查询设备电话-------------");
                phoneLayout.setVisibility(View.GONE);
                String did = s.toString();
                if (StringUtils.isRegCodeValid(did)) {
                    mAction.queryDevicePhone(did);
                }
            }
        });

        phoneLayout = rootView.findViewById(R.id.layout_phone);
        phoneLayout.setVisibility(View.GONE);

        initRelationDefaults();
        updateRelationView();
        // Camera is requested together with either the media-image permission or the storage
        // permission, as chosen by AccountHelper.
        if (AccountHelper.needsMediaPermission()) {
            BindDeviceAddPermissions.requestMediaPermission(this);
        } else {
            BindDeviceAddPermissions.requestStoragePermission(this);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        okButton.setEnabled(checkInput(false));
    }

    @Override
    public DevicePhoneView getAction() {
        return new DevicePhonePresenter(this);
    }


    public DeviceAddView getBindView() {
        // Null while the fragment is detached, which the OK handler checks for. A host that does
        // not implement DeviceAddView fails this cast.
        return (DeviceAddView) getContext();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results are handled; a cancelled scan or pick leaves the form untouched.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 301: {
                    // The scanner returns its text in PARAM. Empty text shows an error image
                    // dialog and leaves the field unchanged.
                    String result = data.getStringExtra("PARAM");
                    if (TextUtils.isEmpty(result)) {
                        showImageDialog(R.string.qr_code_decode_error,
                                R.drawable.login_qr_code_decode_error);
                        break;
                    }
                    try {
                        // 二维码可能是带reg参数的链接，也可能直接是注册码
                        Uri uri = Uri.parse(result);
                        // When the text is a hierarchical URI with a query such as ?reg=AB12, the
                        // value AB12 is used. Plain text like AB12 has no query, so it is used
                        // whole. An opaque URI such as a:b makes getQueryParameter throw, and the
                        // catch then uses the raw text. Setting the field fires the watchers,
                        // which enable OK and start the phone query.
                        String reg = uri.getQueryParameter("reg");
                        if (TextUtils.isEmpty(reg)) {//没句柄直接赋值
                            regCodeEdit.setText(result);
                        } else {
                            regCodeEdit.setText(reg);
                        }
                    } catch (Exception e) {
                        regCodeEdit.setText(result);
                    }
                    break;
                }

                case 302: {
                    // The picker returns the type in PARAM (default -1) and the name in PARAM2. No
                    // text watcher sees this change, so the OK state is recomputed here.
                    relationType = data.getIntExtra("PARAM", -1);
                    relationName = data.getStringExtra("PARAM2");
                    updateRelationView();

                    okButton.setEnabled(checkInput(false));
                    break;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_scan:
                startActivityForResult(Routers.resolve(getContext(), "SecurityGuard://qrcode/qrcode"), 301);
                break;
            case R.id.layout_relation:
                LogHelper.info("--------------选择关系------------");
                Intent relationIntent = Routers.resolve(getContext(),
                        "SecurityGuard://device/relation");
                // The current choice goes out under the same keys the picker answers with; a null
                // name is sent as an empty string.
                relationIntent.putExtra("PARAM", relationType);
                relationIntent.putExtra("PARAM2", relationName == null ? "" : relationName);
                startActivityForResult(relationIntent, 302);
                break;
            case R.id.btn_ok:
                final String deviceNum = regCodeEdit.getText().toString();
                // That exact code is stopped with a tip toast and never reaches the host.
                if ("0000000000".equals(deviceNum)) {
                    showShortToast(R.string.device_not_internet_tip);
                    return;
                }

                LogHelper.info("--------------绑定设备------------");
                if (this.getBindView() == null) {
                    return;
                }
                // Passes bindType and the raw field values, with the reg code as the did argument.
                // The host performs the bind and reports the result in its own onDeviceAdded.
                this.getBindView().showDeviceInfo(bindType, relationType, relationName, regCodeEdit.getText()
                                .toString(), nicknameEdit.getText().toString(),
                        phoneEdit.getText().toString());
                break;
            case R.id.btn_detail: {
                open("SecurityGuard://device/qrCode");
                break;
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Dispatches by request code to the granted, denied or never-ask-again callbacks.
        BindDeviceAddPermissions.handlePermissionResult(this, requestCode, grantResults);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogHelper.info("----------------onSaveInstanceState 保存当前手表类型-----------------");
        // These keys must match the ones read in onViewStateRestored.
        outState.putInt("type", bindType);
        outState.putInt("mRelationType", relationType);
        outState.putString("mRelationName", relationName);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            LogHelper.info("----------------onViewStateRestored 恢复当前手表类型-----------------");
            // Missing relation keys fall back to -1 and null; a missing type keeps the current one.
            bindType = savedInstanceState.getInt("type", bindType);
            relationType = savedInstanceState.getInt("mRelationType", -1);
            relationName = savedInstanceState.getString("mRelationName", null);
            initRelationDefaults();
            // Redraws with the restored relation; a restored type of -1 goes to
            // RelationType.fromType unchanged.
            updateRelationView();
        }
    }

    @NeedsPermission({"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"})
    public void onStoragePermissionGranted() {

    }

    @NeedsPermission({"android.permission.READ_MEDIA_IMAGES", "android.permission.CAMERA"})
    public void onMediaPermissionGranted() {

    }

    @OnPermissionDenied({"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"})
    void onStorageDenied() {
        // A plain denial and a permanent one both end in this same toast.
        showShortToast(R.string.permission_has_been_denied);
    }

    @OnPermissionDenied({"android.permission.READ_MEDIA_IMAGES", "android.permission.CAMERA"})
    void onMediaDenied() {
        showShortToast(R.string.permission_has_been_denied);
    }

    @OnNeverAskAgain({"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"})
    void onStorageNeverAskAgain() {
        showShortToast(R.string.permission_has_been_denied);
    }

    @OnNeverAskAgain({"android.permission.READ_MEDIA_IMAGES", "android.permission.CAMERA"})
    void onMediaNeverAskAgain() {
        showShortToast(R.string.permission_has_been_denied);
    }

    @OnShowRationale({"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"})
    void showStorageRationale(PermissionRequest request) {
        // No rationale UI is shown: the request proceeds at once and asks the system again under
        // the same request code.
        request.proceed();
    }

    @OnShowRationale({"android.permission.READ_MEDIA_IMAGES", "android.permission.CAMERA"})
    void showMediaRationale(PermissionRequest request) {
        request.proceed();
    }

}
