package com.lanlerio.aqsh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlerio.aqsh.data.entity.BabyInfo;
import com.lanlerio.aqsh.data.entity.InteractEntry;

import java.util.List;

/**
 * The interactions of the user's watches with their friends: one row each, the content over the
 * watch's name (from the baby infos given, else its did) and the time.
 */
public class InteractAdapter extends RecyclerView.Adapter<InteractAdapter.ViewHolder> {
    private final Context context;
    private List<InteractEntry> entries;
    private final List<?> babyInfos;

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView content;
        final TextView detail;

        ViewHolder(View itemView) {
            super(itemView);
            content = itemView.findViewById(android.R.id.text1);
            detail = itemView.findViewById(android.R.id.text2);
        }
    }

    public InteractAdapter(Context context, List<InteractEntry> entries, List<?> babyInfos) {
        this.context = context;
        this.entries = entries;
        this.babyInfos = babyInfos;
    }

    public void setData(List<InteractEntry> entries) {
        this.entries = entries;
        notifyDataSetChanged();
    }

    private String watchName(String did) {
        if (babyInfos != null) {
            for (Object o : babyInfos) {
                if (o instanceof BabyInfo && did != null && did.equals(((BabyInfo) o).did)
                        && ((BabyInfo) o).name != null && !((BabyInfo) o).name.isEmpty()) {
                    return ((BabyInfo) o).name;
                }
            }
        }
        return did;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        InteractEntry entry = entries.get(position);
        holder.content.setText(entry.content);
        holder.detail.setText(watchName(entry.did) + "  " + entry.create_time);
    }

    @Override
    public int getItemCount() {
        return entries == null ? 0 : entries.size();
    }
}
