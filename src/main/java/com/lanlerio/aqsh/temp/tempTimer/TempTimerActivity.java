/*
 * Shows exactly two timer slots for the current device and lets the user switch each one on or off
 * or edit its time. The list starts with two blank entries, which showEntries then overwrites with
 * cached data and later with server data from the presenter. Tapping a slot stores its index in
 * selectedPosition, and both the toggle undo and the edit result write back to that index. Edits
 * go to the setting screen with request code 100 and come back through onActivityResult, which
 * updates the slot and saves it.
 */
package com.lanlerio.aqsh.temp.tempTimer;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.github.mzule.activityrouter.annotation.Router;
import com.github.mzule.activityrouter.router.Routers;
import com.lanlerio.aqsh.data.entity.BTTimerMeasureEntry;
import com.lanlerio.aqsh.ui.common.core.BaseRefreshActivity;
import com.lanlerio.sekyo.R;

import java.util.ArrayList;
import java.util.List;

@Router("tempTimer")
public class TempTimerActivity extends BaseRefreshActivity<TempTimerAction> implements TempTimerView {

    /**
     * Holds two slots after onCreate; later code only replaces them with set() and never adds or
     * removes any.
     */
    private List<BTTimerMeasureEntry> entries = new ArrayList<>(2);
    /**
     * Index of the slot last tapped; toggleEntryOpen and onActivityResult both write to this slot.
     */
    private int selectedPosition;

    private void addDefaultEntries(){
        entries.add(new BTTimerMeasureEntry());
        entries.add(new BTTimerMeasureEntry());
    }

    @Override
    public RecyclerView.Adapter createAdapter() {
        BaseQuickAdapter adapter = new BaseQuickAdapter<BTTimerMeasureEntry, BaseViewHolder>(
                R.layout.recycler_item_temp_timer,
                entries
        ) {
            @Override
            protected void convert(BaseViewHolder helper, BTTimerMeasureEntry item) {
                // A slot counts as set only when it has a time; an unset slot hides time, repeat
                // label and switch and shows only the setting prompt.
                boolean isSetting = !TextUtils.isEmpty(item.time);
                String time = isSetting ? item.time : "";
                boolean isOpen = isSetting && item.open == 1;
                // type 0 shows the daily label; any other value shows once.
                int times = item.type == 0 ? R.string.daily : R.string.once;

                helper.setGone(R.id.temp_item_tv_time, isSetting);
                helper.setGone(R.id.temp_item_tv_count, isSetting);
                helper.setGone(R.id.temp_item_switch, isSetting);
                helper.setGone(R.id.temp_item_tv_setting_timer, !isSetting);
                helper.setText(R.id.temp_item_tv_time, time);
                helper.setText(R.id.temp_item_tv_count, times);
                helper.setChecked(R.id.temp_item_switch, isOpen);
                helper.addOnClickListener(R.id.temp_item_switch);
                helper.addOnClickListener(R.id.temp_item_tv_time);
                helper.addOnClickListener(R.id.temp_item_tv_setting_timer);
            }
        };

        adapter.setOnItemChildClickListener((baseQuickAdapter, view, position) -> {
            // Positions outside the two slots are ignored and the click is not consumed.
            if(position < 0 || position >= entries.size()){
                return false;
            }

            BTTimerMeasureEntry entry = entries.get(position);

            switch (view.getId()){
                case R.id.temp_item_switch:
                    selectedPosition = position;

                    // Flips open before the request so the switch matches the tap; saveEntry is
                    // told to flip it back if the server rejects it.
                    entry.open = entry.open == 0?1:0;

                    mAction.saveEntry(entry, true);

                    break;
                case R.id.temp_item_tv_time:
                    selectedPosition = position;

                    Intent intent = Routers.resolve(getContext(), "SecurityGuard://tempTimerSetting");
                    // Passes the existing entry so the setting screen starts from its time and
                    // type, and the returned entry keeps its time_id.
                    intent.putExtra("param", entry);
                    startActivityForResult(intent, 100);

                    break;
                case R.id.temp_item_tv_setting_timer:
                    selectedPosition = position;

                    // No entry is passed, so the setting screen builds a new one without a
                    // time_id.
                    openForResult("SecurityGuard://tempTimerSetting", 100);

                    break;
            }

            return true;
        });

        return adapter;
    }

    @Override
    public TempTimerAction getAction() {
        return new TempTimerPresenter(this);
    }

    @Override
    public String getTitleString() {
        return getString(R.string.temp_new_temp_setting_timer_measure);
    }

    @Override
    public void toggleEntryOpen() {
        // Runs when the server rejects a toggle, so flipping again restores the state before the
        // tap: 1 became 0 on the tap and goes back to 1 here.
        BTTimerMeasureEntry item = entries.get(selectedPosition);
        item.open = item.open == 0?1:0;

        reload();
    }

    @Override
    public void showEntries(List<BTTimerMeasureEntry> entries) {
        // Null or empty input leaves both slots as they are; one entry fills only slot 0, and a
        // longer list supplies only its first two.
        if(entries != null && !entries.isEmpty()){
            if(entries.size() == 1){
                this.entries.set(0, entries.get(0));
            } else {
                this.entries.set(0, entries.get(0));
                this.entries.set(1, entries.get(1));
            }
        }

        reload();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // -1 is Activity.RESULT_OK, which the setting screen sets on save; leaving with back sends
        // no such result and changes nothing.
        if(requestCode == 100 && resultCode == -1) {
            if(data != null) {
                BTTimerMeasureEntry timerMeasureEntry = (BTTimerMeasureEntry) data.getSerializableExtra("param");

                if ( timerMeasureEntry != null) {
                    entries.set(selectedPosition, timerMeasureEntry);

                    reload();

                    // This is not a toggle, so nothing is flipped back on rejection and the slot
                    // keeps the edited values.
                    mAction.saveEntry(timerMeasureEntry, false);
                }
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The blank slots must exist before loadEntries, because showEntries calls set() at
        // indexes 0 and 1 and set() throws on a shorter list.
        addDefaultEntries();
        mAction.loadEntries();
    }
}
