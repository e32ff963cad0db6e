/*
 * Shows a list of Bpm records, one row per record with its value and creation time. It keeps the
 * list it was given rather than a copy, so callers change rows by editing that list and notifying
 * the adapter.
 */
package com.lanlerio.aqsh.ui.fun.bpmhistory.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlerio.securitysdk.bean.Bpm;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.DateUtils2;

import java.util.List;

public class BpmHistoryAdapter extends RecyclerView.Adapter<BpmHistoryAdapter.HistoryHolder> {

    private Context context;
    private List<Bpm> bpms;

    public BpmHistoryAdapter(Context context, List<Bpm> bpms) {
        this.context = context;
        this.bpms = bpms;
    }

    @Override
    public HistoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HistoryHolder(LayoutInflater.from(context).inflate(R.layout.item_bpm_history, parent, false));
    }

    @Override
    public void onBindViewHolder(HistoryHolder holder, int position) {
        Bpm bpm = bpms.get(position);
        holder.dataView.setText(String.format(context.getString(R.string.bpm_setting_value_format), bpm.bpm));
        // createtime is parsed with the fixed pattern yyyy-MM-dd HH:mm:ss, shifted by DateUtils2's
        // time zone offset, then formatted with the date_time_format resource. Each record
        // therefore needs a createtime in that pattern to bind.
        holder.timeView.setText(DateUtils2.formatDate(context.getString(R.string.date_time_format), DateUtils2.addTimeZoneOffset(DateUtils2.parseDateOrThrow("yyyy-MM-dd HH:mm:ss", bpm.createtime))));
    }

    @Override
    public int getItemCount() {
        return bpms.size();
    }

    public class HistoryHolder extends RecyclerView.ViewHolder {
        TextView dataView;
        TextView timeView;

        public HistoryHolder(View itemView) {
            super(itemView);
            dataView = itemView.findViewById(R.id.bpm_history_item_data);
            timeView = itemView.findViewById(R.id.bpm_history_item_time);
        }
    }
}
