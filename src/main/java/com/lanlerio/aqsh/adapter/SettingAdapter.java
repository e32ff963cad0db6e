/*
 * Builds a settings list with three row kinds, chosen from each SettingItem's id: divider rows,
 * one centered title row, and ordinary setting rows. getItemViewType maps the id to a view type,
 * onCreateViewHolder inflates a matching layout for that type, and onBindViewHolder fills the
 * title itself while handing ordinary rows to the ItemBinder passed in.
 */
package com.lanlerio.aqsh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlerio.aqsh.adapter.holder.ItemHolder;
import com.lanlerio.aqsh.adapter.holder.TitleHolder;
import com.lanlerio.aqsh.ui.model.SettingItem;
import com.lanlerio.sekyo.R;

import java.util.List;

public class SettingAdapter extends RecyclerView.Adapter {

    private ItemBinder itemBinder;
    private Context context;
    private List<SettingItem> items;

    public SettingAdapter(Context context, List<SettingItem> items, ItemBinder itemBinder) {
        this.context = context;
        this.items = items;
        this.itemBinder = itemBinder;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        int itemId = items.get(position).id;
        // id -1 is a divider row, id 16 is the centered logout title row
        if (itemId == -1) {
            // -1 and -2 are the view-type codes that onCreateViewHolder and onBindViewHolder test
            // for; every other id falls through to type 1.
            return -1;
        } else if (itemId == 16) {
            return -2;
        }else
            return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Ordinary rows are filled only by the binder, so with a null binder they keep their
        // inflated layout as is; divider rows are never bound.
        if (getItemViewType(position) == 1 && itemBinder != null) {
            itemBinder.onBindItem(((ItemHolder) holder), position);
        }else if(getItemViewType(position) == -2){
            ((TitleHolder)holder).titleText.setText(R.string.login_out);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == -1){
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the
            // divider view.
            return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_divider, parent, false)) {
            };
        }else if(viewType == -2){
            return new TitleHolder(LayoutInflater.from(context).inflate(R.layout.view_title_center, parent, false));
        }else
            return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.item_setting, parent, false));
    }
}
