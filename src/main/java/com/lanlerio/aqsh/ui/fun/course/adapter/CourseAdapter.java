/*
 * Fills a RecyclerView with one cell per Course and sizes every cell from ItemCallback each time
 * it is bound. A cell whose course text is empty shows only the add button; otherwise it shows the
 * text. A tap on the cell or on the add button reports the cell's current adapter position through
 * onItemClick, so the host handles adding and editing through one call.
 */
package com.lanlerio.aqsh.ui.fun.course.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlerio.aqsh.data.entity.Course;
import com.lanlerio.sekyo.R;

import java.util.List;

public class CourseAdapter extends RecyclerView.Adapter {

    private ItemCallback callback;
    private Context context;
    private List<Course> courses;

    /**
     * The list is kept by reference, so after the caller changes it, it must call a notify method
     * before the cells refresh.
     */
    public CourseAdapter(Context context, ItemCallback callback, List<Course> courses) {
        this.context = context;
        this.callback = callback;
        this.courses = courses;
    }

    @Override
    public TestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TestViewHolder(LayoutInflater.from(context).inflate(R.layout.item_time_table, parent, false));
    }

    @Override
    public int getItemCount() {
        return courses.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        // callback is used here without a null check, so it must be set before any bind. Width and
        // height are applied again on every bind because recycled views keep their last values.
        layoutParams.height = callback.getItemHeight();
        layoutParams.width = callback.getItemWidth();
        holder.itemView.setLayoutParams(layoutParams);
        TestViewHolder viewHolder = (TestViewHolder) holder;
        Course course = courses.get(holder.getAdapterPosition());
        // Both branches set the visibility of both views because holders are recycled. A cell that
        // showed text may be rebound to an empty course and must hide that text again.
        if (TextUtils.isEmpty(course.course)) {
            viewHolder.courseText.setVisibility(View.GONE);
            viewHolder.addButton.setVisibility(View.VISIBLE);
        } else {
            viewHolder.courseText.setText(course.course);
            viewHolder.addButton.setVisibility(View.GONE);
            viewHolder.courseText.setVisibility(View.VISIBLE);
        }
        // The position is read when the tap happens, not captured at bind, so it stays correct
        // after items shift.
        holder.itemView.setOnClickListener(view -> {
            if (callback != null) {
                callback.onItemClick(holder.getAdapterPosition());
            }
        });
        viewHolder.addButton.setOnClickListener(view -> {
            if (callback != null) {
                callback.onItemClick(holder.getAdapterPosition());
            }
        });
    }


    public interface ItemCallback {
        void onItemClick(int position);

        int getItemWidth();
        int getItemHeight();
    }


    public class TestViewHolder extends RecyclerView.ViewHolder {

        ImageButton addButton;
        TextView courseText;
        TestViewHolder(View itemView) {
            super(itemView);
            addButton = itemView.findViewById(R.id.btn_add);
            courseText = itemView.findViewById(R.id.tv_course);
        }
    }

}
