/*
 * Edits a device's do-not-disturb time slots in one of two formats, chosen by the current device's
 * DC value. The old format has three "HH:mm-HH:mm" slots, each with a boolean switch. The new
 * format has four "HH:mm-HH:mm-weeks" slots, each with an open flag of 2 or 1. showSetting turns a
 * Setting into the shared entities list, one row per slot: type 1 for a filled slot and type 2 for
 * an empty add row. Tapping a row goes through editDndSlot. In the old format the result comes
 * back through a dialog callback; in the new format it comes back through onActivityResult at
 * clickedPosition. OK copies the stored setting, writes every slot into the copy and passes both
 * settings to the presenter.
 */
package com.lanlerio.aqsh.ui.fun.dnd;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TimePicker;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapterImpl;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.github.mzule.activityrouter.annotation.Router;
import com.github.mzule.activityrouter.router.Routers;
import com.lanlerio.aqsh.config.device.DeviceModels;
import com.lanlerio.aqsh.data.entity.Setting;
import com.lanlerio.aqsh.ui.common.core.BaseActivity;
import com.lanlerio.aqsh.ui.common.dialog.TimeRangeDialog;
import com.lanlerio.aqsh.ui.model.BaseMultiEntity;
import com.lanlerio.aqsh.utils.StringUtils;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.DateUtils2;

import app.core.util.callback.Callback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

@Router("device/dnd")
public class DndActivity1 extends BaseActivity<DndSettingPresenter> implements DndSettingView {

    /**
     * Rows for the adapter, where the list index equals the slot number. The load methods refill
     * this same list in place, so the adapter keeps a valid reference to it.
     */
    private final List<BaseMultiEntity<TimeSlot>> entities = new ArrayList<>();
    /**
     * Starts as the default setting for the current device. It is replaced only by a non-null
     * setting passed to showSetting. The save methods clone it and also pass it to the presenter
     * as the old value.
     */
    private Setting setting;
    /**
     * Index 0 is Sunday and index 6 is Saturday, matching the character positions of a slot's
     * seven-character weeks string.
     */
    private final String[] weekNames = new String[7];
    private BaseMultiItemQuickAdapter<BaseMultiEntity<TimeSlot>, BaseViewHolder> adapter;
    /**
     * Row waiting for the new-format chooser result. editDndSlot sets it and onActivityResult
     * reads it.
     */
    private int clickedPosition;

    /**
     * 是否使用新的dnd
     */
    private boolean isNewDnd() {
        // Read fresh from the current device on each call. DC equal to 2 selects the four-slot
        // format with weekdays; any other value selects the three-slot format.
        return getApp().getCurrentDevice().DC == 2;
    }

    @Override
    public DndSettingPresenter getAction() {
        return new DndSettingPresenter(this);
    }

    @Override
    protected void initViews() {
        super.initViews();

        if (!DeviceModels.isDndModel(getApp().getCurrentDevice().model)) {
            setTitleBarTitle(R.string.dnd2);
        } else {
            setTitleBarTitle(R.string.dnd);
        }

        weekNames[0] = getString(R.string.sunday);
        weekNames[1] = getString(R.string.monday);
        weekNames[2] = getString(R.string.tuesday);
        weekNames[3] = getString(R.string.wednesday);
        weekNames[4] = getString(R.string.thursday);
        weekNames[5] = getString(R.string.friday);
        weekNames[6] = getString(R.string.saturday);

        // Keeps a usable base setting for saving even before the presenter delivers one through
        // showSetting.
        setting = Setting.initDefaultSetting(getApp().getCurrentDevice().did);

        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The OK button picks the save path from the same DC check that chose the row
                // layout, so the slot count and the string format stay consistent.
                if (isNewDnd()) {
                    saveNewSettings();
                } else {
                    saveOldSettings();
                }
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter = new BaseMultiItemQuickAdapterImpl<BaseMultiEntity<TimeSlot>, BaseViewHolder>(entities) {

            @Override
            public void initItemTypes() {
                // Type 1 renders a filled slot with a time range and a switch. Type 2 renders the
                // empty add row.
                addItemType(1, R.layout.device_item_dnd);
                addItemType(2, R.layout.device_item_dnd_add);
            }

            @Override
            protected void convert(BaseViewHolder holder, final BaseMultiEntity<TimeSlot> item) {
                if (item.getItemType() == 1) {
                    holder.setText(R.id.data, String.format(Locale.getDefault(), "%1$s - %2$s", item.t.startTime, item.t.endTime));
                    // The listener is cleared before setChecked. Otherwise a recycled holder's old
                    // listener would fire and write this item's state into the entity it was bound
                    // to before.
                    holder.setOnCheckedChangeListener(R.id.switch_compat, null);
                    holder.setChecked(R.id.switch_compat, item.t.enabled);
                    holder.setSelected(R.id.data, item.t.enabled);
                    // 注册开关点击事件
                    holder.setOnCheckedChangeListener(R.id.switch_compat, new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // Toggling only changes the in-memory slot. Nothing is stored until OK
                            // is pressed.
                            item.t.enabled = isChecked;
                            holder.setChecked(R.id.switch_compat, item.t.enabled);
                        }
                    });

                    if (isNewDnd()) {
                        holder.setGone(R.id.tv_week, true);
                        String weeks = "";
                        // 星期
                        if (!TextUtils.isEmpty(item.t.weeks)) {
                            // The weeks string "0111110" (Monday to Friday) is shown as a single
                            // weekday label. Any other pattern lists the selected day names, each
                            // followed by a space. For example, "1000001" gives the Sunday name, a
                            // space, the Saturday name and a space.
                            if ("0111110".equals(item.t.weeks)) {
                                weeks = getString(R.string.clock_weekday);
                            } else {
                                char[] cs = item.t.weeks.toCharArray();
                                StringBuilder sb = new StringBuilder();
                                for (int i = 0; i < cs.length; i++) {
                                    if (cs[i] == '1') {
                                        sb.append(weekNames[i]);
                                        sb.append(" ");
                                    }
                                }
                                weeks = sb.toString();
                            }
                        }
                        holder.setText(R.id.tv_week, weeks);
                    }
                }
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The bounds check guards against click positions that no longer match the entity
                // list.
                if (position >= 0 && position < entities.size()) {
                    final BaseMultiEntity item = entities.get(position);
                    if (item.t != null && item.getItemType() == 1) {
                        // For a filled row the callback copies start, end and enabled into the
                        // existing slot. It only fires from the old-format dialog; new-format
                        // results arrive in onActivityResult.
                        editDndSlot((TimeSlot) item.t, new Callback<TimeSlot>() {
                            @Override
                            public void call(TimeSlot t) {
                                ((TimeSlot) item.t).startTime = t.startTime;
                                ((TimeSlot) item.t).endTime = t.endTime;
                                ((TimeSlot) item.t).enabled = t.enabled;
                                DndActivity1.this.adapter.notifyDataSetChanged();
                            }
                        }, position);
                    } else {
                        // The limit matches the slot count. New format accepts positions 0 to 3
                        // and old format accepts 0 to 2. A later position shows the overflow toast
                        // instead of opening the editor.
                        if (position > (isNewDnd() ? 3 : 2)) {
                            showShortToast(R.string.count_overflow);
                        } else {
                            editDndSlot((TimeSlot) item.t, new Callback<TimeSlot>() {
                                @Override
                                public void call(TimeSlot t) {
                                    // Replaces the placeholder slot and switches the row to type
                                    // 1, so it renders as a filled slot after the refresh.
                                    item.t = t;
                                    item.type = 1;
                                    DndActivity1.this.adapter.notifyDataSetChanged();
                                }
                            }, position);
                        }
                    }
                }
            }
        });
        // Runs after the list is laid out. If no setting has arrived by then, showSetting(null)
        // fills the list with empty add rows so the screen is not blank.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (entities.isEmpty()) {
                    showSetting(null);
                }
            }
        });

        if (isNewDnd()) {
            findViewById(R.id.tv_dnd_tip2).setVisibility(View.GONE);
            findViewById(R.id.tv_dnd_tip3).setVisibility(View.GONE);
        }
    }

    /**
     * One slot. startTime and endTime are "HH:mm" strings, and both are null on an add row. weeks
     * holds seven 0/1 flags starting at Sunday, and only the new format sets it.
     */
    private class TimeSlot {

        private String startTime;
        private String endTime;
        private boolean enabled;

        //New only
        private String weeks;

        TimeSlot(String startTime, String endTime, boolean enabled) {
            this.startTime = startTime;
            this.endTime = endTime;
            this.enabled = enabled;
        }

        TimeSlot(String startTime, String endTime, boolean enabled, String weeks) {
            this.startTime = startTime;
            this.endTime = endTime;
            this.enabled = enabled;
            this.weeks = weeks;
        }
    }

    /**
     * Pre-fills the editor with the slot's current times, or 00:00 to 00:00 for an empty slot. In
     * the new format timeSlot.weeks is read, so the slot must be non-null. The load methods and
     * onActivityResult always give each row a TimeSlot object.
     */
    private void editDndSlot(@Nullable final TimeSlot timeSlot, final Callback<TimeSlot> callBack, final int position) {
        int startHour = 0;
        int startMinute = 0;
        int endHour = 0;
        int endMinute = 0;
        if (timeSlot != null && !TextUtils.isEmpty(timeSlot.startTime) && !TextUtils.isEmpty(timeSlot.endTime)) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(DateUtils2.parseDateOrNow("HH:mm", timeSlot.startTime));
            // The hour and minute are taken through Calendar. For example, "22:30" yields
            // startHour 22 and startMinute 30.
            startHour = calendar.get(Calendar.HOUR_OF_DAY);
            startMinute = calendar.get(Calendar.MINUTE);

            calendar.setTime(DateUtils2.parseDateOrNow("HH:mm", timeSlot.endTime));
            endHour = calendar.get(Calendar.HOUR_OF_DAY);
            endMinute = calendar.get(Calendar.MINUTE);

        }
        if (isNewDnd()) {
            // New Dnd
            Intent intent = Routers.resolve(getContext(), "SecurityGuard://dnd_choose_date");
            // The chooser receives start hour, start minute, end hour, end minute and weeks as
            // param to param5. Request code 100 is the value onActivityResult checks.
            intent.putExtra("param", startHour);
            intent.putExtra("param2", startMinute);
            intent.putExtra("param3", endHour);
            intent.putExtra("param4", endMinute);
            intent.putExtra("param5", timeSlot.weeks);
            startActivityForResult(intent, 100);
            // Setting clickedPosition after startActivityForResult is enough, because the result
            // is delivered later on the main thread, after this method has returned.
            clickedPosition = position;
        } else {
            // Old Dnd
            new TimeRangeDialog(this, new TimeRangeDialog.TimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int startHour, int startMinute, int endHour, int endMinute) {
                    // The check compares minutes since midnight. 23:00 to 07:00 gives 1380 > 420
                    // and is rejected, so an old-format slot cannot cross midnight. Equal start
                    // and end times pass.
                    if ((startHour * 60 + startMinute) > (endHour * 60 + endMinute)) {
                        showShortMessage(R.string.begin_time_later_than_end_time);
                        return;
                    }

                    if (callBack != null) {
                        // Times are zero-padded, so 7 and 5 become "07:05". A new slot, whether
                        // null or with an empty start, is created enabled. An existing slot keeps
                        // its current switch state.
                        TimeSlot data = new TimeSlot(String.format(Locale.getDefault(), "%1$02d:%2$02d", startHour, startMinute), String.format(Locale.getDefault(), "%1$02d:%2$02d", endHour, endMinute), timeSlot == null || TextUtils.isEmpty(timeSlot.startTime) || timeSlot.enabled);

                        callBack.call(data);
                    }
                }
            }, startHour, startMinute, endHour, endMinute, true).showDialog();
        }
    }

    /**
     * 保存新Dnd设置
     */
    private void saveNewSettings() {
        Setting setting;
        try {
            // Working on a clone keeps this.setting unchanged, so the presenter gets both the old
            // and the edited values. If cloning throws, the device default is used; if the result
            // is null, a blank Setting is used.
            setting = this.setting.clone();
        } catch (Exception e) {
            e.printStackTrace();
            setting = Setting.initDefaultSetting(this.setting.did);
        }

        if (setting == null) {
            setting = new Setting();
        }

        // A filled slot is stored as start-end-weeks, for example "22:00-07:00-0111110", with open
        // 2 when enabled and 1 when not. An empty or missing row is stored as
        // DEFAULT_TIME_SLOT_NEW with open 1.
        if (entities.size() > 0 && entities.get(0).t != null && !TextUtils.isEmpty(entities.get(0).t.startTime) && !TextUtils.isEmpty(entities.get(0).t.endTime)) {
            setting.new_dnd1 = entities.get(0).t.startTime + "-" + entities.get(0).t.endTime + "-" + entities.get(0).t.weeks;
            setting.new_dnd1_open = entities.get(0).t.enabled ? 2 : 1;
        } else {
            setting.new_dnd1 = Setting.DEFAULT_TIME_SLOT_NEW;
            setting.new_dnd1_open = 1;
        }
        if (entities.size() > 1 && entities.get(1).t != null && !TextUtils.isEmpty(entities.get(1).t.startTime) && !TextUtils.isEmpty(entities.get(1).t.endTime)) {
            setting.new_dnd2 = entities.get(1).t.startTime + "-" + entities.get(1).t.endTime + "-" + entities.get(1).t.weeks;
            setting.new_dnd2_open = entities.get(1).t.enabled ? 2 : 1;
        } else {
            setting.new_dnd2 = Setting.DEFAULT_TIME_SLOT_NEW;
            setting.new_dnd2_open = 1;
        }
        if (entities.size() > 2 && entities.get(2).t != null && !TextUtils.isEmpty(entities.get(2).t.startTime) && !TextUtils.isEmpty(entities.get(2).t.endTime)) {
            setting.new_dnd3 = entities.get(2).t.startTime + "-" + entities.get(2).t.endTime + "-" + entities.get(2).t.weeks;
            setting.new_dnd3_open = entities.get(2).t.enabled ? 2 : 1;
        } else {
            setting.new_dnd3 = Setting.DEFAULT_TIME_SLOT_NEW;
            setting.new_dnd3_open = 1;
        }
        if (entities.size() > 3 && entities.get(3).t != null && !TextUtils.isEmpty(entities.get(3).t.startTime) && !TextUtils.isEmpty(entities.get(3).t.endTime)) {
            setting.new_dnd4 = entities.get(3).t.startTime + "-" + entities.get(3).t.endTime + "-" + entities.get(3).t.weeks;
            setting.new_dnd4_open = entities.get(3).t.enabled ? 2 : 1;
        } else {
            setting.new_dnd4 = Setting.DEFAULT_TIME_SLOT_NEW;
            setting.new_dnd4_open = 1;
        }

        // The presenter receives the untouched original first and the edited copy second.
        mAction.saveNewDndSettings(this.setting, setting);
    }

    /**
     * 保存旧Dnd设置
     */
    private void saveOldSettings() {
        Setting setting;
        try {
            // Uses the same clone-and-fallback steps as saveNewSettings, so this.setting stays the
            // old value.
            setting = this.setting.clone();
        } catch (Exception e) {
            e.printStackTrace();
            setting = Setting.initDefaultSetting(this.setting.did);
        }

        if (setting == null) {
            setting = new Setting();
        }

        // An old-format slot is stored as start-end, for example "22:00-23:30", with a boolean
        // switch. An empty row is stored as DEFAULT_TIME_SLOT and switched off.
        if (entities.size() > 0 && entities.get(0).t != null && !TextUtils.isEmpty(entities.get(0).t.startTime) && !TextUtils.isEmpty(entities.get(0).t.endTime)) {
            setting.dnd1 = entities.get(0).t.startTime + "-" + entities.get(0).t.endTime;
            setting.dnd1open = entities.get(0).t.enabled;
        } else {
            setting.dnd1 = Setting.DEFAULT_TIME_SLOT;
            setting.dnd1open = false;
        }
        if (entities.size() > 1 && entities.get(1).t != null && !TextUtils.isEmpty(entities.get(1).t.startTime) && !TextUtils.isEmpty(entities.get(1).t.endTime)) {
            setting.dnd2 = entities.get(1).t.startTime + "-" + entities.get(1).t.endTime;
            setting.dnd2open = entities.get(1).t.enabled;
        } else {
            setting.dnd2 = Setting.DEFAULT_TIME_SLOT;
            setting.dnd2open = false;
        }
        if (entities.size() > 2 && entities.get(2).t != null && !TextUtils.isEmpty(entities.get(2).t.startTime) && !TextUtils.isEmpty(entities.get(2).t.endTime)) {
            setting.dnd3 = entities.get(2).t.startTime + "-" + entities.get(2).t.endTime;
            setting.dnd3open = entities.get(2).t.enabled;
        } else {
            setting.dnd3 = Setting.DEFAULT_TIME_SLOT;
            setting.dnd3open = false;
        }

        mAction.saveDndSettings(this.setting, setting);
    }

    /**
     * Parses each stored slot with fixed offsets. For "22:00-07:00-0111110", characters 0 to 5
     * give "22:00", 6 to 11 give "07:00" and 12 to 19 give "0111110". Open is true only when the
     * flag equals 2. A slot that equals DEFAULT_TIME_SLOT_NEW or fails isValidNewDndSlot becomes
     * an add row.
     */
    private void loadNewSlots(Setting setting) {
        List<BaseMultiEntity<TimeSlot>> list = new ArrayList<>(4);
        if (setting != null) {
            if (!Setting.DEFAULT_TIME_SLOT_NEW.equals(setting.new_dnd1) && StringUtils.isValidNewDndSlot(setting.new_dnd1)) {
                String startTime = setting.new_dnd1.substring(0, 5);
                String endTime = setting.new_dnd1.substring(6, 11);
                boolean open = setting.new_dnd1_open == 2;
                String weeks = setting.new_dnd1.substring(12, 19);
                TimeSlot timeSlot = new TimeSlot(startTime, endTime, open, weeks);
                list.add(new BaseMultiEntity<>(timeSlot, 1));
            } else {
                TimeSlot timeSlot = new TimeSlot(null, null, false);
                list.add(new BaseMultiEntity<>(timeSlot, 2));
            }

            if (!Setting.DEFAULT_TIME_SLOT_NEW.equals(setting.new_dnd2) && StringUtils.isValidNewDndSlot(setting.new_dnd2)) {
                String startTime = setting.new_dnd2.substring(0, 5);
                String endTime = setting.new_dnd2.substring(6, 11);
                boolean open = setting.new_dnd2_open == 2;
                String weeks = setting.new_dnd2.substring(12, 19);
                TimeSlot timeSlot = new TimeSlot(startTime, endTime, open, weeks);
                list.add(new BaseMultiEntity<>(timeSlot, 1));
            } else {
                TimeSlot timeSlot = new TimeSlot(null, null, false);
                list.add(new BaseMultiEntity<>(timeSlot, 2));
            }

            if (!Setting.DEFAULT_TIME_SLOT_NEW.equals(setting.new_dnd3) && StringUtils.isValidNewDndSlot(setting.new_dnd3)) {
                String startTime = setting.new_dnd3.substring(0, 5);
                String endTime = setting.new_dnd3.substring(6, 11);
                boolean open = setting.new_dnd3_open == 2;
                String weeks = setting.new_dnd3.substring(12, 19);
                TimeSlot timeSlot = new TimeSlot(startTime, endTime, open, weeks);
                list.add(new BaseMultiEntity<>(timeSlot, 1));
            } else {
                TimeSlot timeSlot = new TimeSlot(null, null, false);
                list.add(new BaseMultiEntity<>(timeSlot, 2));
            }

            if (!Setting.DEFAULT_TIME_SLOT_NEW.equals(setting.new_dnd4) && StringUtils.isValidNewDndSlot(setting.new_dnd4)) {
                String startTime = setting.new_dnd4.substring(0, 5);
                String endTime = setting.new_dnd4.substring(6, 11);
                boolean open = setting.new_dnd4_open == 2;
                String weeks = setting.new_dnd4.substring(12, 19);
                TimeSlot timeSlot = new TimeSlot(startTime, endTime, open, weeks);
                list.add(new BaseMultiEntity<>(timeSlot, 1));
            } else {
                TimeSlot timeSlot = new TimeSlot(null, null, false);
                list.add(new BaseMultiEntity<>(timeSlot, 2));
            }
        }

        // With a null setting nothing was added above, so all four rows become add rows. Every
        // new-format screen therefore has exactly four rows.
        while (list.size() < 4) {
            TimeSlot timeSlot = new TimeSlot(null, null, false);
            list.add(new BaseMultiEntity<>(timeSlot, 2));
        }

        // The list is cleared and refilled rather than replaced, because the adapter was built on
        // this same list object.
        entities.clear();
        entities.addAll(list);
    }

    /**
     * "00:00-00:00" counts as an empty slot, as does anything failing isValidDndSlot.
     * "22:00-23:30" gives start substring(0, 5), "22:00", and end substring(6), "23:30". A null
     * setting gives three add rows.
     */
    private void loadOldSlots(Setting setting) {
        List<BaseMultiEntity<TimeSlot>> list = new ArrayList<>(3);
        if (setting != null) {
            if (!"00:00-00:00".equals(setting.dnd1) && StringUtils.isValidDndSlot(setting.dnd1)) {
                list.add(new BaseMultiEntity<>(new TimeSlot(setting.dnd1.substring(0, 5), setting.dnd1.substring(6), setting.dnd1open), 1));
            } else {
                list.add(new BaseMultiEntity<>(new TimeSlot(null, null, false), 2));
            }

            if (!"00:00-00:00".equals(setting.dnd2) && StringUtils.isValidDndSlot(setting.dnd2)) {
                list.add(new BaseMultiEntity<>(new TimeSlot(setting.dnd2.substring(0, 5), setting.dnd2.substring(6), setting.dnd2open), 1));
            } else {
                list.add(new BaseMultiEntity<>(new TimeSlot(null, null, false), 2));
            }

            if (!"00:00-00:00".equals(setting.dnd3) && StringUtils.isValidDndSlot(setting.dnd3)) {
                list.add(new BaseMultiEntity<>(new TimeSlot(setting.dnd3.substring(0, 5), setting.dnd3.substring(6), setting.dnd3open), 1));
            } else {
                list.add(new BaseMultiEntity<>(new TimeSlot(null, null, false), 2));
            }
        }


        while (list.size() < 3) {
            list.add(new BaseMultiEntity<>(new TimeSlot(null, null, false), 2));
        }

        entities.clear();
        entities.addAll(list);
    }

    @Override
    public void showSetting(Setting setting) {
        // A null argument keeps the previous this.setting for saving. The rows are still rebuilt
        // from the null argument, so they all become empty add rows.
        if (setting != null) {
            this.setting = setting;
        }

        if (isNewDnd()) {
            // new dnd
            loadNewSlots(setting);
        } else {
            // old dnd
            loadOldSlots(setting);
        }
        // The rows were changed in place, so a full refresh is needed.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the chooser started by editDndSlot uses code 100. A null intent, for example from a
        // cancelled chooser, leaves the row unchanged.
        if (requestCode == 100) {
            if (data == null) {
                return;
            }
            // Missing extras default to 0, which becomes "00:00". For example, hour 22 and min 0
            // give "22:00".
            int hour = data.getIntExtra("hour", 0);
            int min = data.getIntExtra("min", 0);
            int hour2 = data.getIntExtra("hour2", 0);
            int min2 = data.getIntExtra("min2", 0);
            String weeks = data.getStringExtra("weeks");

            BaseMultiEntity entity = entities.get(clickedPosition);
            // A slot returned by the chooser is always enabled. Unlike the old-format dialog, the
            // previous switch state is not kept.
            TimeSlot t = new TimeSlot(String.format(Locale.getDefault(), "%1$02d:%2$02d", hour, min), String.format(Locale.getDefault(), "%1$02d:%2$02d", hour2, min2), true, weeks);
            entity.t = t;
            // Setting type 1 turns an add row into a filled row, so a new slot shows up after the
            // refresh.
            entity.type = 1;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.device_act_dnd1;
    }
}
