/*
 * Shows a row of five theme thumbnails and highlights the selected one with the primary colour,
 * giving the rest a light background. Each thumbnail carries its position as a tag and uses the
 * caller's click listener, so the caller decides the new selection, passes it to
 * setSelectedPosition and refreshes the list.
 */
package com.lanlerio.aqsh.ui.fun.screensaver.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.lanlerio.aqsh.adapter.BaseHKAdapter;
import com.lanlerio.aqsh.adapter.holder.HKViewHolder;
import com.lanlerio.sekyo.R;

import java.util.List;

public class PbThemeAdapter extends BaseHKAdapter<String> {

    /**
     * Indexed directly by item position, so the backing list must hold at most five entries.
     */
    private int[] themeIcons = {
            R.drawable.icon_pb_theme1,
            R.drawable.icon_pb_theme2,
            R.drawable.icon_pb_theme3,
            R.drawable.icon_pb_theme4,
            R.drawable.icon_pb_theme5
    };

    /**
     * Defaults to 0, so the first theme is highlighted at start; changing it takes effect only on
     * the next bind.
     */
    private int selectedPosition;
    private View.OnClickListener clickListener;

    public PbThemeAdapter(Context context, List<String> list, View.OnClickListener listener) {
        super(context, list);

        itemLayoutRes = R.layout.item_pb_theme;
        this.clickListener = listener;
    }

    @Override
    protected void bindItem(HKViewHolder holder, String data, int position) {
        if (selectedPosition == position) {
            holder.findView(R.id.ll_root_pb_theme).setBackgroundResource(R.color.colorPrimary);
        } else {
            holder.findView(R.id.ll_root_pb_theme).setBackgroundResource(R.color.color_FFE6);
        }

        ImageView view = (ImageView) holder.findView(R.id.iv_pb_theme);
        view.setImageResource(themeIcons[position]);
        view.setTag(position);
        view.setOnClickListener(clickListener);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }
}
