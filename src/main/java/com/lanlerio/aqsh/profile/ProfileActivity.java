/*
 * Screen where the user picks one of four profile modes for the current device and sends it.
 * initViews wires four clickable rows and the OK button, then preselects mode 1. onCreate asks the
 * presenter for the stored mode, which arrives later through onConfigLoaded and replaces that
 * selection. The selected state of the views is the only record of the chosen mode. OK reads that
 * state back into an index, shows a loading message and hands the index to saveProfileMode.
 */
package com.lanlerio.aqsh.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.github.mzule.activityrouter.annotation.Router;
import com.lanlerio.aqsh.data.entity.DeviceConfig;
import com.lanlerio.aqsh.ui.common.core.BaseActivity;
import com.lanlerio.aqsh.utils.ParseUtils;
import com.lanlerio.sekyo.R;

@Router(value = "device/profile")
public class ProfileActivity extends BaseActivity<ProfileAction> implements ProfileView, View.OnClickListener {

    private ImageView iconMode1;
    private ImageView iconMode2;
    private ImageView iconMode3;
    private ImageView iconMode4;

    private TextView labelMode1;
    private TextView labelMode2;
    private TextView labelMode3;
    private TextView labelMode4;

    @Override
    public void onConfigLoaded(DeviceConfig config) {
        // A null config leaves the current selection as it is. The stored value is a string, and 1
        // is the default passed to the parser for text that is not a number.
        if (config != null) {
            selectMode(ParseUtils.parseIntValueOrDefault(config.value, 1));
        }
    }

    @Override
    public ProfileAction getAction() {
        return new ProfilePresenter(this);
    }

    @Override
    public String getTitleString() {
        return getString(R.string.profile_title);
    }

    @Override
    protected void initViews() {
        super.initViews();
        iconMode1 = (ImageView) findViewById(R.id.iv_1);
        iconMode2 = (ImageView) findViewById(R.id.iv_2);
        iconMode3 = (ImageView) findViewById(R.id.iv_3);
        iconMode4 = (ImageView) findViewById(R.id.iv_4);

        labelMode1 = (TextView) findViewById(R.id.tv_1);
        labelMode2 = (TextView) findViewById(R.id.tv_2);
        labelMode3 = (TextView) findViewById(R.id.tv_3);
        labelMode4 = (TextView) findViewById(R.id.tv_4);

        findViewById(R.id.layout_1).setOnClickListener(this);
        findViewById(R.id.layout_2).setOnClickListener(this);
        findViewById(R.id.layout_3).setOnClickListener(this);
        findViewById(R.id.layout_4).setOnClickListener(this);

        findViewById(R.id.btn_ok).setOnClickListener(this);

        // Mode 1 stays shown until a stored mode is delivered through onConfigLoaded.
        selectMode(1);
    }

    /**
     * Clears all four icon and label pairs before selecting one, so at most one pair is ever
     * selected. Any index other than 2, 3 or 4 lands on the default branch; for example, 7 selects
     * mode 1.
     */
    private void selectMode(int index) {
        iconMode1.setSelected(false);
        labelMode1.setSelected(false);
        iconMode2.setSelected(false);
        labelMode2.setSelected(false);
        iconMode3.setSelected(false);
        labelMode3.setSelected(false);
        iconMode4.setSelected(false);
        labelMode4.setSelected(false);
        switch (index) {
            case 1:
            default:
                iconMode1.setSelected(true);
                labelMode1.setSelected(true);
                break;
            case 2:
                iconMode2.setSelected(true);
                labelMode2.setSelected(true);
                break;
            case 3:
                iconMode3.setSelected(true);
                labelMode3.setSelected(true);
                break;
            case 4:
                iconMode4.setSelected(true);
                labelMode4.setSelected(true);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_1:
                selectMode(1);
                break;
            case R.id.layout_2:
                selectMode(2);
                break;
            case R.id.layout_3:
                selectMode(3);
                break;
            case R.id.layout_4:
                selectMode(4);
                break;
            case R.id.btn_ok:
                // Rebuilds the index from the label states, starting at 1. Since selectMode leaves
                // only one label selected, the first match in the chain decides the index.
                int index = 1;
                if (labelMode2.isSelected()) {
                    index = 2;
                } else if (labelMode3.isSelected()) {
                    index = 3;
                } else if (labelMode4.isSelected()) {
                    index = 4;
                }
                // The loading message is shown before the command is handed to the presenter.
                showLoadingMsg(R.string.command_sending);
                mAction.saveProfileMode(getApp().getDevice(), index);
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stored mode is requested only after the base setup; the result comes back
        // asynchronously.
        mAction.loadProfileMode(getApp().getDevice());
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_profile;
    }
}
