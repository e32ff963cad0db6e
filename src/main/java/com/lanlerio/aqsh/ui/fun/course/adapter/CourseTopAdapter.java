/*
 * Builds the header row of a timetable from a list of dates. Position 0 is a title cell that shows
 * the month name of the first date at getTitleWidth. Every later position is a day cell that shows
 * the day of the month and the weekday of its date at getItemWidth. getItemViewType splits the two
 * cases, onCreateViewHolder inflates the matching layout, and onBindViewHolder casts the holder by
 * the same test, so all three must stay in step.
 */
package com.lanlerio.aqsh.ui.fun.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlerio.sekyo.R;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CourseTopAdapter extends RecyclerView.Adapter{
    private Context context;
    private List<Date> dates;
    private TopCallback callback;

    /**
     * Indexed directly by Calendar.MONTH, which runs from 0 for January to 11 for December.
     */
    private final int[] monthNames = new int[]{R.string.January,R.string.February,R.string.March,
            R.string.April,R.string.May,R.string.June,R.string.July, R.string.August,
            R.string.September,R.string.October,R.string.November,R.string.December};
    /**
     * Starts at Sunday because Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; the
     * bind subtracts 1.
     */
    private final int[] weekdayNames = new int[]{R.string.sunday,R.string.monday,R.string.tuesday,
            R.string.wednesday,R.string.thursday,R.string.friday,R.string.saturday};
    /**
     * Thirty-one entries, read with DAY_OF_MONTH minus 1, so the 1st maps to index 0 and the 31st
     * to index 30.
     */
    private final int[] dayNumbers = new int[]{R.string.date_1,R.string.date_2,R.string.date_3,
            R.string.date_4,R.string.date_5,R.string.date_6,R.string.date_7,R.string.date_8,
            R.string.date_9,R.string.date_10,R.string.date_11,R.string.date_12,R.string.date_13,
            R.string.date_14,R.string.date_15,R.string.date_16,R.string.date_17,R.string.date_18,
            R.string.date_19,R.string.date_20,R.string.date_21,R.string.date_22,R.string.date_23,
            R.string.date_24,R.string.date_25,R.string.date_26,R.string.date_27,R.string.date_28,
            R.string.date_29,R.string.date_30,R.string.date_31
    };

    public CourseTopAdapter(Context context, TopCallback callback, List<Date> dates) {
        this.context = context;
        this.dates = dates;
        this.callback = callback;
    }


    @Override
    public int getItemCount() {
        return dates.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        Date date = dates.get(position);
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        // Calendar.getInstance uses the default time zone, so the day, weekday and month shown
        // follow the device's zone.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        if(getItemViewType(position) == 1){
            layoutParams.width = callback.getItemWidth();
            TopViewHolder viewHolder = (TopViewHolder) holder;
            // For a Tuesday the 15th, DAY_OF_MONTH 15 gives dayNumbers[14] and DAY_OF_WEEK 3 gives
            // weekdayNames[2], the tuesday string.
            viewHolder.dayText.setText(dayNumbers[calendar.get(Calendar.DAY_OF_MONTH)-1]);
            viewHolder.weekText.setText(weekdayNames[calendar.get(Calendar.DAY_OF_WEEK)-1]);
        }else{
            layoutParams.width = callback.getTitleWidth();
            TitleViewHolder viewHolder = (TitleViewHolder) holder;
            viewHolder.title.setText(monthNames[calendar.get(Calendar.MONTH)]);
        }
        // Only the width is changed per type in the branches above; the height keeps the layout's
        // own value.
        holder.itemView.setLayoutParams(layoutParams);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_test_top_course, parent, false);
            return new TopViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_course_tab, parent, false);
            return new TitleViewHolder(itemView);
        }
    }


    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the title cell, and the date at position 0 is used only for its
        // month.
        return position <= 0 ? 0 : 1;
    }


    public class TopViewHolder extends RecyclerView.ViewHolder {

        TextView dayText;
        TextView weekText;
        TopViewHolder(View itemView) {
            super(itemView);
            dayText = (TextView) itemView.findViewById(R.id.top_day);
            weekText = (TextView) itemView.findViewById(R.id.top_week);
        }
    }
    public class TitleViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        TitleViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.course_tab);
        }
    }

    public interface TopCallback {
        /**
         * 获取lable的宽度
         */
        int getTitleWidth();
        int getItemWidth();
    }

}
