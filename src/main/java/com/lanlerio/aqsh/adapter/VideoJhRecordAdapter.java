/*
 * Lists recorded video entries, showing each one's duration and start time plus a delete button
 * that reports the row's position to the remove listener. currentHolder remembers the row last
 * registered through setCurrentHolder, so that registering a different row, or calling
 * resetCurrentScroll, scrolls that remembered row's view back to its start.
 */
package com.lanlerio.aqsh.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.lanlerio.aqsh.adapter.holder.HKViewHolder;
import com.lanlerio.aqsh.data.entity.VideoJhRecordEntry;
import com.lanlerio.aqsh.ui.fun.videojh.VideoJhActivity;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.DateUtils2;

import java.util.Date;
import java.util.List;

public class VideoJhRecordAdapter extends BaseHKAdapter<VideoJhRecordEntry> {
    private VideoJhActivity.OnRecordRemoveListener listener;

    private HKViewHolder currentHolder;


    public VideoJhRecordAdapter(Context context, List<VideoJhRecordEntry> models, VideoJhActivity.OnRecordRemoveListener listener) {
        super(context, models);
        // layout is inherited from BaseHKAdapter and names the row layout this adapter uses.
        layout = R.layout.item_video_jh_record;
        this.listener = listener;
    }

    /**
     * Formats seconds as mm:ss, or hh:mm:ss once there is at least one hour, padding each part
     * below 10 with a leading zero; for example 3725 gives 1 h, 2 min, 5 s, so "01:02:05", and 125
     * gives "02:05". If an exception occurs the empty result is returned.
     */
    private String formatDuration(int duration) {
        StringBuilder builder = null;
        String result = "";
        try {
            int mDuration = Integer.valueOf(duration);
            int seconds = mDuration % 60;
            int minutes = (mDuration / 60) % 60;
            int hours = (mDuration / 60) / 60;
            builder = new StringBuilder();
            if (hours > 0) {
                if (hours >= 10) {
                    builder.append(hours).append(":");
                } else {
                    builder.append("0" + hours).append(":");
                }
            }
            if (minutes >= 10) {
                builder.append(minutes).append(":");
            } else {
                builder.append("0" + minutes).append(":");
            }
            if (seconds >= 10) {
                builder.append(seconds);
            } else {
                builder.append("0" + seconds);
            }
            result = builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public void resetCurrentScroll() {
        if (currentHolder != null) {
            // scrollTo(0, 0) returns the row's item view to its unscrolled position.
            currentHolder.itemView.scrollTo(0, 0);
        }
    }

    @Override
    protected void bindItem(HKViewHolder holder, final VideoJhRecordEntry item, final int position) {
        holder.findView(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured when this row was bound.
                listener.onRecordRemove(position);
            }
        });

        holder.setText(R.id.tv_video_jh_time, formatDuration(item.recordTime));

        // Both strings use the same pattern so the year check compares like with like; in the
        // current year the date shows as "MM-dd HH:mm", otherwise startTime is shown unchanged.
        String now = DateUtils2.formatLocale("yyyy-MM-dd HH:mm:ss", new Date());
        if (DateUtils2.isSameYear("yyyy-MM-dd HH:mm:ss", now, item.startTime)) {
            holder.setText(R.id.tv_video_jh_date, DateUtils2.formatLocale("MM-dd HH:mm",
                    DateUtils2.parseDateOrNow("yyyy-MM-dd HH:mm:ss", item.startTime)));
        } else {
            holder.setText(R.id.tv_video_jh_date, item.startTime);
        }
    }

    public void setCurrentHolder(HKViewHolder holder) {
        // The previous row is scrolled back only when a different holder is registered, so
        // re-registering the same row leaves its scroll as it is.
        if (currentHolder != null && currentHolder != holder) {
            Log.e("setCurrent: ", "here");
            currentHolder.itemView.scrollTo(0, 0);
        }

        this.currentHolder = holder;
    }
}
