/*
 * Draws the left-hand column of row labels, one per entry of labels, each given the height that
 * LeftCallback reports. A tap on a label passes the label view and its row position to
 * onLabelClick.
 */
package com.lanlerio.aqsh.ui.fun.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlerio.sekyo.R;

public class CourseLeftAdapter extends RecyclerView.Adapter<CourseLeftAdapter.LeftViewHolder> {

    private Context context;

    private CourseLeftAdapter.LeftCallback callback;
    private int[] labels;

    public CourseLeftAdapter(Context context, LeftCallback callback, int[] labels) {
        this.context = context;
        this.callback = callback;
        this.labels = labels;
    }
    @Override
    public void onBindViewHolder(CourseLeftAdapter.LeftViewHolder holder, final int position) {
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        layoutParams.height = callback.getItemHeight();
        holder.itemView.setLayoutParams(layoutParams);
        // Each entry is a string resource id passed to setText(int), not display text.
        holder.label.setText(labels[position]);
        // Unlike CourseAdapter, the click uses the position captured at bind time, so it reports
        // that position until the row is bound again.
        holder.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onLabelClick(view,position);
            }
        });
    }

    @Override
    public CourseLeftAdapter.LeftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LeftViewHolder(LayoutInflater.from(context).inflate(R.layout.item_left_course, parent, false));
    }

    @Override
    public int getItemCount() {
        return labels.length;
    }

    public class LeftViewHolder extends RecyclerView.ViewHolder{
        TextView label;
        public LeftViewHolder(View itemView) {
            super(itemView);
            label = (TextView) itemView.findViewById(R.id.item_course_left_label);
        }
    }

    public interface LeftCallback{
        /**
         * 获取条目高度
         */
        int getItemHeight();

        void onLabelClick(View view,int position);
    }
}
