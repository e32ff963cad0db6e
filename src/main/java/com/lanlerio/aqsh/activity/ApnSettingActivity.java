/*
 * Four-step wizard that sets a device's APN by SMS through DevicePhonePresenter. It sends the
 * "getcxm#" query to the device's phone, takes the 16-character code the user types in, loads the
 * APN list for that code, and sends an "apn,…" command for the chosen or custom entry. The OK
 * button drives the flow: onClick checks the current stage, then calls showStep with the step
 * field, and showStep advances the field itself. The shared state is step, currentStepDot and
 * currentStepPanel, the adapter's selected position, and the hasCustomApn and customEntry pair.
 * List selection and custom selection exclude each other.
 */
package com.lanlerio.aqsh.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mzule.activityrouter.annotation.Router;
import com.lanlerio.aqsh.bus.SimpleTextWatcher;
import com.lanlerio.aqsh.presenter.DevicePhonePresenter;
import com.lanlerio.aqsh.adapter.ApnlistAdapter;
import com.lanlerio.aqsh.data.entity.ApnEntry;
import com.lanlerio.aqsh.view.ApnView;
import com.lanlerio.aqsh.ui.common.core.BaseActivity;
import com.lanlerio.aqsh.ui.common.dialog.CommonDialog;
import com.lanlerio.aqsh.ui.common.dialog.InputDialog;
import com.lanlerio.aqsh.ui.common.fragment.ShellDialogFragment;
import com.lanlerio.aqsh.utils.StringUtils;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.PreferenceHelper;
import com.lanlerio.util.log.LogHelper;

import java.util.ArrayList;
import java.util.List;

@Router("apn/set")
public class ApnSettingActivity extends BaseActivity<DevicePhonePresenter> implements ApnView, View.OnClickListener {
    Button rightButton;
    TextView okButton;
    TextView step1Text;
    TextView step2Text;
    TextView step3Text;
    TextView step4Text;

    View  step1View;
    View  step2View;
    View  step3View;
    View  step4View;

    TextView phoneText;
    EditText queryCodeEdit;
    TextView codeErrorText;
    TextView notReceiveText;

    RecyclerView apnList;
    TextView emptyText;

    View  newApnLayout;
    TextView newApnText;
    TextView newApnCheck;

    /**
     * The panel and dot of the stage now showing; showStep greys the dot and hides the panel
     * before choosing the next ones.
     */
    private View currentStepPanel;
    private View currentStepDot;
    // 当前步骤：0，1，2，3，4
    private int step = 0;

    private ApnlistAdapter adapter;

    private List<ApnEntry> apnEntries = new ArrayList<>();

    /**
     * True when the custom APN, not a list row, is the chosen entry; it is used in place of the
     * adapter's selection.
     */
    private boolean hasCustomApn;

    private ApnEntry customEntry;

    private String customName;

    @Override
    protected void initViews() {
        super.initViews();
        rightButton = (Button)findViewById(R.id.title_right_btn);
        okButton = (TextView) findViewById(R.id.btn_ok);
        step1Text = (TextView) findViewById(R.id.tv_apn_step1);
        step2Text = (TextView) findViewById(R.id.tv_apn_step2);
        step3Text = (TextView) findViewById(R.id.tv_apn_step3);
        step4Text = (TextView) findViewById(R.id.tv_apn_step4);
        step1View = findViewById(R.id.v_apn_step1);
        step2View = findViewById(R.id.v_apn_step2);
        step3View = findViewById(R.id.v_apn_step3);
        step4View = findViewById(R.id.v_apn_step4);
        phoneText = (TextView)findViewById(R.id.tv_device_phone);
        queryCodeEdit = (EditText)findViewById(R.id.et_query_code);
        codeErrorText = (TextView)findViewById(R.id.tv_code_error);
        notReceiveText = (TextView)findViewById(R.id.tv_not_receive_sms);

        apnList = (RecyclerView)findViewById(R.id.rv_apn);
        emptyText = (TextView)findViewById(R.id.tv_no_apnlist);

        newApnLayout = findViewById(R.id.ll_new_apn);
        newApnText = (TextView)findViewById(R.id.tv_new_apn);
        newApnCheck = (TextView)findViewById(R.id.cb_new_apn);
    }

    @Override
    public DevicePhonePresenter getAction() {
        return new DevicePhonePresenter(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBarTitle(getTitleRes());

        // The back icon is swapped for a close icon, and clicking it goes through onBackPressed to
        // the confirmation dialog.
        mBtnBack.setImageResource(R.drawable.icon_close_act);

        rightButton.setText(R.string.apn_about);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setTextSize(10);
        rightButton.setOnClickListener(this);
        mBtnBack.setOnClickListener(this);
        okButton.setOnClickListener(this);

        // Shows the first stage and leaves step at 1, so the first OK click runs stage 1.
        showStep(0);

        phoneText.setOnClickListener(this);

        // Any non-empty input enables OK, so the 16-character check only happens on click; a valid
        // code also hides an error shown earlier.
        queryCodeEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if(!TextUtils.isEmpty(s.toString())){
                    setNextEnabled(true);
                    if(isValidCode(s.toString())){
                        codeErrorText.setVisibility(View.INVISIBLE);
                    }
                }else{
                    setNextEnabled(false);
                }
            }
        });
        notReceiveText.setOnClickListener(this);

        adapter = new ApnlistAdapter(this, apnEntries, this);
        apnList.setLayoutManager(new LinearLayoutManager(this));
        apnList.setAdapter(adapter);

        newApnLayout.setOnClickListener(this);
        newApnCheck.setOnClickListener(this);

        // The "didn't receive SMS" help dialog opens automatically only the first time; the
        // preference flag keeps it from opening again.
        if(!PreferenceHelper.getInstance(getContext()).getBoolean("HAVE_AUTO_DIALOG_APN")){
            showConfirmDialog(getString(R.string.apn_step2_tip3), getString(R.string.not_receive_sms_desc), getString(R.string.not_receive_sms_desc1), getString(R.string.retry), 4);
            PreferenceHelper.getInstance(getContext()).putBoolean("HAVE_AUTO_DIALOG_APN", true);
        }
    }

    @Override
    public void showApnList(List<ApnEntry> apnEntries) {
        // A null or empty list only shows the empty text; apnEntries keeps its previous contents
        // in that case.
        if(apnEntries == null || apnEntries.size() == 0){
            emptyText.setVisibility(View.VISIBLE);
            apnList.setVisibility(View.GONE);
        }else{
            emptyText.setVisibility(View.GONE);
            apnList.setVisibility(View.VISIBLE);
            // The field must hold the list the adapter shows, because stage 3 reads the chosen
            // entry from it by the adapter's selected position.
            this.apnEntries = apnEntries;
            adapter.setData(apnEntries);
        }
    }

    @Override
    public void showApnError(String apnError) {
        if(!TextUtils.isEmpty(apnError)){
            phoneText.setText(apnError);
        }
    }

    @Override
    public void onBackPressed() {
        // Back always asks for confirmation; dialog type 2 finishes the activity when confirmed.
        showConfirmDialog(getString(R.string.apn_dialog_title2),"","", getString(R.string.confirm), 2);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.title_right_btn){
            open("SecurityGuard://apn/about");

        }else if(v.getId() == R.id.titleBarBtnBack){
            onBackPressed();

        }else if(v.getId() == R.id.tv_device_phone){
            showPhoneInputDialog();

        }else if(v.getId() == R.id.tv_not_receive_sms){
            showConfirmDialog(getString(R.string.apn_step2_tip3), getString(R.string.not_receive_sms_desc), getString(R.string.not_receive_sms_desc1), getString(R.string.retry), 4);

        }else if(v.getId() == R.id.cb_choose_apn){
            // The clicked row's tag is cast to int as its position; clicking the row that is
            // already selected does nothing.
            int position = (int)v.getTag();
            if(adapter.getSelectedPosition() == position){
                return;
            }
            // Choosing a list row unselects the custom APN.
            if(hasCustomApn){
                hasCustomApn = false;
                newApnCheck.setSelected(false);
            }
            adapter.setSelectedPosition(position);
            adapter.notifyDataSetChanged();
            // 可以下一步
            setNextEnabled(true);
        }else if(v.getId() == R.id.ll_new_apn){
            showAddApnDialog();
        }else if(v.getId() == R.id.cb_new_apn){
            if(hasCustomApn){
                return;
            }
            hasCustomApn = true;
            newApnCheck.setSelected(true);
            // A position of -1 means no list row is selected, so stage 3 falls back to
            // customEntry.
            adapter.setSelectedPosition(-1);
            adapter.notifyDataSetChanged();
        }else if(v.getId() == R.id.btn_ok){
            // Step 4 is reached only after stage 3 ran, and then OK, labelled finish, closes the
            // screen.
            if(step == 4){
                finish();
                return;
            }
            LogHelper.info("step=" + step);
            // 检测
            if(step == 1 && TextUtils.isEmpty(mAction.getPhone())){
                showConfirmDialog(getString(R.string.apn_dialog_title1), getString(R.string.apn_dialog_content1),"", getString(R.string.apn_step1_tip4), 1);
                return;
            }else if(step == 1){
                if(isSmsLimitReached()){
                    return;
                }
            }else if(step == 2){
                // Stage 2 advances only for a 16-character code; otherwise the error label is
                // shown and step stays at 2.
                if(isValidCode(queryCodeEdit.getText().toString())){
                }else{
                    codeErrorText.setVisibility(View.VISIBLE);
                    return;
                }
            }

            showStep(step);
        }
    }

    /**
     *
     * @return true is limit, not allow to send sms.
     */
    private boolean isSmsLimitReached(){
        // The counter key combines "SEND_APN_SMS_COUNT" with the current device's did, so each
        // device is limited separately. At 10 or more, dialog type 3 is shown and sending is
        // blocked.
        int count = PreferenceHelper.getInstance(getContext()).getInt(StringUtils.buildKey("SEND_APN_SMS_COUNT", getApp().getDevice().did));
        if(count >= 10){
            showConfirmDialog(getString(R.string.apn_dialog_title3), "","", getString(R.string.confirm), 3);
            return true;
        }
        return false;
    }

    /**
     * The type picks the confirm action: 1 opens the phone input, 2 finishes the activity, 4
     * resends "getcxm#" if a phone is set and the SMS limit allows it, and any other value, such
     * as 3, only shows the message. The negative button has empty text and does nothing.
     */
    private void showConfirmDialog(String title, String tip1, String tip2, String button, int type){
        CommonDialog dialog = new CommonDialog(getContext());
        dialog.builder();
        dialog.setNegativeButton("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        dialog.setPositiveButton(button, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(type == 1){
                    showPhoneInputDialog();
                }else if(type == 2){
                    ApnSettingActivity.this.finish();
                }else if(type == 4){
                    if(TextUtils.isEmpty(mAction.getPhone())){
                        showPhoneInputDialog();
                    }else if(!isSmsLimitReached()) {
                        mAction.sendApnSms(mAction.getPhone(), "getcxm#", true);
                    }
                }
            }
        });

        dialog.setTitle(title);
        dialog.setMessage(tip1);
        dialog.setSubMessage(tip2);
        dialog.setWidthPercent(100);
        dialog.show();
    }

    private void showPhoneInputDialog(){
        String phone = mAction.getPhone();
        InputDialog inputDialog = new InputDialog(getContext());
        inputDialog.builder();
        inputDialog.setTitle(R.string.phone);
        inputDialog.setHint(R.string.phone_hint);
        // Input is limited to 19 characters of digits and '+', and type 3 is
        // InputType.TYPE_CLASS_PHONE, which brings up the phone keypad.
        inputDialog.setMaxLength(19);
        inputDialog.setDigits("+0123456789");
        inputDialog.setText(phone == null?"":phone);
        inputDialog.setInputType(3);
        inputDialog.setNegativeButton(android.R.string.cancel, null);
        inputDialog.setPositiveButton(android.R.string.ok, new InputDialog.ConfirmListener() {
            @Override
            public void onConfirm(String value) {
                // Only a number that passes StringUtils.isPhoneNumber is saved through the
                // presenter and shown; otherwise a format error toast appears and nothing changes.
                if (StringUtils.isPhoneNumber(value)) {
                    mAction.modifyPhone(getApp().getDevice(), value);
                    phoneText.setText(value);
                } else {
                    showShortToast(R.string.error_format);
                }
            }
        }, true);
        inputDialog.show();
    }

    private boolean isValidCode(String code){
        // Only the length is checked; any 16 characters are accepted.
        return code.length() == 16;
    }

    /**
     * 步骤0：第一步页面
     * 步骤1：发送getcxm指令
     * 步骤2：显示输入加密码页面
     * 步骤3：发送APN指令，显示完成页面
     */
    private void showStep(int step){
        // Both are null on the first call from onCreate, so nothing is greyed out then.
        if(currentStepDot != null && currentStepPanel != null){
            currentStepDot.setBackgroundResource(R.drawable.shape_grey_cirlce);
            currentStepPanel.setVisibility(View.GONE);
        }
        if(step == 0){
            currentStepDot = step1Text;
            currentStepPanel = step1View;

        }else if(step == 1){
            // Entering stage 1 sends the query SMS right away, and OK stays disabled until a code
            // is typed.
            mAction.sendApnSms(mAction.getPhone(), "getcxm#", true);
            currentStepDot = step2Text;
            currentStepPanel = step2View;
            okButton.setText(R.string.next);
            setNextEnabled(false);
        }else if(step == 2){
            currentStepDot = step3Text;
            currentStepPanel = step3View;
            okButton.setText(R.string.apn_step1_next);
            setNextEnabled(false);
            // 获取APN列表
            mAction.loadApn(queryCodeEdit.getText().toString());
        }else if(step == 3){
            // 发送设置APN指令
            // 获取选中的APN，或自定义
            ApnEntry choosedEntry = null;
            if(hasCustomApn){
                choosedEntry = customEntry;
            }else{
               // If neither a custom entry nor a row is chosen, no SMS is sent, and the stage 3
               // dot and panel remain current.
               if(adapter.getSelectedPosition() >= 0) {
                   choosedEntry = apnEntries.get(adapter.getSelectedPosition());
               }
            }

            if(choosedEntry != null){
                String name = choosedEntry.apnname;
                String username = choosedEntry.username;
                String pwd = choosedEntry.password;
                // Fields are joined with commas and no escaping: name "cmnet" with empty username
                // and password gives "apn,cmnet,,,#".
                mAction.sendApnSms(mAction.getPhone(), "apn," + name + "," + username + "," + pwd + ",#", false);
                currentStepDot = step4Text;
                currentStepPanel = step4View;
                okButton.setText(R.string.finish);
            }
        }
        currentStepDot.setBackgroundResource(R.drawable.shape_green_cirlce);
        currentStepPanel.setVisibility(View.VISIBLE);
        // The field, not the parameter, is incremented: a call with step 2 leaves step at 3, so
        // the next OK click runs stage 3.
        this.step++;
    }

    private void setNextEnabled(boolean enable){
        okButton.setEnabled(enable);
        if(enable){
            okButton.setAlpha(1f);
        }else{
            // A disabled OK button is drawn at half opacity.
            okButton.setAlpha(0.5f);
        }
    }

    private void showAddApnDialog(){
        View view = View.inflate(getContext(), R.layout.dialog_set_new_apn, null);
        final EditText apnNameEdit = (EditText)view.findViewById(R.id.et_apn_name);
        final EditText userNameEdit = (EditText)view.findViewById(R.id.et_apn_usename);
        final EditText pwdEdit = (EditText)view.findViewById(R.id.et_apn_pwd);
        final ShellDialogFragment dialog = new ShellDialogFragment();

        dialog.setContentView(getContext().getString(R.string.apn_step3_tip3), view);
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = apnNameEdit.getText().toString();
                String username = userNameEdit.getText().toString();
                String pwd = pwdEdit.getText().toString();
                // A custom APN is made only when the name is non-empty; it takes over from any
                // list selection and enables OK. The dialog is dismissed either way.
                if(!TextUtils.isEmpty(name)){
                    customEntry = new ApnEntry();
                    customEntry.apnname = name;
                    customEntry.username = username;
                    customEntry.password = pwd;
                    hasCustomApn = true;
                    customName = name;
                    newApnCheck.setVisibility(View.VISIBLE);
                    newApnCheck.setSelected(true);
                    newApnText.setText(customName);
                    adapter.setSelectedPosition(-1);
                    adapter.notifyDataSetChanged();
                    setNextEnabled(true);
                }
                dialog.dismiss();
            }
        });
        dialog.setCancelVisibility(View.GONE);
        dialog.setOutsideCancelable(true);
        dialog.show(getSupportFragmentManager(), "showNewApnDialog");
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_apn_setting;
    }

    public int getTitleRes() {
        return R.string.apn_set_title;
    }
}
