/*
 * Shows the latest blood pressure and pm reading for the current device and lets the user start a
 * measurement. Fetching is left to BpmBloodPressureAction: the fragment starts its polling when
 * the page becomes visible or resumes while visible, and unregisters queryBloodPress when
 * invisible or paused. updatePressure renders a reading, or the no-data state for null. The start
 * click sends a measure command for the current device, and the setting click opens
 * BpmBloodPressureActivity.
 */
package com.lanlerio.aqsh.fragment.old;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lanlerio.aqsh.action.old.BpmBloodPressureAction;
import com.lanlerio.aqsh.activity.old.BpmBloodPressureActivity;
import com.lanlerio.aqsh.data.entity.BpmBloodPressure;
import com.lanlerio.aqsh.ui.common.core.BaseLazyFragment;
import com.lanlerio.aqsh.utils.DeviceFeatureChecks;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.log.LogHelper;

public class BpmBloodPressureFragment extends BaseLazyFragment<BpmBloodPressureAction> implements View.OnClickListener {
    TextView maxPressureView;
    TextView minPressureView;
    TextView dataView;
    TextView qualityView;
    View startView;


    public static BpmBloodPressureFragment newInstance() {
        BpmBloodPressureFragment frag = new BpmBloodPressureFragment();
        return frag;
    }

    @Override
    protected void findViews(View v) {
        super.findViews(v);
        maxPressureView = v.findViewById(R.id.tv_max_pressure);
        minPressureView = v.findViewById(R.id.tv_min_pressure);
        dataView = v.findViewById(R.id.tv_data);
        qualityView = v.findViewById(R.id.tv_quality);
        startView = v.findViewById(R.id.start);

        // Both clicks go to this fragment's onClick; start is wired even when it is later hidden.
        v.findViewById(R.id.start).setOnClickListener(this);
        v.findViewById(R.id.setting).setOnClickListener(this);
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        LogHelper.printLog("----------onInvisible----------不可见");
        if (action != null) {
            action.unRegisterSubscription("queryBloodPress");
            // Leaving the page also stops the action's polling, while onPause only unregisters
            // queryBloodPress.
            action.stopPolling();
        }
    }

    @Override
    public void onVisible() {
        super.onVisible();
        if (action != null) {
            LogHelper.printLog("----------onResume----------可见");
            action.startPolling();
        }
    }

    @Override
    public BpmBloodPressureAction getAction() {
        return new BpmBloodPressureAction(this);
    }

    public void updatePressure(@Nullable BpmBloodPressure pressure) {
        LogHelper.info("更新血压心率数据");
        if (pressure != null) {
            maxPressureView.setText(String.valueOf(pressure.pcp));
            minPressureView.setText(String.valueOf(pressure.pdp));
            dataView.setText(String.valueOf(pressure.pm));
            // pm above 100 rates higher, below 60 lower, and 60 to 100 inclusive normal; e.g. 100
            // is normal, 101 higher, 59 lower.
            if (pressure.pm > 100) {
                qualityView.setText(R.string.higher);
            } else if (pressure.pm < 60) {
                qualityView.setText(R.string.lower);
            } else {
                qualityView.setText(R.string.normal);
            }
        } else {
            maxPressureView.setText(R.string.no_data);
            minPressureView.setText(R.string.no_data);
            dataView.setText(R.string.no_data);
            // The rating text is cleared rather than set to no_data.
            qualityView.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting:
                startActivity(new Intent(getContext(), BpmBloodPressureActivity.class));
                break;
            case R.id.start:
                // Uses the device that is current at click time.
                action.sendMeasureCommand(getApp().getCurrentDevice());
                break;
            default:
                break;
        }

    }


    @Override
    public void onPause() {
        super.onPause();
        LogHelper.printLog("----------onPause----------不可见");
        if (action != null) {
            action.unRegisterSubscription("queryBloodPress");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts polling on resume only for the page the user is on.
        if (getUserVisibleHint()) {
            LogHelper.printLog("----------onResume----------可见");
            if (action != null) {
                action.startPolling();
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Starts in the no-data state until a reading is passed to updatePressure.
        updatePressure(null);

        // The start button shows only when isClEnabled holds for the current device; when gone it
        // cannot be clicked.
        if (DeviceFeatureChecks.isClEnabled(getApp().getCurrentDevice())) {
            startView.setVisibility(View.VISIBLE);
        } else {
            startView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.frag_bpm_blood;
    }
}
