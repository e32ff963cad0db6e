package com.lanlerio.aqsh.ui.fun.onoff;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mzule.activityrouter.annotation.Router;
import com.lanlerio.aqsh.data.entity.OnOffInfo;
import com.lanlerio.aqsh.ui.common.core.BaseActivity;
import com.lanlerio.sekyo.R;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The watch's timed switch-on and switch-off (OnOffInfo rows of onoff_findDidOnOffInfo): each row
 * shows whether it switches the watch on or off, its time and weekdays, and a switch. Flipping
 * the switch or picking another time saves that row (onoff_upDidOnOffInfo).
 */
@Router("device/onOff")
public class OnOffActivity extends BaseActivity<OnOffPresenter> {
    /** Row type of a timed switch-on; the other type switches the watch off. */
    public static final int TYPE_ON = 1;

    private final List<OnOffInfo> entries = new ArrayList<>();
    private RecyclerView recyclerView;
    private TextView emptyText;

    @Override
    public OnOffPresenter getAction() {
        return new OnOffPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_onoff;
    }

    @Override
    protected void initViews() {
        super.initViews();
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        emptyText = (TextView) findViewById(R.id.tv_empty);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new Adapter());
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBarTitle(R.string.onoff);
        mAction.loadOnOff(getApp().getCurrentDevice());
    }

    public void showEntries(List<OnOffInfo> list) {
        entries.clear();
        if (list != null) entries.addAll(list);
        emptyText.setVisibility(entries.isEmpty() ? View.VISIBLE : View.GONE);
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /** Redraws the rows, e.g. to put a switch back after a save failed. */
    public void refreshEntries() {
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /** "0111110" (index 0 = Sunday) as the short names of its days. */
    static String weekText(String week) {
        if (week == null) return "";
        String[] names = DateFormatSymbols.getInstance(Locale.getDefault()).getShortWeekdays();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < week.length() && i < 7; i++) {
            if (week.charAt(i) == '1') {
                if (sb.length() > 0) sb.append(' ');
                sb.append(names[i + 1]);
            }
        }
        return sb.toString();
    }

    private void pickTime(final OnOffInfo info) {
        new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                mAction.saveOnOff(getApp().getCurrentDevice(), info, info.status, hourOfDay, minute);
            }
        }, info.hour, info.mint, true).show();
    }

    private class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_onoff, parent, false);
            return new RecyclerView.ViewHolder(v) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final OnOffInfo info = entries.get(position);
            View v = holder.itemView;
            ((TextView) v.findViewById(R.id.label)).setText(info.type == TYPE_ON ? R.string.onoff_type_on : R.string.onoff_type_off);
            ((TextView) v.findViewById(R.id.tv_time)).setText(String.format(Locale.US, "%02d:%02d", info.hour, info.mint));
            ((TextView) v.findViewById(R.id.tv_week)).setText(weekText(info.week));
            SwitchCompat sw = (SwitchCompat) v.findViewById(R.id.switch_compat);
            sw.setOnCheckedChangeListener(null);
            sw.setChecked(info.status == 1);
            sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    mAction.saveOnOff(getApp().getCurrentDevice(), info, isChecked ? 1 : 0, info.hour, info.mint);
                }
            });
            v.findViewById(R.id.tv_time).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pickTime(info);
                }
            });
        }

        @Override
        public int getItemCount() {
            return entries.size();
        }
    }
}
