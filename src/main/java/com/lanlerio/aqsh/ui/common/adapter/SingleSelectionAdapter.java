/*
 * Shows TimezoneItem entries as a RecyclerView list of label-plus-radio-button rows in which at
 * most one row appears checked, tracked by selectedPosition. Binding derives each button's checked
 * state from selectedPosition. A touch-down on a button stores the new position, reports the row
 * to the listener and redraws the whole list. setSelectedPosition lets callers preselect a row,
 * with the redraw posted through the handler.
 */
package com.lanlerio.aqsh.ui.common.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlerio.aqsh.h.callback.ItemUpdateListener;
import com.lanlerio.aqsh.timezone.model.TimezoneItem;
import com.lanlerio.sekyo.R;

import java.util.List;

/**
 * 单选列表适配器
 */
public class SingleSelectionAdapter extends RecyclerView.Adapter<SingleSelectionAdapter.SingleSelectionViewHolder> {
    private Context context;
    private List<TimezoneItem> items;
    /**
     * -1 means no row is selected, so every button binds unchecked until a touch or
     * setSelectedPosition sets a real index.
     */
    private int selectedPosition = -1;

    protected ItemUpdateListener<TimezoneItem> selectionListener;
    private final Handler handler;

    public SingleSelectionAdapter(Context context, List<TimezoneItem> items, ItemUpdateListener<TimezoneItem> selectionListener) {
        this.context = context;
        this.items = items;
        this.selectionListener = selectionListener;
        // A Handler built with no Looper argument binds to the constructing thread's looper, so
        // the adapter must be created on a thread that has one.
        handler = new Handler();
    }

    @Override
    public void onBindViewHolder(SingleSelectionViewHolder holder, final int position) {
        final TimezoneItem item = items.get(position);
        holder.labelView.setText(item.displayName);
        // The checked state is set on every bind because holders are recycled; a recycled checked
        // button would otherwise stay checked on an unrelated row.
        if (selectedPosition == position) {
            holder.radioButton.setChecked(true);
        } else {
            holder.radioButton.setChecked(false);
        }
        if (selectionListener != null) {
            // Without a listener no touch handler is attached, so the button keeps its normal
            // click behavior and selectedPosition never changes from touches.
            holder.radioButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        selectedPosition = position;
                        selectionListener.onItemUpdated(position, item);
                        notifyDataSetChanged();
                    }
                    // Returning true consumes every touch, so the RadioButton never toggles
                    // itself; its state changes only through the rebind that notifyDataSetChanged
                    // triggers.
                    return true;
                }
            });
        }
    }

    @Override
    public SingleSelectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_single_selection, parent, false);
        return new SingleSelectionViewHolder(view);
    }

    public class SingleSelectionViewHolder extends RecyclerView.ViewHolder {
        public TextView labelView;
        public RadioButton radioButton;

        public SingleSelectionViewHolder(View view) {
            super(view);
            labelView = (TextView) view.findViewById(R.id.label);
            radioButton = (RadioButton) view.findViewById(R.id.check);
        }
    }

    /**
     * 设置选择位置
     */
    public void setSelectedPosition(final int position) {
        selectedPosition = position;
        // Posting defers the full redraw until the handler's looper runs the task, rather than
        // redrawing inside the caller's current call.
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
