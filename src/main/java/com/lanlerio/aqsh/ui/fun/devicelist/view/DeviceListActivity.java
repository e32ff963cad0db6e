/*
 * Shows the device list screen, reached through the "device/list" route, and leaves the list logic
 * to DeviceListPresenter, which reaches the RecyclerView, title buttons and edit panels through
 * the public getters. initViews looks up those views. After the base setup, onCreate sets the
 * title, turns the right title button into a visible transparent "edit" button and makes the
 * add-device row open the bind route. A back press first asks the presenter to leave edit mode,
 * and the screen closes only when there was no edit mode to leave.
 */
package com.lanlerio.aqsh.ui.fun.devicelist.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mzule.activityrouter.annotation.Router;
import com.lanlerio.aqsh.device.list.presenter.DeviceListPresenter;
import com.lanlerio.aqsh.ui.common.core.BaseActivity;
import com.lanlerio.sekyo.R;

@Router("device/list")
public class DeviceListActivity extends BaseActivity<DeviceListPresenter> {

    Button rightButton;
    Button leftButton;
    RecyclerView recyclerView;

    View addDeviceView;
    View editNicknameView;
    View addOrEditView;

    @Override
    public DeviceListPresenter getAction() {
        return new DeviceListPresenter(this);
    }

    public View getAddOrEditView() {
        return addOrEditView;
    }

    public View getEditNicknameView() {
        return editNicknameView;
    }

    public View getBackButton() {
        // Exposes the base class's back button, so the presenter can handle it next to the left
        // and right title buttons.
        return mBtnBack;
    }

    public Button getLeftButton() {
        return leftButton;
    }

    public Button getRightButton() {
        return rightButton;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    protected void initViews() {
        super.initViews();

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        rightButton = (Button) findViewById(R.id.title_right_btn);
        leftButton = (Button) findViewById(R.id.title_left_btn);
        addDeviceView = (View) findViewById(R.id.ll_add_device);
        editNicknameView = findViewById(R.id.ll_edit_nickname);
        addOrEditView = findViewById(R.id.ll_add_or_edit);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_device_list;
    }

    @Override
    public void onBackPressed() {
        // A true result from exitEditMode means the press was used to leave edit mode, so the
        // activity stays open. A false result falls through to the normal back handling.
        if (!mAction.exitEditMode()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleBarTitle(R.string.device_list);

        // The right button is null-checked because the layout may not contain it. The same lookup
        // can leave rightButton unset.
        if (rightButton != null) {
            rightButton.setBackgroundResource(R.color.trans);
            rightButton.setText(R.string.edit1);
            rightButton.setVisibility(View.VISIBLE);
        }

        // addDeviceView is used without a null check, so initViews must already have found
        // R.id.ll_add_device when this line runs.
        addDeviceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open("SecurityGuard://device/bind");
            }
        });
    }
}
