package com.lanlerio.aqsh.appstore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlerio.sekyo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Text labels: the categories of an app on its detail page, or the categories of the store home
 * (then a tap reports the label's position).
 */
public class AppStoreClassfyLabelAdapter extends RecyclerView.Adapter<AppStoreClassfyLabelAdapter.LabelHolder> {

    public interface OnLabelClickListener {
        void onLabelClick(int position);
    }

    private final Context context;
    private final List<String> labels = new ArrayList<>();
    private OnLabelClickListener listener;

    public AppStoreClassfyLabelAdapter(Context context, List<String> labels) {
        this.context = context;
        setData(labels);
    }

    public void setOnLabelClickListener(OnLabelClickListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the labels (a copy is kept, so the caller may reuse its list).
     */
    public void setData(List<String> data) {
        List<String> copy = data == null ? new ArrayList<String>() : new ArrayList<>(data);
        labels.clear();
        labels.addAll(copy);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public LabelHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LabelHolder(LayoutInflater.from(context).inflate(R.layout.item_app_store_label, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final LabelHolder holder, int position) {
        holder.labelView.setText(labels.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int p = holder.getAdapterPosition();
                if (listener != null && p >= 0 && p < labels.size()) {
                    listener.onLabelClick(p);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return labels.size();
    }

    static class LabelHolder extends RecyclerView.ViewHolder {
        final TextView labelView;

        LabelHolder(View itemView) {
            super(itemView);
            labelView = (TextView) itemView.findViewById(R.id.item_app_store_tv_label);
        }
    }
}
