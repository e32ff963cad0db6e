/*
 * Holds the single text view of a centered title row, found under the label id.
 */
package com.lanlerio.aqsh.adapter.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlerio.sekyo.R;

public class TitleHolder extends RecyclerView.ViewHolder {

    public TextView titleText;

    public TitleHolder(View itemView) {
        super(itemView);
        titleText = itemView.findViewById(R.id.label);
    }
}
