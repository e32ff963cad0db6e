/*
 * Generic list adapter that inflates one layout for every row and leaves holder creation and
 * binding to a HolderCallback. When an ItemSelectListener is given, each bound row's whole view
 * reports a click as the row's current adapter position.
 */
package com.lanlerio.aqsh.adapter.old;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlerio.aqsh.adapter.ItemSelectListener;

import java.util.List;

/**
 * R is the item type parameter here, not a resource class.
 */
public class ItemAdapterX<T extends RecyclerView.ViewHolder, R> extends RecyclerView.Adapter<T> {
    private Context context;
    private List<R> items;
    private HolderCallback<T> holderCallback;
    private int layoutId;

    private ItemSelectListener listener;

    public ItemAdapterX(Context context, List<R> items, HolderCallback<T> callback, ItemSelectListener listener, int layoutId) {
        this.context = context;
        this.items = items;
        this.holderCallback = callback;
        this.listener = listener;
        this.layoutId = layoutId;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final T holder, int position) {
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemSelected(holder.getAdapterPosition());
                }
            });
        }
        if (holderCallback != null) {
            // The click listener is attached before the callback binds, so the callback can
            // replace it with its own.
            holderCallback.bindHolder(holder, position);
        }
    }

    @Override
    public T onCreateViewHolder(ViewGroup parent, int viewType) {
        T holder = null;
        if (holderCallback != null) {
            holder = holderCallback.createHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
        }
        return holder;
    }
}
