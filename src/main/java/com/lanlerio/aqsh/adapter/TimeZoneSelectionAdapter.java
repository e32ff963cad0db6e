/*
 * Shows time zones as a single-choice list of radio buttons, keeping the chosen row's index in
 * selectedPosition. Each bind checks the button only when its row matches that index; a touch on a
 * button stores the new index, reports it to the listener and redraws every row so the old choice
 * is unchecked. setSelectedPosition sets the choice from outside and posts the redraw through a
 * Handler instead of running it directly.
 */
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

import com.lanlerio.aqsh.timezone.model.TimezoneItem;
import com.lanlerio.sekyo.R;

import java.util.List;

public class TimeZoneSelectionAdapter extends RecyclerView.Adapter<TimeZoneSelectionAdapter.SingleSelectionViewHolder> {
    private Context context;
    /**
     * -1 means no row is selected, so no button is checked on bind.
     */
    private int selectedPosition = -1;
    private List<TimezoneItem> items;
    protected ItemSelectListener listener;
    private final Handler handler;


    public class SingleSelectionViewHolder extends RecyclerView.ViewHolder {
        public TextView label;
        public RadioButton check;

        public SingleSelectionViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.label);
            check = itemView.findViewById(R.id.check);
        }
    }


    public TimeZoneSelectionAdapter(Context context, List<TimezoneItem> items, ItemSelectListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        // The no-argument Handler is tied to the looper of the thread that builds the adapter, so
        // posted redraws run on that thread.
        handler = new Handler();
    }

    @Override
    public void onBindViewHolder(final SingleSelectionViewHolder holder, final int position) {
        TimezoneItem item = items.get(position);
        holder.label.setText(item.displayName);
        if (selectedPosition == position)
            holder.check.setChecked(true);
        else
            holder.check.setChecked(false);

        // Without a listener no touch handler is attached, so buttons cannot change the selection
        // from the list itself.
        if (listener != null)
            holder.check.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Acting on ACTION_DOWN and returning true consumes every touch, so the
                    // RadioButton never toggles itself; its checked state comes only from
                    // selectedPosition when rows are rebound.
                    if(event.getAction() == MotionEvent.ACTION_DOWN) {
                        // getAdapterPosition reads the row's current index at touch time rather
                        // than the position captured at bind time.
                        selectedPosition = holder.getAdapterPosition();
                        listener.onItemSelected(holder.getAdapterPosition());
                        notifyDataSetChanged();
                    }
                    return true;
                }
            });
    }

    @Override
    public SingleSelectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SingleSelectionViewHolder(LayoutInflater.from(context).inflate(R.layout.item_single_selection, parent, false));
    }

    public void setSelectedPosition(final int position) {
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
