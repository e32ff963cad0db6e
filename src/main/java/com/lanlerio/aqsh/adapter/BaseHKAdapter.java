package com.lanlerio.aqsh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlerio.aqsh.adapter.holder.HKViewHolder;
import com.lanlerio.aqsh.listener.DeviceAction;

import java.util.List;

/**
 * RecyclerView adapter over a list with one row layout, bound through HKViewHolder. A subclass
 * sets the row layout in its constructor (under any of the four layout fields) and binds a row in
 * convert or bindItem. The listener given here gets every click a row reports.
 */
public abstract class BaseHKAdapter<T> extends RecyclerView.Adapter<HKViewHolder> {
    protected final Context context;
    protected List<T> data;
    protected DeviceAction listener;

    /** The row layout; subclasses set one of these. */
    protected int layoutId;
    protected int layout;
    protected int layoutRes;
    protected int itemLayoutRes;

    public BaseHKAdapter(Context context, List<T> data) {
        this(context, data, null);
    }

    public BaseHKAdapter(Context context, List<T> data, DeviceAction listener) {
        this.context = context;
        this.data = data;
        this.listener = listener;
    }

    public void setOnItemClickListener(DeviceAction listener) {
        this.listener = listener;
    }

    public void setListener(DeviceAction listener) {
        setOnItemClickListener(listener);
    }

    public List<T> getData() {
        return data;
    }

    /** Shows the given list from now on. */
    public void setItems(List<T> items) {
        this.data = items;
        notifyDataSetChanged();
    }

    private int rowLayout() {
        if (layoutId != 0) {
            return layoutId;
        }
        if (layout != 0) {
            return layout;
        }
        return layoutRes != 0 ? layoutRes : itemLayoutRes;
    }

    @NonNull
    @Override
    public HKViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(rowLayout(), parent, false);
        HKViewHolder holder = new HKViewHolder(view);
        holder.setListener(listener);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull HKViewHolder holder, int position) {
        // A listener set after the row was created reaches it on the next bind.
        holder.setListener(listener);
        convert(holder, data.get(position), position);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * Binds one row; by default through bindItem.
     */
    protected void convert(HKViewHolder holder, T item, int position) {
        bindItem(holder, item, position);
    }

    /**
     * Binds one row, for subclasses that do not override convert.
     */
    protected void bindItem(HKViewHolder holder, T item, int position) {
    }
}
