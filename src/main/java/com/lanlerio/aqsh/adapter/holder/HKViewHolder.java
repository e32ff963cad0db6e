/*
 * Wraps one row view with cached view lookup and chainable setters, so an adapter can write
 * holder.setText(...).setVisible(...). findView looks each id up in the item view and keeps the
 * result in a SparseArray; click handlers report the row's position at click time together with
 * the clicked view id, both to a per-view listener and to the holder-wide one from setListener.
 */
package com.lanlerio.aqsh.adapter.holder;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlerio.aqsh.listener.DeviceAction;

public final class HKViewHolder extends RecyclerView.ViewHolder {

    /**
     * Cache keyed by view id; a miss falls back to findViewById.
     */
    private final SparseArray<View> views = new SparseArray<>();

    private DeviceAction listener;

    public HKViewHolder(View itemView) {
        super(itemView);
    }

    public HKViewHolder enableClick(final int viewId) {
        // A null per-view listener means only the holder-wide listener from setListener receives
        // the click.
        setClickListener(viewId, null);
        return this;
    }

    public HKViewHolder setClickListener(final int viewId, final DeviceAction listener) {
        findView(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The per-view listener fires first, then the holder-wide one; either may be null
                // and is then skipped.
                if (listener != null) {
                    listener.onItemViewClick(getAdapterPosition(), viewId);
                }
                if (HKViewHolder.this.listener != null) {
                    HKViewHolder.this.listener.onItemViewClick(getAdapterPosition(), viewId);
                }
            }
        });
        return this;
    }

    public View findView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }

    public HKViewHolder setBackgroundColor(int id, int color) {
        findView(id).setBackgroundColor(color);
        return this;
    }

    public HKViewHolder setBackgroundResource(int id, int resource) {
        findView(id).setBackgroundResource(resource);
        return this;
    }

    /**
     * The cast throws ClassCastException if the id is not an ImageView; the TextView setters below
     * cast the same way.
     */
    public HKViewHolder setImageResource(int id, int resource) {
        ((ImageView) findView(id)).setImageResource(resource);
        return this;
    }

    public HKViewHolder setVisible(int viewId, boolean visible) {
        if (visible) {
            findView(viewId).setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the view's space in the layout; setGone uses GONE, which removes it.
            findView(viewId).setVisibility(View.INVISIBLE);
        }
        return this;
    }

    public void setListener(DeviceAction listener) {
        this.listener = listener;
    }

    public HKViewHolder setTextResource(int viewId, int resourceId) {
        ((TextView) findView(viewId)).setText(resourceId);
        return this;
    }

    public HKViewHolder setText(int viewId, String text) {
        ((TextView) findView(viewId)).setText(text);
        return this;
    }

    public HKViewHolder setTextColor(int viewId, int color) {
        ((TextView) findView(viewId)).setTextColor(color);
        return this;
    }

    public HKViewHolder setGone(int viewId, boolean visible) {
        if (visible) {
            findView(viewId).setVisibility(View.VISIBLE);
        } else {
            findView(viewId).setVisibility(View.GONE);
        }
        return this;
    }
}
