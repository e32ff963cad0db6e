/*
 * Shows photos in a grid. Each row loads the Photo's local file through Glide, shows its creation
 * time reformatted for display, and has a checkbox that appears only in edit mode. The list given
 * to the constructor is held and read directly, so the owner must notify the adapter after
 * changing it. Ticked photos are kept in a set, which setEditMode clears on leaving edit mode.
 * Click, long-click and check events go to an optional listener, with the position read when the
 * event fires.
 */
package com.lanlerio.aqsh.ui.fun.photowall.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.lanlerio.aqsh.data.entity.Photo;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.DateUtils2;

import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class PhotoWallAdapter extends RecyclerView.Adapter<PhotoWallAdapter.PhotoWallHolder> {

    private List<Photo> photos;

    private RequestManager requestManager;
    private SimpleDateFormat dateFormat;
    private OnPhotoActionListener listener;
    private Context context;

    public PhotoWallAdapter(Context context, List<Photo> photos) {
        this.context  = context;
        this.photos = photos;
        // One Glide manager tied to the given context serves every row; release() ends its
        // requests.
        requestManager = Glide.with(context);
        // The display pattern comes from a string resource, while stored create times are parsed
        // with the fixed pattern "yyyy-MM-dd HH:mm:ss" and re-formatted with this one.
        dateFormat = new SimpleDateFormat(context.getString(R.string.date_time_format), Locale.getDefault());
    }

    public void setListener(OnPhotoActionListener listener) {
        this.listener = listener;
    }

    @Override
    public PhotoWallHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new PhotoWallHolder(LayoutInflater.from(context).inflate(R.layout.item_photo_wall, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(final PhotoWallHolder holder, int i) {
        Photo photo = photos.get(i);
        requestManager.load(photo.getLocalPath())
                .asBitmap()
                .skipMemoryCache(false)
                .into(holder.imageView);

        holder.labelView.setText(dateFormat.format(DateUtils2.parseDateOrThrow("yyyy-MM-dd HH:mm:ss", photo.getCreateTime())));

        if (editMode) {
            // A recycled holder may still carry the listener bound for an earlier photo; detaching
            // it first keeps setChecked from adding or removing that earlier photo.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(checkedPhotos.contains(photo));
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setChecked(false);
            holder.checkBox.setVisibility(View.GONE);
        }

        // Listeners are re-created on each bind and call getAdapterPosition() when fired, so a
        // click reports the row's current position even after rows above it were removed.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onPhotoClick(holder.getAdapterPosition());
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                if (listener != null) {
                    listener.onPhotoLongClick(v, holder, holder.getAdapterPosition());
                }
                // Returning true consumes the long press, so a plain click is not also delivered
                // for the same touch.
                return true;
            }
        });

        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Set membership is what restores the checkbox when the row is bound again after
                // scrolling; Photo equality decides what counts as a duplicate.
                if (b) {
                    checkedPhotos.add(photo);
                } else {
                    checkedPhotos.remove(photo);
                }
                if (listener != null) {
                    listener.onPhotoChecked(photo, b);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    private boolean editMode = false;

    private final Set<Photo> checkedPhotos = new HashSet<>();

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Leaving edit mode drops every check, and notifyDataSetChanged rebinds all rows so their
        // checkboxes show or hide.
        if (!editMode) {
            checkedPhotos.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * 释放Glide内存
     */
    public void release() {
        // Called from the owning activity's onDestroy.
        requestManager.onDestroy();
    }

    public class PhotoWallHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView labelView;
        CheckBox checkBox;

        public PhotoWallHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.item_photo_wall_image);
            labelView = (TextView) itemView.findViewById(R.id.item_photo_wall_label);
            checkBox = (CheckBox) itemView.findViewById(R.id.item_photo_wall_cb_delete);
        }
    }

    /**
     * Positions come from getAdapterPosition and can fall outside the list, so receivers check the
     * range before use.
     */
    public interface OnPhotoActionListener {
        void onPhotoClick(int position);

        /**
         * 长按删除
         */
        void onPhotoLongClick(View v, PhotoWallHolder holder, int position);

        void onPhotoChecked(Photo photo, boolean isChecked);
    }

}
