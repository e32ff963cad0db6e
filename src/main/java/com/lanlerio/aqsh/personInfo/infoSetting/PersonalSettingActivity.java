/*
 * Edits one field of the current user: login account, nickname, phone number or e-mail, chosen by
 * the "param" intent extra. onCreate reads that mode, wires the submit button and fills the input
 * with the user's current value for it. onClick checks the typed text with the validator for that
 * mode and passes all five user fields to the presenter built in getAction, with only the edited
 * one replaced. When refreshUI, the RefreshView callback, is invoked, the activity returns
 * RESULT_OK and closes.
 */
package com.lanlerio.aqsh.personInfo.infoSetting;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.github.mzule.activityrouter.annotation.Router;
import com.lanlerio.aqsh.api.DeviceEventListener;
import com.lanlerio.aqsh.api.RefreshView;
import com.lanlerio.aqsh.data.entity.User;
import com.lanlerio.aqsh.personInfo.info.PersonalInfoPresenter;
import com.lanlerio.aqsh.ui.common.core.BaseActivity;
import com.lanlerio.aqsh.utils.StringUtils;
import com.lanlerio.sekyo.R;

/**
 * The "param" extra selects the edited field and "param2" carries a string resource id used as the
 * title.
 */
@Router(value = "account/personalDesc", intParams = {"param", "param2"})
public class PersonalSettingActivity extends BaseActivity<DeviceEventListener> implements View.OnClickListener,RefreshView{
	private EditText inputField;
	// 2: login account, 3: nickname, 5: phone number, 6: e-mail
	private int paramType;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A missing extra falls back to 2, so the screen then edits the login account.
		paramType = getIntent().getIntExtra("param", 2);

		inputField = (EditText) findViewById(R.id.act_personal_setting_et_name);
		findViewById(R.id.act_personal_setting_tv_submit).setOnClickListener(this);

		setupInputField();
	}

	@Override
	public DeviceEventListener getAction() {
		return new PersonalInfoPresenter(this);
	}

	@Override
	protected void onDestroy() {
		dismissInputSoft(inputField);
		super.onDestroy();
	}

	@Override
	public String getTitleString() {
		// The title is looked up as a resource id, so "param2" must hold an R.string id rather
		// than text; without it the generic account title is used.
		int titleResId = getIntent().getIntExtra("param2", R.string.account);
		return getString(titleResId);
	}

	// Sets the hint, input type, width limit and starting text for the current mode. An unknown
	// mode matches no case, so defVal stays empty and maxEms stays 0, and the field starts blank
	// with no hint.
	private void setupInputField() {
		User user = getApp().getCurrentUser();

		String defVal = "";
		int maxEms = 0;

		switch (paramType) {
			case 2:
				defVal = user.getLoginname();
				inputField.setHint(R.string.personal_info_please_type_ur_account);
				// The assignment inside the call keeps the limit in maxEms, because the cursor
				// check further down compares against it.
				inputField.setMaxEms(maxEms = 50);
				break;
			case 6:
				inputField.setHint(R.string.personal_info_please_type_ur_email);
				inputField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
				defVal = user.getEmail();
				inputField.setMaxEms(maxEms = 50);
				break;
			case 3:
				inputField.setHint(R.string.personal_info_please_type_ur_name);
				defVal = user.getGuardian();
				inputField.setMaxEms(maxEms = 30);
				break;
			case 5:
				inputField.setHint(R.string.enter_telephone);
				inputField.setInputType(InputType.TYPE_CLASS_PHONE);
				defVal = user.getGuardianphone();
				inputField.setMaxEms(maxEms = 19);
				break;
		}

		if (!TextUtils.isEmpty(defVal)) {
			inputField.setText(defVal);
			int inputLength = inputField.getText().toString().length();
			// The cursor is moved to the end only when the text length is within maxEms; for
			// example, a 60-character e-mail against the limit of 50 skips setSelection.
			if (inputLength <= maxEms) {
				inputField.setSelection(inputLength);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.act_personal_setting_tv_submit) {
			User user = getApp().getCurrentUser();
			String content = inputField.getText().toString();
			// Snapshot of the user's current values, so that every field except the edited one is
			// sent back unchanged.
			String loginname = user.loginname, guardian = user.guardian, guardianphone = user.guardianphone, email = user.email;
			// Each case validates the edited field; the app user itself changes only when the server
			// accepts the edit. On failure a message is shown and nothing is sent. An unknown
			// paramType sends the user unchanged.
			switch (paramType) {
				case 2:
					if (StringUtils.isValidAccount(content)) {
						loginname = content;
					} else {
						showShortMessage(R.string.phone_format_error);
						return;
					}
					break;
				case 6:
					if (StringUtils.isValidAccount(content)) {
						email = content;
					} else {
						showShortMessage(R.string.phone_format_error);
						return;
					}
					break;
				case 3:
					if (StringUtils.isNicknameValid(content)) {
						guardian = content;
					} else {
						showShortMessage(R.string.device_nickname_hint);
						return;
					}
					break;
				case 5:
					if (StringUtils.isValidPhone(content)) {
						guardianphone = content;
					} else {
						showShortMessage(R.string.enter_telephone);
						return;
					}
					break;
				default:
					break;
			}

			// All five profile values go to the presenter together, with sex narrowed to a byte.
			mAction.onEventReceived(loginname, guardian, (byte) user.sex, guardianphone, email);
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.act_personal_info_setting;
	}

	@Override
	public void refreshUI() {
		// RESULT_OK tells the calling screen that the edit went through.
		setResult(RESULT_OK);
		finish();
	}
}
