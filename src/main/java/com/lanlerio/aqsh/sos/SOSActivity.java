/*
 * Screen for editing the current device's three emergency numbers through the SosAction presenter.
 * initViews binds the fields and fills them from a default setting. onCreate calls the presenter's
 * loadSetting and requestSetting for the current device, and onSettingLoaded replaces the fields
 * whenever a non-null setting arrives. The pick buttons open the contact picker with request codes
 * 1101 to 1103, and onActivityResult maps each code back to its field. Saving validates the
 * fields, then hands them to the presenter, whose reply comes back in showResponse. A header
 * button opens a web service page; it is shown only when a preference flag is set and showDeviceId
 * reports a non-empty IMEI.
 */
package com.lanlerio.aqsh.sos;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.github.mzule.activityrouter.annotation.Router;
import com.github.mzule.activityrouter.router.Routers;
import com.lanlerio.aqsh.data.entity.Setting;
import com.lanlerio.aqsh.ui.common.core.BaseActivity;
import com.lanlerio.aqsh.utils.AppUtils;
import com.lanlerio.aqsh.utils.ChoiceDialog;
import com.lanlerio.aqsh.utils.StringUtils;
import com.lanlerio.securitysdk.response.BaseResponse;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.PreferenceHelper;
import com.lanlerio.util.log.LogHelper;

/**
 * 紧急联系电话 Activity
 */
@Router("device/sos")
public class SOSActivity extends BaseActivity<SosAction> implements SosView, View.OnClickListener {

    private EditText sosNumber1Input;
    private EditText sosNumber2Input;
    private EditText sosNumber3Input;
    private TextView highServiceButton;

    /**
     * IMEI reported by the presenter. While it is empty or null, the high-service button stays
     * hidden and a click only hides it.
     */
    private String deviceId;

    /**
     * Setting object filled by saveSosNumbers and sent to the presenter. It starts as the default
     * from initViews and is replaced by any non-null onSettingLoaded.
     */
    private Setting setting;

    //选择联系人请求码
    private int pickRequest1 = 1101, pickRequest2 = 1102, pickRequest3 = 1103;

    /**
     * A null setting clears all three fields instead of leaving earlier text.
     */
    private void showSetting(@Nullable Setting setting) {
        if (setting != null) {
            sosNumber1Input.setText(setting.sosNumber1);
            sosNumber2Input.setText(setting.sosNumber2);
            sosNumber3Input.setText(setting.sosNumber3);
        } else {
            sosNumber1Input.setText(null);
            sosNumber2Input.setText(null);
            sosNumber3Input.setText(null);
        }
    }

    private void checkHighService() {
        // A non-empty value under the preference key hsfyjfw enables the feature. The presenter
        // then looks up the IMEI and answers through showDeviceId, which sets the button's
        // visibility.
        String useHighService = PreferenceHelper.getDefault(getContext()).getString("hsfyjfw");
        if (!TextUtils.isEmpty(useHighService)) {
            mAction.loadImei();
        } else {
            highServiceButton.setVisibility(View.GONE);
        }
    }

    private void showNumberChooser(final String[] numbers, final EditText target) {
        // onActivityResult calls this only with more than one number; the else branch covers a
        // null or single-entry array by showing a no-data message.
        if (numbers != null && numbers.length > 1) {
            new ChoiceDialog(this, numbers, new ChoiceDialog.OnChoiceListener() {
                @Override
                public void onChoice(int which) {
                    // The chosen index selects from the same array the dialog displays.
                    target.setText(numbers[which]);
                }
            }).show();
        } else {
            showShortMessage(getString(R.string.contact_no_data));
        }
    }

    private void openHighService() {
        String deviceName = getApp().getCurrentDevice().nickname;
        String url = "https://service.example/guardian/v1/web/emcy/h5?deviceUnionId=YOUR_UNION_ID&deviceId=";

        // The device id and the URL-encoded nickname are appended as query values. Uri.encode
        // escapes spaces and reserved characters, so a nickname "My Watch" becomes "My%20Watch".
        url += deviceId + "&deviceUser=" + Uri.encode(deviceName);
        LogHelper.debug("Zhang 拼接高级服务URL = " + url);

        // The router maps this route to the web view screen, which receives the page address and
        // the title as extras.
        Intent intent = Routers.resolve(getContext(), "SecurityGuard://webView");
        intent.putExtra("URL", url);
        intent.putExtra("TITLE", getString(R.string.sos_high_service));
        startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both setting requests use the current device. Results come back through onSettingLoaded,
        // which ignores null.
        mAction.loadSetting(getApp().getCurrentDevice());
        mAction.requestSetting(getApp().getCurrentDevice());
        checkHighService();
    }

    @Override
    public SosAction getAction() {
        // Returns a new presenter bound to this view on each call.
        return new SosPresenter(this);
    }

    @Override
    public String getTitleString() {
        return getString(R.string.setting_sos);
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_sos;
    }

    @Override
    protected void initViews() {
        super.initViews();
        sosNumber1Input = (EditText) findViewById(R.id.edit_text1);
        sosNumber2Input = (EditText) findViewById(R.id.edit_text2);
        sosNumber3Input = (EditText) findViewById(R.id.edit_text3);
        TextView wechatButton = (TextView) findViewById(R.id.tv_sync_wechat);
        highServiceButton = (TextView) findViewById(R.id.lib_tv_right);
        highServiceButton.setOnClickListener(this);

        String wechatText = getString(R.string.sos_sync_wechat);
        SpannableString spannableString = new SpannableString(wechatText);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ResourcesCompat.getColor(getResources(), R.color.libColorPrimary, getTheme()));
        // Only the text from character offset 12 to the end is coloured, so the localized string
        // must be at least 12 characters long for setSpan to accept the range.
        spannableString.setSpan(colorSpan, 12, wechatText.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        wechatButton.setText(spannableString);
        wechatButton.setOnClickListener(this);

        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.tv_whats_sync_wechat).setOnClickListener(this);
        findViewById(R.id.btn_pick1).setOnClickListener(this);
        findViewById(R.id.btn_pick2).setOnClickListener(this);
        findViewById(R.id.btn_pick3).setOnClickListener(this);

        // Default setting for the current device, so saveSosNumbers has an object to fill before
        // any stored or remote setting arrives.
        setting = Setting.initDefaultSetting(getApp().getCurrentDevice().did);
        showSetting(setting);
    }

    /**
     * Presenter errors are ignored here, and the fields keep their current contents.
     */
    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onSettingLoaded(Setting setting) {
        // A null result leaves the current setting and fields untouched.
        if (setting != null) {
            this.setting = setting;
            showSetting(setting);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogHelper.info("requestCode =" + requestCode);

        // Cancelled picks and results without data are ignored.
        if (resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            EditText input = null;
            // Request codes map to fields: 1101 to the first, 1102 to the second and 1103 to the
            // third. Any other code returns before a query is made.
            if (requestCode == pickRequest1) {
                input = sosNumber1Input;
            } else if (requestCode == pickRequest2) {
                input = sosNumber2Input;
            } else if (requestCode == pickRequest3) {
                input = sosNumber3Input;
            }
            if (input == null) {
                return;
            }

            Uri contactUri = data.getData();
            if (contactUri == null) {
                return;
            }
            // The picked contact URI is queried with all columns. A null cursor is reported with
            // the contact-permission message.
            Cursor cursor = getContentResolver().query(contactUri, null, null, null, null);
            if (cursor == null) {
                showShortToast(R.string.permission_contact);
                return;
            }
            // An empty cursor is closed and no field is filled.
            if (cursor.getCount() < 1) {
                cursor.close();
                return;
            }
            if (!cursor.isClosed()) {
                // Phone numbers are read through AppUtils; the display names are only logged.
                String[] numbers = AppUtils.getPhoneNumbers(this, cursor);
                String displayNames = AppUtils.getDisplayNames(this, cursor, new String[]{ContactsContract
                        .CommonDataKinds.Phone.DISPLAY_NAME});
                LogHelper.printLog("--------读取的联系人信息： " + displayNames);
                if (numbers != null) {
                    // Spaces and dashes are stripped from each number before it is shown or saved,
                    // so "12 34-56" becomes "123456".
                    for (int index = 0; index < numbers.length; index++) {
                        numbers[index] = numbers[index].replaceAll(" ", "");
                        numbers[index] = numbers[index].replaceAll("-", "");
                    }
                }

                // The cursor is closed only if it is still open after the helpers have used it.
                if (!cursor.isClosed()) {
                    cursor.close();
                }

                if (numbers != null && numbers.length > 0) {
                    // A single number fills the field directly, several numbers open a chooser,
                    // and none leaves the field unchanged.
                    if (numbers.length == 1) {
                        input.setText(numbers[0]);
                    } else {
                        showNumberChooser(numbers, input);
                    }
                }
            }
        }
    }

    private void startContactPick(int requestCode) {
        // Opens the contacts list; the given code comes back in onActivityResult to select the
        // field.
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent, requestCode);
    }

    private void saveSosNumbers() {
        String sos1 = sosNumber1Input.getText().toString();
        String sos2 = sosNumber2Input.getText().toString();
        String sos3 = sosNumber3Input.getText().toString();

        // Empty fields are allowed and saved as empty numbers, but a non-empty one must pass
        // StringUtils.isValidPhone. Checks run in field order, and the first failure marks that
        // field and returns before any request is sent.
        if (!TextUtils.isEmpty(sos1) && !StringUtils.isValidPhone(sos1)) {
            sosNumber1Input.setError(getString(R.string.phone_format_error));
            return;
        }
        if (!TextUtils.isEmpty(sos2) && !StringUtils.isValidPhone(sos2)) {
            sosNumber2Input.setError(getString(R.string.phone_format_error));
            return;
        }
        if (!TextUtils.isEmpty(sos3) && !StringUtils.isValidPhone(sos3)) {
            sosNumber3Input.setError(getString(R.string.phone_format_error));
            return;
        }
        showLoadingMsg(R.string.command_sending);
        // The field values are copied into the shared setting before the presenter sends it with
        // the current user and device.
        setting.sosNumber1 = sos1;
        setting.sosNumber2 = sos2;
        setting.sosNumber3 = sos3;
        mAction.updateSosNumbers(getApp().getCurrentUser(), getApp().getCurrentDevice(), setting);
    }

    @Override
    public void showDeviceId(String deviceId) {
        this.deviceId = deviceId;
        // An empty IMEI hides the button; otherwise the button is shown with its label.
        if (TextUtils.isEmpty(deviceId)) {
            highServiceButton.setVisibility(View.GONE);
        } else {
            highServiceButton.setVisibility(View.VISIBLE);
            highServiceButton.setText(R.string.sos_high_service);
        }
    }

    @Override
    public void showResponse(BaseResponse baseResponse) {
        // The server message is shown whatever the response status.
        showShortMessage(baseResponse.message);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_pick1:
                startContactPick(pickRequest1);
                break;
            case R.id.btn_pick2:
                startContactPick(pickRequest2);
                break;
            case R.id.btn_pick3:
                startContactPick(pickRequest3);
                break;
            case R.id.lib_tv_right:
                // Guards a click that arrives while the IMEI is empty: the button is hidden
                // instead of opening the page.
                if (!TextUtils.isEmpty(deviceId)) {
                    openHighService();
                } else {
                    highServiceButton.setVisibility(View.GONE);
                }
                break;
            case R.id.btn_ok:
                saveSosNumbers();
                break;
            default:
        }
    }
}
