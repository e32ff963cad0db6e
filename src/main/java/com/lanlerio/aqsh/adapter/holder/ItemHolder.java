/*
 * Holds the views of a settings row, looked up once when the holder is created.
 */
package com.lanlerio.aqsh.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlerio.sekyo.R;

public class ItemHolder extends RecyclerView.ViewHolder{

    public ImageView icon;
    public TextView labelText;
    /**
     * The Nullable fields are null when the inflated layout has no view with that id, so callers
     * must check them.
     */
    @Nullable
    public TextView dataText;
    @Nullable
    public ImageView indicator;
    @Nullable
    public View line;
    @Nullable
    public SwitchCompat switchCompat;

    public ItemHolder(View itemView) {
        super(itemView);
        dataText = itemView.findViewById(R.id.data);
        // The icon id comes from a library's R class, not the app's.
        icon = itemView.findViewById(io.rong.imlib.R.id.icon);
        labelText = itemView.findViewById(R.id.label);
        indicator = itemView.findViewById(R.id.indicator);
        line = itemView.findViewById(R.id.line);
        switchCompat = itemView.findViewById(R.id.switch_compat);
    }
}
