/*
 * Settings screen for body temperature: it lists automatic measurement, optional timer and alarm
 * entries, and a Celsius/Fahrenheit unit choice. The unit arrives as the param intent extra, is
 * saved through TempSettingAction whenever the radio group changes, and is returned as param with
 * RESULT_OK when the screen finishes. Automatic measurement values come from loadSettings through
 * onBodyTempSetInfo, and the result of the auto measure screen can update them. Row taps are
 * dispatched by item type, not position, because rows 2 and 3 exist only for devices that pass
 * their feature checks.
 */
package com.lanlerio.aqsh.temp.tempSetting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.github.mzule.activityrouter.annotation.Router;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.ui.common.core.BaseRefreshActivity;
import com.lanlerio.aqsh.utils.DeepLinkBuilder;
import com.lanlerio.aqsh.utils.DeviceFeatureChecks;
import com.lanlerio.sekyo.R;

import java.util.ArrayList;
import java.util.List;

@Router(value = "tempSetting", intParams = "param")
public class TempSettingActivity
        extends BaseRefreshActivity<TempSettingAction>
        implements TempSettingView,
        RadioGroup.OnCheckedChangeListener
{
    /**
     * Stays false until onBodyTempSetInfo runs once, whatever the outcome. Until then, tapping the
     * auto measure row shows a failure toast.
     */
    private boolean canAutoMeasure = false;
    private int autoMeasureOpen;
    private int autoMeasureHours;

    //0 : 摄氏度   1：华氏度
    private int tempUnit;

    private List<SettingItem2> settingItems = new ArrayList<>();

    private void readIntentParam()
    {
        // A missing extra means Celsius (0).
        tempUnit = getIntent().getIntExtra("param", 0);
    }

    private void buildSettingItems()
    {
        Device device = getApp().getCurrentDevice();

        // Types 1 and 4 are always present, so the list has two to four rows. For example, a
        // device with only the timer feature gets types 1, 2 and 4.
        settingItems.add(new SettingItem2(1, R.string.temp_new_auto_measure));
        if (DeviceFeatureChecks.isTmEnabled(device))
        {
            settingItems.add(new SettingItem2(2, R.string.temp_new_temp_setting_timer_measure));
        }

        if (DeviceFeatureChecks.isBwEnabled(device))
        {
            settingItems.add(new SettingItem2(3, R.string.temp_new_temp_exception_alarm));
        }

        settingItems.add(new SettingItem2(4, R.string.temp_new_temp_temp_unit));

        // tempUnit must already be read before this reload, because binding uses it to pick the
        // radio selection.
        reload();
    }

    @Override
    public void onBodyTempSetInfo(int open, int hours)
    {
        // Any call, including the 0 and 0 fallbacks, enables the auto measure row with the values
        // passed in.
        canAutoMeasure = true;
        autoMeasureOpen = open;
        autoMeasureHours = hours;
    }

    @Override
    public RecyclerView.Adapter createAdapter()
    {
        BaseQuickAdapter<SettingItem2, BaseViewHolder> adapter = new BaseQuickAdapter<SettingItem2,
                BaseViewHolder>(
                R.layout.recycler_item_temp_setting, settingItems)
        {
            //布局初始化
            @Override
            protected void convert(BaseViewHolder holder, SettingItem2 item)
            {
                // Computed for every row, but it only matters for the type 4 row, where the radio
                // group is shown.
                int rbCheckId = tempUnit == 0 ? R.id.act_temp_rb_c : R.id.act_temp_rb_f;
                holder.addOnClickListener(R.id.temp_item_tv_name);
                holder.setText(R.id.temp_item_tv_name, getString(item.titleRes));
                // The two visibility calls test opposite conditions on type 4, so each row shows
                // either the arrow or the radio group.
                holder.setGone(R.id.temp_item_iv_arrow, item.type != 4);
                holder.setGone(R.id.temp_item_rg, item.type == 4);
                holder.n(R.id.temp_item_rg, rbCheckId);
                holder.r(R.id.temp_item_rg, TempSettingActivity.this);
            }
        };
        //条目点击事件
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener()
        {
            @Override
            public boolean onItemChildClick(BaseQuickAdapter adapter, View view, int position)
            {
                if (view.getId() == R.id.temp_item_tv_name)
                {
                    // An out-of-range position does nothing, but the click is still reported as
                    // handled.
                    if (position < 0 || position >= settingItems.size())
                        ;
                    else
                    {
                        // Type 4 has no case here; its changes arrive through onCheckedChanged.
                        int type = settingItems.get(position).type;

                        switch (type)
                        {
                            case 1:
                            {
                                if (canAutoMeasure)
                                {
                                    DeepLinkBuilder builder = DeepLinkBuilder.create();
                                    builder.setPath("tempAutoMeasure");
                                    builder.addParam("param", autoMeasureOpen);
                                    builder.addParam("param2", autoMeasureHours);
                                    // onActivityResult matches request code 100 to read back param
                                    // and param2.
                                    openForResult(builder.build(), 100);
                                } else
                                {
                                    showShortToast(R.string.failed);
                                }
                                break;
                            }
                            case 2:
                            {
                                open("SecurityGuard://tempTimer");
                                break;
                            }
                            case 3:
                            {
                                DeepLinkBuilder builder = DeepLinkBuilder.create();
                                builder.setPath("tempExceptionAlarm");
                                builder.addParam("param", tempUnit);

                                open(builder.build());
                                break;
                            }
                        }
                    }

                    return true;
                }

                return false;
            }
        });

        return adapter;
    }

    @Override
    public void finish()
    {
        Intent i = getIntent();
        // The intent that started this screen is reused as the result, so every exit, including
        // back, reports RESULT_OK with the current unit.
        i.putExtra("param", tempUnit);
        setResult(RESULT_OK, i);

        super.finish();
    }

    @Override
    public String getTitleString()
    {
        return getString(R.string.setting);
    }

    @Override
    public TempSettingAction getAction()
    {
        return new TempSettingActionImpl(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Missing extras keep the current values.
        if (requestCode == 100 && resultCode == RESULT_OK && data != null)
        {
            autoMeasureOpen = data.getIntExtra("param", autoMeasureOpen);
            autoMeasureHours = data.getIntExtra("param2", autoMeasureHours);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        switch (checkedId)
        {
            case R.id.act_temp_rb_c:
                // tempUnit is set before the save call, so finish returns the new unit whatever
                // the save's outcome.
                tempUnit = 0;
                mAction.saveTempFormat(tempUnit);
                break;
            case R.id.act_temp_rb_f:
                tempUnit = 1;
                mAction.saveTempFormat(tempUnit);
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Order matters: the unit is read before the items are built and bound, and the settings
        // load runs last.
        readIntentParam();
        buildSettingItems();
        mAction.loadSettings();
    }

}
