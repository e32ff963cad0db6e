/*
 * Binds a list of Friend records to list rows, showing each friend's did as the label and an
 * optional delete button that hands that row's Friend to an OnDeleteClickListener. The adapter
 * keeps the List reference it is given rather than a copy. The owner therefore edits that list
 * directly, then calls notifyDataSetChanged or setShowDelete to redraw. Row views are reused
 * through a ViewHolder kept in each view's tag.
 */
package com.lanlerio.aqsh.adapter.friends;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.lanlerio.aqsh.data.bean.Friend;
import com.lanlerio.sekyo.R;

import java.util.List;

/**
 * 文件描述：常用联系人适配器
 */
public class FriendsAdapter extends BaseAdapter {

    private List<Friend> friends;
    private Context context;
    private OnDeleteClickListener listener;
    private boolean showDelete;

    public FriendsAdapter(Context context, List<Friend> friends, OnDeleteClickListener listener) {
        this.context = context;
        this.friends = friends;
        this.listener = listener;
    }

    /**
     * The setting applies to every row at once, and the notify call makes visible rows rebind so
     * the button appears or disappears right away. It defaults to false, so no delete button shows
     * until this is called with true.
     */
    public void setShowDelete(boolean showDelete) {
        this.showDelete = showDelete;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return friends.size();
    }

    @Override
    public Object getItem(int position) {
        return friends.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so a row's id changes when items before it are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view already carries the ViewHolder set below in its tag, so the findViewById
        // lookups run only when a row is first inflated.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_friend, null);
            holder = new ViewHolder();
            holder.tvLabel = (TextView) convertView.findViewById(R.id.view_friend_tv_label);
            holder.btnDelete = (AppCompatButton) convertView.findViewById(R.id.view_friend_btn_delete);
            convertView.setTag(holder);
        }
        final Friend friend = friends.get(position);
        holder.tvLabel.setText(friend.did);
        if (showDelete) {
            holder.btnDelete.setVisibility(View.VISIBLE);
            // A new listener is set on every bind so the button deletes the friend now at this
            // position, not the one the recycled view showed before.
            holder.btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDeleteClick(friend);
                    }

                }
            });
        } else {
            holder.btnDelete.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class ViewHolder {
        public TextView tvLabel;
        public AppCompatButton btnDelete;
    }

    public interface OnDeleteClickListener {

        /**
         * 删除好友
         */
        void onDeleteClick(Friend friend);
    }
}
