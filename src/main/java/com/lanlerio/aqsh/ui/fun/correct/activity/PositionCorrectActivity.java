/*
 * Shows the correction points set up for one device position: two fixed rows (the rl_home and
 * rl_school rows, slots 1 and 2) and a list of further custom entries, each marked as set or not
 * set. onCreate reads the DevicePosition passed under "PARAM" and asks the presenter for entries,
 * and the presenter answers through showCorrectList, which fills the fixed rows from the first two
 * entries and the list from the rest. Tapping any row opens the correction editor with the
 * position and a slot number. When that editor returns, onActivityResult asks for the entries
 * again so the statuses refresh.
 */
package com.lanlerio.aqsh.ui.fun.correct.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.github.mzule.activityrouter.annotation.Router;
import com.github.mzule.activityrouter.router.Routers;
import com.lanlerio.aqsh.data.entity.CorrectEntry;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.data.entity.DevicePosition;
import com.lanlerio.aqsh.correct.presenter.CorrectListPresenter;
import com.lanlerio.aqsh.correct.view.CorrectListAction;
import com.lanlerio.aqsh.correct.view.CorrectListView;
import com.lanlerio.aqsh.ui.common.core.BaseActivity;
import com.lanlerio.aqsh.utils.DensityUtils;
import com.lanlerio.sekyo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 点校正界面
 */
@Router("locationCorrect")
public class PositionCorrectActivity extends BaseActivity<CorrectListAction> implements CorrectListView, View
        .OnClickListener {

    /**
     * Name and status labels of the two fixed rows, filled from entries 0 and 1 in
     * showCourseList's counterpart showCorrectList.
     */
    protected TextView tvType1;
    protected TextView tvType2;
    protected TextView tvStatue1;
    protected TextView tvStatue2;
    /**
     * Add-custom button, hidden once five or more entries exist.
     */
    protected View addCustomView;
    protected RecyclerView recyclerView;
    protected View addCommonlyLayout;

    /**
     * Position from the intent; every editor launch and every reload uses it and its did.
     */
    private DevicePosition devicePosition;
    private BaseQuickAdapter<CorrectEntry, BaseViewHolder> entryAdapter;
    /**
     * Backing list shared with entryAdapter; it holds only the entries from index 2 on and is
     * cleared and refilled in place, so the adapter keeps the same list reference.
     */
    private List<CorrectEntry> correctEntries = new ArrayList<>();
    /**
     * Bounds are set in onCreate because setCompoundDrawables draws a drawable using its own
     * bounds.
     */
    private Drawable settingIcon;
    private Drawable arrowIcon;

    @Override
    public CorrectListAction getAction() {
        return new CorrectListPresenter(this);
    }

    /**
     * Status 1 shows the "set" text with settingIcon on the left and the arrow on the right; any
     * other value shows "not set" with the arrow only. The 8dp gap is converted to pixels for the
     * screen density.
     */
    private void updateStatusView(TextView tvStatue, int status) {
        if (status == 1) {
            tvStatue.setText(R.string.correct_setted);
            tvStatue.setCompoundDrawables(settingIcon, null, arrowIcon, null);
        } else {
            tvStatue.setText(R.string.correct_no_settting);
            tvStatue.setCompoundDrawables(null, null, arrowIcon, null);
        }
        tvStatue.setCompoundDrawablePadding(DensityUtils.dipToPx(getContext(), 8.0F));
    }


    @Override
    protected void initViews() {
        super.initViews();

        tvType1 = (TextView) findViewById(R.id.tv_type_1);
        tvType2 = (TextView) findViewById(R.id.tv_type_2);
        tvStatue1 = (TextView) findViewById(R.id.tv_statue_1);
        tvStatue2 = (TextView) findViewById(R.id.tv_statue_2);
        addCustomView = findViewById(R.id.tv_add_custom);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        addCommonlyLayout = findViewById(R.id.rl_add_commonly);

        // The three fixed clickable rows all go to onClick; list rows are handled by the adapter's
        // child-click listener.
        findViewById(R.id.tv_add_custom).setOnClickListener(this);
        findViewById(R.id.rl_home).setOnClickListener(this);
        findViewById(R.id.rl_school).setOnClickListener(this);
    }


    /** 打开点校正操作界面 */
    private void openCorrectPage(DevicePosition position, int num) {
        // With a null position nothing opens. The position goes under "PARAM" and the slot number
        // under "PARAM2", with request code 100.
        if (position != null) {
            Intent itent = Routers.resolve(getContext(), "SecurityGuard://correct");
            itent.putExtra("PARAM", position);
            itent.putExtra("PARAM2", num);
            startActivityForResult(itent, 100);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads for any request and result code, including a cancelled editor.
        mAction.findAllCorrects(devicePosition.did);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // 添加自定义
        if (id == R.id.tv_add_custom) {
            // A new custom slot is numbered after the two fixed slots and the existing custom
            // ones: with 2 custom entries shown, the slot is 2 + 3 = 5.
            openCorrectPage(devicePosition, correctEntries.size() + 3);
        } else if (id == R.id.rl_home) {
            openCorrectPage(devicePosition, 1);
        } else if (id == R.id.rl_school) {
            openCorrectPage(devicePosition, 2);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setTitleBarTitle(R.string.correct_position_title);

        settingIcon = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_correct_setting, getTheme());
        arrowIcon = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_arrow_right2, getTheme());

        if (settingIcon != null) {
            settingIcon.setBounds(0, 0, settingIcon.getIntrinsicWidth(), settingIcon.getIntrinsicHeight());
        }

        if (arrowIcon != null) {
            arrowIcon.setBounds(0, 0, arrowIcon.getIntrinsicWidth(), arrowIcon.getIntrinsicHeight());
        }

        // Without a position a toast is shown and the activity finishes, but the rest of onCreate
        // still runs.
        devicePosition = (DevicePosition) getIntent().getSerializableExtra("PARAM");
        if (devicePosition == null) {
            super.showShortToast(R.string.correct_no_position);
            finish();
        } else {
            // Two presenter requests: all entries for the did, and the position's corrections for
            // the device's did, didId and the current user id.
            mAction.findAllCorrects(devicePosition.did);
            Device device = getApp().getDevice(devicePosition.did);
            mAction.findPositionCorrects(device.did, device.didId, getApp().getCurrentUser().getUserId());
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        entryAdapter = new BaseQuickAdapter<CorrectEntry, BaseViewHolder>(R.layout.item_add_commonly, correctEntries) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, CorrectEntry position) {
                // Registering rl_root as a child click is what routes row taps to
                // setOnItemChildClickListener.
                baseViewHolder.addOnClickListener(R.id.rl_root);
                baseViewHolder.setText(R.id.tv_type, position.name);

                TextView textView = (TextView) baseViewHolder.getView(R.id.tv_statue);
                updateStatusView(textView, position.status);
            }
        };
        recyclerView.setAdapter(entryAdapter);
        entryAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public boolean onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.rl_root) {
                    // The bounds check skips stale positions; the editor gets the entry's own num,
                    // not the row index.
                    if (position >= 0 && position < correctEntries.size()) {
                        openCorrectPage(devicePosition, correctEntries.get(position).num);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_correct_mistake;
    }

    @Override
    public void showCorrectList(List<CorrectEntry> corrects) {
        // Clearing and notifying first means a null or empty result leaves the custom list empty.
        correctEntries.clear();
        if (entryAdapter != null) {
            entryAdapter.notifyDataSetChanged();
        }

        if (corrects == null || corrects.isEmpty()) {
            return;
        }

        CorrectEntry correctEntry1 = corrects.get(0);
        CorrectEntry correctEntry2 = corrects.get(1);

        updateStatusView(tvStatue1, correctEntry1.status);
        updateStatusView(tvStatue2, correctEntry2.status);


        tvType1.setText(correctEntry1.name);
        tvType2.setText(correctEntry2.name);

        // Five entries means 2 fixed + 3 custom; at that count the add button is hidden.
        if (corrects.size() >= 5) {
            addCustomView.setVisibility(View.GONE);
        } else {
            addCustomView.setVisibility(View.VISIBLE);
        }

        // Entries from index 2 on fill the list; for example 4 entries give 2 list rows, while 2
        // entries hide the list section.
        if (corrects.size() > 2) {
            addCommonlyLayout.setVisibility(View.VISIBLE);
            correctEntries.addAll(corrects.subList(2, corrects.size()));
            entryAdapter.notifyDataSetChanged();
        } else {
            addCommonlyLayout.setVisibility(View.GONE);
        }
    }
}
