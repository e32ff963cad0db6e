/*
 * Feeds a list of LanguageItem entries to an Android spinner, showing each entry's displayName in
 * the platform's built-in spinner layouts. The closed spinner row and the drop-down rows are
 * inflated separately. Each caches its TextView in a holder stored as the view's tag, so recycled
 * views skip findViewById. Only the closed row gets the caller's text color.
 */
package com.lanlerio.aqsh.ui.common.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanlerio.aqsh.module.setting.language.model.LanguageItem;

import java.util.List;

/**
 * 多语言
 */
public class LanguageSpinnerAdapter extends BaseAdapter {
    /**
     * Read on every getCount and getItem, so changes to the caller's list show on the next redraw.
     */
    private List<LanguageItem> items;
    private Context context;
    private int textColor = Color.WHITE;

    public LanguageSpinnerAdapter(List<LanguageItem> items, Context context, int textColor) {
        this.items = items;
        this.context = context;
        this.textColor = textColor;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids stay unique only while the list order is
        // unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        if (convertView != null) {
            // A recycled view already has its holder and text color from the inflate branch, so
            // only the text needs resetting below.
            holder = (ItemViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_item, parent, false);
            holder = new ItemViewHolder();
            holder.textView = convertView.findViewById(android.R.id.text1);
            // The color is set once per inflated view; recycled views keep it because every closed
            // row comes from this same adapter.
            holder.textView.setTextColor(textColor);
            convertView.setTag(holder);
        }
        LanguageItem item = items.get(position);
        holder.textView.setText(item.displayName);
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        if (convertView != null) {
            holder = (ItemViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
            holder = new ItemViewHolder();
            holder.textView = convertView.findViewById(android.R.id.text1);
            // No color is applied here, so drop-down rows keep the layout's default text color.
            convertView.setTag(holder);
        }

        LanguageItem item = items.get(position);
        holder.textView.setText(item.displayName);
        return convertView;
    }

    private class ItemViewHolder {
        TextView textView;
    }
}
