package com.lanlerio.aqsh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlerio.aqsh.data.entity.CacheCmdEntry;

import java.util.List;

/**
 * The commands the server holds for the watch: one row each, the command text over the time it was sent.
 */
public class CacheCmdAdapter extends RecyclerView.Adapter<CacheCmdAdapter.ViewHolder> {
    private final Context context;
    private List<CacheCmdEntry> entries;

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView cmd;
        final TextView time;

        ViewHolder(View itemView) {
            super(itemView);
            cmd = itemView.findViewById(android.R.id.text1);
            time = itemView.findViewById(android.R.id.text2);
        }
    }

    public CacheCmdAdapter(Context context, List<CacheCmdEntry> entries) {
        this.context = context;
        this.entries = entries;
    }

    public void setData(List<CacheCmdEntry> entries) {
        this.entries = entries;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CacheCmdEntry entry = entries.get(position);
        holder.cmd.setText(entry.cmd);
        holder.time.setText(entry.create_time);
    }

    @Override
    public int getItemCount() {
        return entries == null ? 0 : entries.size();
    }
}
