package com.lanlerio.aqsh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlerio.aqsh.data.entity.ApnEntry;
import com.lanlerio.sekyo.R;

import java.util.List;

/**
 * The APNs the server lists for the watch's code: the name, and a check view (cb_choose_apn)
 * tagged with the row's position whose taps go to the given listener. The screen picks the row.
 */
public class ApnlistAdapter extends RecyclerView.Adapter<ApnlistAdapter.ViewHolder> {
    private final Context context;
    private List<ApnEntry> entries;
    private final View.OnClickListener listener;
    private int selectedPosition = -1;

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final View check;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_apn_name);
            check = itemView.findViewById(R.id.cb_choose_apn);
        }
    }

    public ApnlistAdapter(Context context, List<ApnEntry> entries, View.OnClickListener listener) {
        this.context = context;
        this.entries = entries;
        this.listener = listener;
    }

    public void setData(List<ApnEntry> entries) {
        this.entries = entries;
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /** -1 clears the choice. The caller refreshes the rows. */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_apn, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.name.setText(entries.get(position).apnname);
        holder.check.setTag(position);
        holder.check.setSelected(position == selectedPosition);
        holder.check.setOnClickListener(listener);
    }

    @Override
    public int getItemCount() {
        return entries == null ? 0 : entries.size();
    }
}
