package com.lanlerio.aqsh.msgCenter.msgType;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mzule.activityrouter.annotation.Router;
import com.lanlerio.aqsh.data.entity.AlarmInfo;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.ui.common.core.BaseStatusLayoutActivity;
import com.lanlerio.sekyo.R;

/**
 * The message center: a watch's alarms (SOS, low battery, safe zone, removal, fall, home/school,
 * authorization codes), from the local table in pages of 40. PARAM (int) is the type shown, all
 * by default; PARAM2 (boolean) pulls the newer alarms from the server first; PARAM3 is the did,
 * the current watch when empty. The filter row and the refresh button reopen the list with the
 * new type or with the server pull.
 */
@Router(value = "device/alarmInfo", intParams = {"PARAM"}, booleanParams = {"PARAM2"}, stringParams = {"PARAM3"})
public class AlarmInfoActivity extends BaseStatusLayoutActivity<AlarmPresenter> implements AlarmView {

    /** AlarmPresenter lists every type for the filter values 7 and 8. */
    public static final int FILTER_ALL = 8;

    private static final int[][] FILTERS = {
            {FILTER_ALL, R.id.alarm_filter_all},
            {AlarmInfo.TYPE_SOS, R.id.alarm_filter_sos},
            {AlarmInfo.TYPE_LOWER_BATTERY, R.id.alarm_filter_battery},
            {AlarmInfo.TYPE_OUT_OF_RANGE, R.id.alarm_filter_safezone},
            {AlarmInfo.TYPE_WATCH_REMOVE, R.id.alarm_filter_remove},
            {AlarmInfo.TYPE_FALL, R.id.alarm_filter_fall},
            {AlarmInfo.TYPE_DEVICE_AUTHCODE, R.id.alarm_filter_authcode}};

    private RecyclerView recyclerView;

    @Override
    public int getLayoutId() {
        return R.layout.act_alarm_info;
    }

    @Override
    public String getTitleString() {
        return getString(R.string.message_center);
    }

    @Override
    public int getStatusContainerId() {
        return R.id.status_layout;
    }

    @Override
    protected void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        super.initViews();
        RadioGroup filters = (RadioGroup) findViewById(R.id.alarm_filter);
        for (int[] filter : FILTERS) {
            if (filter[0] == getAlarmFilterType()) {
                ((RadioButton) findViewById(filter[1])).setChecked(true);
            }
        }
        filters.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int[] filter : FILTERS) {
                    if (filter[1] == checkedId && filter[0] != getAlarmFilterType()) {
                        reopen(filter[0], false);
                    }
                }
            }
        });
        findViewById(R.id.iv_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reopen(getAlarmFilterType(), true);
            }
        });
    }

    /** The list keeps its pages in the presenter, so a new type or a server pull opens it afresh. */
    private void reopen(int type, boolean fetch) {
        Intent intent = new Intent(getIntent());
        intent.putExtra("PARAM", type);
        intent.putExtra("PARAM2", fetch);
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    public AlarmPresenter getAction() {
        return new AlarmPresenter(this);
    }

    @Override
    public Device findDeviceById(String did) {
        return getApp().findDeviceByDid(did);
    }

    @Override
    public int getAlarmFilterType() {
        return getIntent().getIntExtra("PARAM", FILTER_ALL);
    }

    @Override
    public int getAlarmIconRes(int type) {
        switch (type) {
            case AlarmInfo.TYPE_SOS:
                return R.drawable.device_ic_unread_sos;
            case AlarmInfo.TYPE_LOWER_BATTERY:
                return R.drawable.device_ic_unread_battery;
            case AlarmInfo.TYPE_OUT_OF_RANGE:
            case AlarmInfo.TYPE_INTO_RANGE:
                return R.drawable.device_ic_unread_safezone;
            case AlarmInfo.TYPE_WATCH_REMOVE:
                return R.drawable.device_ic_unread_remove;
            case AlarmInfo.TYPE_FALL:
                return R.drawable.device_ic_unread_fall;
            case AlarmInfo.TYPE_HOME_SCHOOL:
                return R.drawable.device_ic_unread_jxsh_in;
            case AlarmInfo.TYPE_HOME_SCHOOL_OUT:
                return R.drawable.device_ic_unread_jxsh_out;
            case AlarmInfo.TYPE_DEVICE_AUTHCODE:
                return R.drawable.device_ic_unread_authcode;
            default:
                return R.drawable.ic_item_alarm_info;
        }
    }

    @Override
    public FragmentManager getDialogFragmentManager() {
        return getSupportFragmentManager();
    }

    @Override
    public String getAlarmDeviceId() {
        return getIntent().getStringExtra("PARAM3");
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }
}
