/*
 * Screen for editing a device's avatar, its nickname and the user's relation to it, opened by
 * route with the device id in "param". onCreate looks up the device and shows its role; if the
 * device is not found, it shows a toast and finishes. The avatar and nickname rows are handled by
 * EditDeviceInfoAction. Choosing a relation opens "device/relation" for result 302, and that
 * result updates relation and reveals the save button. Save checks the nickname and relation
 * before it calls modifyDeviceNickname. refreshProfile goes through EditDeviceInfoPermissions,
 * which calls back into the permission-annotated methods here.
 */
package com.lanlerio.aqsh.ui.fun.editdeviceinfo.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.ui.editdeviceinfo.EditDeviceInfoAction;
import com.lanlerio.aqsh.presenter.contract.ProfileView;
import com.lanlerio.aqsh.ui.common.core.BaseActivity;
import com.lanlerio.aqsh.ui.fun.deviceinfo.relation.RelationType;
import com.lanlerio.aqsh.utils.AccountHelper;
import com.lanlerio.aqsh.utils.DeepLinkBuilder;
import com.github.mzule.activityrouter.annotation.Router;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.log.LogHelper;

import lib.common.android.ui.text.SpanBuilder;
import lib.common.android.ui.view.touch.AlphaTouchListener;
import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@Router(value = "device/babyInfo", stringParams = "param")
@RuntimePermissions
public class EditDeviceInfoActivity extends BaseActivity<EditDeviceInfoAction> implements ProfileView, View.OnClickListener {

	private LinearLayout headLayout;
	private ImageView headImage;
	private TextView nickNameText;
	private ImageView relationIcon;
	private TextView relationText;
	/**
	 * Starts as the device's role string; after a pick in onActivityResult it holds the display
	 * name, either the localized name or the custom text.
	 */
	private String relation;
	private TextView saveButton;

	private Device device;

	@Override
	public boolean showDialogAdv() {
		return false;
	}

	/**
	 * Resolves the current relation string to a RelationType and shows its icon together with a
	 * formatted description.
	 */
	private void refreshRelationText() {
		RelationType type = RelationType.fromRole(getContext(), relation);
		relationIcon.setImageResource(type.iconRes);
		String relationDesc;
		// 13 为自定义关系，直接使用其名称
		if (type.id != 13)
			relationDesc = getString(type.nameRes);
		else
			relationDesc = type.customName;
		SpanBuilder tip = new SpanBuilder();
		tip.setColor(ResourcesCompat.getColor(getResources(), R.color.textColorDefault, getContext().getTheme()));
		// A null custom name is replaced by an empty string so the format always gets a value.
		tip.format(getString(R.string.format_relation2), relationDesc == null ? "" : relationDesc);
		relationText.setText(tip.build());
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_edit_device_info;
	}

	@Override
	public EditDeviceInfoAction getAction() {
		return new EditDeviceInfoAction(this);
	}

	@Override
	public void setNickName(String nickName) {
		if (nickNameText != null) {
			nickNameText.setText(nickName);
		}
	}

	@Override
	public TextView getTvNickName() {
		return nickNameText;
	}

	@Override
	public ImageView getIvAvatar() {
		return headImage;
	}

	@Override
	public void refreshProfile() {
		// Uses either the media-images permission set or the storage set, depending on
		// AccountHelper; both sets also need CAMERA.
		if (AccountHelper.useMediaImagePermission()) {
			EditDeviceInfoPermissions.requestMediaPermissions(this);
		} else {
			EditDeviceInfoPermissions.requestStoragePermissions(this);
		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAction.getTakePhoto().onCreate(savedInstanceState);

		setTitleBarTitle(R.string.edit_device_info_activity_title);

		String did = getIntent().getStringExtra("param");
		LogHelper.printLog("param = " + did);

		headLayout = (LinearLayout) findViewById(R.id.edit_device_info_act_ll_head_portrait);
		headImage = (ImageView) findViewById(R.id.edit_device_info_act_iv_head_portrait);
		nickNameText = (TextView) findViewById(R.id.edit_device_info_act_tv_nick_name);
		LinearLayout nickNameLayout = (LinearLayout) findViewById(R.id.edit_device_info_act_ll_nick_name);

		relationIcon = (ImageView) findViewById(io.rong.imlib.R.id.icon);
		relationText = (TextView) findViewById(R.id.tv_relation);


		saveButton = (TextView) findViewById(R.id.tv_right);
		View relationLayout = findViewById(R.id.layout_relation);

		// Stays hidden until a relation is picked in onActivityResult; setNickName does not reveal
		// it.
		saveButton.setVisibility(View.GONE);
		saveButton.setText(R.string.save);
		saveButton.setOnClickListener(this);

		// The action loads the device only for a non-empty id, but the local lookup below runs in
		// every case.
		if (!TextUtils.isEmpty(did)) {
			mAction.loadDevice(did);
		}

		headLayout.setOnClickListener(mAction);
		nickNameLayout.setOnClickListener(mAction);
		relationLayout.setOnTouchListener(new AlphaTouchListener(0.2f));
		relationLayout.setOnClickListener(this);

		// When no device is found, the toast and finish below run, and relation stays null.
		device = getApp().getDevice(did);
		if (device != null) {
			relation = device.role;
			refreshRelationText();
		} else {

			showShortToast(R.string.unknow);
			finish();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Both the action and the permission helper see every result; the helper acts only on its
		// own request codes.
		mAction.handlePermissionsResult(requestCode, permissions, grantResults);
		EditDeviceInfoPermissions.handlePermissionResult(this, requestCode, grantResults);
	}

	@OnShowRationale({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
	void showRationaleForRecord(final PermissionRequest request) {
		// Proceeds at once with no explanation shown, which goes straight to the system permission
		// request.
		request.proceed();
	}

	@OnShowRationale({Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES})
	void onMediaRationale(PermissionRequest request) {
		request.proceed();
	}

	/**
	 * 当用户拒绝授予权限时调用。
	 */
	@OnPermissionDenied({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
	void onStoragePermissionDenied() {
		showShortToast(R.string.permission_has_been_denied);
	}

	@OnPermissionDenied({Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES})
	void onMediaPermissionDenied() {
		showShortToast(R.string.permission_has_been_denied);
	}

	/**
	 * 当用户拒绝授予权限且当前权限组没有向用户询问权限的选项时调用。
	 */
	@OnNeverAskAgain({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
	void onStorageNeverAskAgain() {
		showShortToast(R.string.permission_has_been_denied);
	}

	@OnNeverAskAgain({Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES})
	void onMediaNeverAskAgain() {
		showShortToast(R.string.permission_has_been_denied);
	}

	@NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES})
	public void pickImageFromMedia() {
		// Both permission paths end in the same takeCamera call.
		if (mAction != null) {
			((EditDeviceInfoAction) mAction).takeCamera();
		}
	}

	@NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
	public void pickImageFromStorage() {
		if (mAction != null) {
			((EditDeviceInfoAction) mAction).takeCamera();
		}
	}


	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.layout_relation) {
			RelationType type = RelationType.fromRole(getContext(), relation);
			String relationDesc;
			if (type.id != 13)
				relationDesc = getString(type.nameRes);
			else
				relationDesc = type.customName;
			DeepLinkBuilder deepLinkBuilder = DeepLinkBuilder.create();
			deepLinkBuilder.setPath("device/relation");
			// Sends the current type id and description (empty if null) to the relation picker.
			deepLinkBuilder.addParam("PARAM", type.id);
			deepLinkBuilder.addParam("PARAM2", relationDesc == null ? "" : relationDesc);
			// Request code 302 is matched in onActivityResult.
			openForResult(deepLinkBuilder.build(), 302);
		} else if (id == R.id.tv_right) {
			String nickName = nickNameText.getText().toString();
			// The nickname is checked before the relation, so an empty nickname shows its message
			// first.
			if (TextUtils.isEmpty(nickName)) {
				showShortToast(R.string.device_no_empty);
			} else if (TextUtils.isEmpty(relation)) {
				showShortToast(R.string.role_no_empty);
			} else {
				mAction.modifyDeviceNickname(nickName, relation, device);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only 302 with data is handled here; every other result, including 302 without data, goes
		// to the action. A returned id of 13 takes the custom text from "PARAM2"; any other id
		// uses the localized name from fromId.
		if (requestCode == 302 && data != null) {
			int target = data.getIntExtra("PARAM", -1);
			if (target != 13)
				relation = getString(RelationType.fromId(target).nameRes);
			else
				relation = data.getStringExtra("PARAM2");
			saveButton.setVisibility(View.VISIBLE);
			refreshRelationText();
		} else {
			mAction.onActivityResult(requestCode, resultCode, data);
		}
	}
}
