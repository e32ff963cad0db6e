/*
 * Lets the user set a device's SMS alerts: a center phone number and three on/off switches for
 * battery, SOS and alarm removal. The screen starts blank, then loads the copy stored on the phone
 * and then the server's copy; each one arrives through showSetting. Each switch lives only in the
 * selected state of its text and icon views. sendSmsCommand reads that state back, checks the
 * number and passes it, with the last shown Setting, to the presenter. The contact picker fills in
 * the number through request code 1001.
 */
package com.lanlerio.aqsh.ui.fun.sms;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.github.mzule.activityrouter.annotation.Router;
import com.lanlerio.aqsh.data.entity.Setting;
import com.lanlerio.aqsh.ui.common.core.BaseActivity;
import com.lanlerio.aqsh.utils.AppTaskManager;
import com.lanlerio.aqsh.utils.AppUtils;
import com.lanlerio.aqsh.utils.ChoiceDialog;
import com.lanlerio.aqsh.utils.DeviceFeatureChecks;
import com.lanlerio.aqsh.utils.StringUtils;
import com.lanlerio.sekyo.R;

/**
 * Registers this screen with the router under the path "device/smsSetting".
 */
@Router("device/smsSetting")
public class SMSActivity extends BaseActivity<SmsSettingAction> implements SmsSettingView,
        View.OnClickListener {
    private TextView batteryText, sosText, removeText;
    private ImageView batteryIcon, sosIcon, removeIcon;
    private EditText phoneEdit;

    /**
     * Holds the last Setting shown, which can be null. sendSmsCommand passes it to the presenter,
     * and the upload then uses its settingId when it is present.
     */
    private Setting setting;

    /**
     * Uses 4x5 color-matrix rows: RGB pass through unchanged and alpha is multiplied by 0.5, so an
     * icon drawn with this matrix appears at half opacity.
     */
    public final float[] dimMatrix = {1, 0, 0, 0, 0, 0, 1, 0, 0
            , 0, 0, 0, 1, 0, 0, 0,
            0, 0, 0.5f, 0};

    /**
     * Uses the identity matrix, so the drawable keeps its colors and alpha.
     */
    public final float[] normalMatrix = {1, 0, 0, 0, 0, 0, 1, 0,
            0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0};
    /**
     * Gives selected icons the identity filter; unselected icons get the half-alpha filter.
     */
    private ColorMatrixColorFilter selectColorFilter = new ColorMatrixColorFilter(
            normalMatrix);
    private ColorMatrixColorFilter normalColorFilter = new ColorMatrixColorFilter(
            dimMatrix);

    @Override
    public SmsSettingAction getAction() {
        return new SmsSettingPresenter(this);
    }

    @Override
    public String getTitleString() {
        return getString(R.string.sms_alart);
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_message_remind;
    }

    @Override
    protected void initViews() {
        super.initViews();

        // 电量提醒
        batteryIcon = (ImageView) findViewById(R.id.iv_battery);
        batteryText = (TextView) findViewById(R.id.tv_battery);
        // SOS求救
        sosIcon = (ImageView) findViewById(R.id.iv_sos);
        sosText = (TextView) findViewById(R.id.tv_sos);
        // 通知解除
        removeIcon = (ImageView) findViewById(R.id.iv_remove);
        removeText = (TextView) findViewById(R.id.tv_remove);

        phoneEdit = (EditText) findViewById(R.id.et_phone);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.iv_contact).setOnClickListener(this);

        // 设备不支持解除提醒功能，则不显示这个选项
        if (!DeviceFeatureChecks.isFlEnabled(getApp().getCurrentDevice())) {
            // When the current device fails the FL check, the remove-alarm row is hidden and its
            // state stays unselected unless a loaded setting turns it on.
            findViewById(R.id.layout_remove).setVisibility(View.GONE);
        }

        View remove = findViewById(R.id.layout_remove1);
        View battery = findViewById(R.id.layout_battery);
        View sos = findViewById(R.id.layout_sos);

        remove.setOnClickListener(this);
        battery.setOnClickListener(this);
        sos.setOnClickListener(this);


        // Clears the fields and switches before anything has loaded.
        showSetting(null);
    }

    @Override
    public void showSetting(Setting setting) {
        // Each text and icon pair gets the same selected value here, which keeps each pair in step
        // when onClick later flips both.
        this.setting = setting;

        if (setting != null) {
            phoneEdit.setText(setting.centerNumber);

            batteryText.setSelected(setting.batteryOpen);
            batteryIcon.setSelected(setting.batteryOpen);

            sosText.setSelected(setting.sosOpen);
            sosIcon.setSelected(setting.sosOpen);

            removeText.setSelected(setting.removeOpen);
            removeIcon.setSelected(setting.removeOpen);
        } else {
            phoneEdit.setText(null);

            batteryText.setSelected(false);
            batteryIcon.setSelected(false);

            sosText.setSelected(false);
            sosIcon.setSelected(false);

            removeText.setSelected(false);
            removeIcon.setSelected(false);
        }

        // Selection alone does not change the icon color, so each icon's filter has to be set
        // again after its state changes.
        updateIconState(sosIcon);
        updateIconState(removeIcon);
        updateIconState(batteryIcon);


    }

    /***
     * 根据该icon的选择属性，加载颜色
     */
    private void updateIconState(ImageView iv) {
        Drawable drawable = iv.getDrawable();
        if (iv.isSelected()) {
            drawable.setColorFilter(selectColorFilter);
        } else {
            drawable.setColorFilter(normalColorFilter);
        }

        // Sets the same drawable again and posts a redraw so the new color filter is shown.
        iv.setImageDrawable(drawable);
        iv.postInvalidate();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 选择联系人界面回调
        if (requestCode == 1001 && resultCode == RESULT_OK && data != null) {
            Uri result = data.getData();
            if (result == null) {
                return;
            }

            Cursor cursor = getContentResolver().query(result,
                    null, null, null, null);

            // A null cursor is treated as missing contact permission, and a message about that is
            // shown.
            if (cursor == null) {
                AppTaskManager taskManager = AppTaskManager.getInstance();
                taskManager.setMessage(getContext().getString(R.string.permission_contact));
                taskManager.show();
                return;
            }

            // An empty result closes the cursor and leaves the number unchanged.
            if (cursor.getCount() < 1) {
                cursor.close();
                return;
            }

            if (!cursor.isClosed()) {
                String[] nums = AppUtils.getPhoneNumbers(this, cursor);

                // 去空格、去-
                if (nums != null) {
                    for (int i = 0; i < nums.length; i++) {
                        // Removes spaces and hyphens, so for example "138-0000 0000" becomes
                        // "13800000000" before it is shown or validated.
                        nums[i] = nums[i].replaceAll(" ", "");
                        nums[i] = nums[i].replaceAll("-", "");
                    }
                }

                // Checks again because getPhoneNumbers has been given the cursor and may already
                // have closed it.
                if (!cursor.isClosed()) {
                    cursor.close();
                }

                if (nums != null && nums.length > 0) {
                    // A single number goes straight into the field; several numbers open a
                    // chooser.
                    if (nums.length == 1) {
                        phoneEdit.setText(nums[0]);
                    } else {
                        showPhoneChoices(nums);
                    }
                }
            }
        }
    }

    private void showPhoneChoices(final String[] choices) {
        // With one or no numbers there is nothing to choose from, so a no-data toast is shown
        // instead of a dialog.
        if (choices == null || choices.length <= 1) {
            showShortToast(getString(R.string.contact_no_data));
            return;
        }
        new ChoiceDialog(this, choices, new ChoiceDialog.OnChoiceListener() {
            @Override
            public void onChoice(int which) {
                phoneEdit.setText(choices[which]);
            }
        }).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 点击ok
            case R.id.btn_ok: {
                sendSmsCommand();
                break;
            }
            // Picks the number from the contacts; onActivityResult (1001) fills it in.
            case R.id.iv_contact: {
                startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI), 1001);
                break;
            }
            // 电量提醒
            case R.id.layout_battery: {
                // Text and icon are flipped separately; they stay equal only because showSetting
                // and these branches always change both together.
                batteryText.setSelected(!batteryText.isSelected());
                batteryIcon.setSelected(!batteryIcon.isSelected());
                updateIconState(batteryIcon);
                break;
            }
            case R.id.layout_remove1: {
                removeText.setSelected(!removeText.isSelected());
                removeIcon.setSelected(!removeIcon.isSelected());
                updateIconState(removeIcon);
                break;
            }
            case R.id.layout_sos: {
                sosText.setSelected(!sosText.isSelected());
                sosIcon.setSelected(!sosIcon.isSelected());
                updateIconState(sosIcon);
                break;
            }
        }
    }

    /***
     * 准备发送短信指令
     */
    private void sendSmsCommand() {
        // Reads the switches from the text views' selected state, which the UI keeps equal to the
        // icons'.
        boolean sos = sosText.isSelected();
        boolean remove = removeText.isSelected();
        boolean battery = batteryText.isSelected();

        String phone = phoneEdit.getText().toString();

        // 号码不正确
        if (!StringUtils.isPhoneNumber(phone)) {
            // An invalid number shows an error on the field and sends nothing.
            phoneEdit.setError(getString(R.string.error_format));
            return;
        }

        // Shows a sending indicator before the presenter starts sending the commands.
        showLoadingDialog(R.string.command_sending);

        mAction.applySmsSetting(getApp().getCurrentDevice(), setting, phone, battery, sos, remove);
    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public boolean showDialogAdv() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Loads the copy stored on the phone first and then asks the server; each result calls
        // showSetting, and that replaces any switch changes the user has made so far.
        mAction.loadSetting(getApp().getCurrentDevice());
        mAction.requestSetting(getApp().getCurrentDevice());
    }
}
