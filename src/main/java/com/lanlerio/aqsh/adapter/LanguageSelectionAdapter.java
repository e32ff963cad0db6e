package com.lanlerio.aqsh.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlerio.aqsh.module.setting.language.model.LanguageItem;
import com.lanlerio.sekyo.R;

import java.util.List;

/**
 * Single-choice list of watch languages, laid out like the time-zone list; -1 means none is checked.
 */
public class LanguageSelectionAdapter extends RecyclerView.Adapter<LanguageSelectionAdapter.ViewHolder> {
    private final Context context;
    private final List<LanguageItem> items;
    private final ItemSelectListener listener;
    private final Handler handler = new Handler();
    private int selectedPosition = -1;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView label;
        public final RadioButton check;

        public ViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.label);
            check = itemView.findViewById(R.id.check);
        }
    }

    public LanguageSelectionAdapter(Context context, List<LanguageItem> items, ItemSelectListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_single_selection, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.label.setText(items.get(position).displayName);
        holder.check.setChecked(selectedPosition == position);
        holder.check.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    selectedPosition = holder.getAdapterPosition();
                    if (listener != null) {
                        listener.onItemSelected(selectedPosition);
                    }
                    notifyDataSetChanged();
                }
                return true;
            }
        });
    }

    /** Checks the row (e.g. the language stored for the watch); the refresh is posted, as layout may be running. */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        handler.post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
