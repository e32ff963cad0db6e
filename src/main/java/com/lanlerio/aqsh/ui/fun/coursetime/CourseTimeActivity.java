/*
 * Shows up to eight class time slots, read as HH:mm-HH:mm strings from the launching intent, in a
 * list split by two grey header rows at positions 0 and 5. Tapping a slot splits its text into
 * begin and end hour and minute extras, records the slot in selectedIndex, and starts
 * PickTimeSlotActivity with request code 1. The string that comes back replaces the slot in both
 * classTimes and the displayed items. Validation and saving live in CourseTimePresenter, which
 * reads classTimes, schedule and scheduleId through the getters here when the save button is
 * tapped.
 */
package com.lanlerio.aqsh.ui.fun.coursetime;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlerio.aqsh.ui.common.core.BaseActivity;
import com.lanlerio.aqsh.ui.fun.datetimepicker.PickTimeSlotActivity;
import com.lanlerio.sekyo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 课程时间设置界面
 */
public class CourseTimeActivity extends BaseActivity<CourseTimePresenter> {

    /**
     * Holds -1 when the intent carries no id extra; the presenter uses -1 to choose the save call
     * without an id.
     */
    private long scheduleId;

    @Override
    public CourseTimePresenter getAction() {
        return new CourseTimePresenter(this);
    }

    public View getSaveButton() {
        return saveButton;
    }

    /**
     * Returns the live array, so the slot edits made in onActivityResult are the values the
     * presenter validates and saves.
     */
    public String[] getClassTimes() {
        return classTimes;
    }

    public long getScheduleId() { return scheduleId; }

    public String getSchedule() {
        return schedule;
    }

    public void showMessage(String s) {
        showShortToast(s);
    }

    public void showBeginAfterEndError(final int index) {
        showShortToast(R.string.begin_time_cannot_large_than_end_time);
    }

    public void showTimeSlotError(final int index) {
        showShortToast(R.string.time_slot_error);
    }

    RecyclerView recyclerView;
    Button saveButton;

    private String schedule;
    private String[] classTimes;
    /**
     * Holds -1 until a slot is tapped. It is saved in onSaveInstanceState so that a pick result
     * arriving after the activity is recreated still lands on the right slot.
     */
    private int selectedIndex = -1;
    private CourseTimeAdapter adapter;
    /**
     * Each map holds the slot text under time and the string resource id of its label under label,
     * in classTimes order.
     */
    private List<Map<String, Object>> items = new ArrayList<>(8);

    /**
     * There is one label per slot, so classTimes may hold at most eight entries, or the loop in
     * onCreate reads past this array.
     */
    private int[] labelIds = new int[]{
            R.string.course_time_index_01,
            R.string.course_time_index_02,
            R.string.course_time_index_03,
            R.string.course_time_index_04,
            R.string.course_time_index_05,
            R.string.course_time_index_06,
            R.string.course_time_index_07,
            R.string.course_time_index_08
    };

    @Override
    protected void initViews() {
        super.initViews();
        recyclerView = this.findViewById(R.id.recycler_view);
        saveButton = this.findViewById(R.id.btn_save);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Applies only OK results from the slot picker (request 1). An empty result leaves the
        // slot unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            String result = data.getStringExtra("result");

            if (!TextUtils.isEmpty(result)) {
                // Both copies are updated: classTimes is what the presenter saves and items is
                // what the list shows.
                classTimes[selectedIndex] = result;
                items.get(selectedIndex).put("time", result);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("selectedIndex", selectedIndex);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Falls back to -1 when the key is absent.
            selectedIndex = savedInstanceState.getInt("selectedIndex", -1);
        }
        setTitleBarTitle(R.string.course_time_title);
        final Intent intent = getIntent();

        // The classtime extra must be present, because the loop below reads its length directly.
        this.classTimes = intent.getStringArrayExtra("classtime");
        this.schedule = intent.getStringExtra("schedule");
        this.scheduleId =intent.getLongExtra("id",-1);
        Map<String, Object> map;
        for (int i = 0; i < classTimes.length; i++) {
            map = new HashMap<>(1);
            map.put("time", classTimes[i]);
            map.put("label", labelIds[i]);
            items.add(map);
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // Draws the theme's listDivider under each visible child, spanning the width inside the
        // RecyclerView's padding. If the theme has no divider, nothing is drawn.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
                Drawable divider = null;
                int[] attrs = new int[]{android.R.attr.listDivider};
                TypedArray ta = obtainStyledAttributes(attrs);
                divider = ta.getDrawable(0);
                ta.recycle();

                int left = parent.getPaddingLeft();
                int right = parent.getWidth() - parent.getPaddingRight();

                if (divider != null) {
                    for (int i = 0; i < parent.getChildCount(); i++) {
                        View child = parent.getChildAt(i);
                        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                        // The divider starts at the child's bottom edge plus its bottom margin and
                        // is as tall as the drawable's intrinsic height.
                        int top = child.getBottom() + params.bottomMargin;
                        int bottom = top + divider.getIntrinsicHeight();
                        divider.setBounds(left, top, right, bottom);
                        divider.draw(c);
                    }
                }
            }
        });
        adapter = new CourseTimeAdapter();
        recyclerView.setAdapter(adapter);
    }


    @Override
    public int getLayoutId() {
        return R.layout.act_course_time;
    }


    public class CourseTimeAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType ==1) {
                return new CourseViewHolder(LayoutInflater.from(CourseTimeActivity.this).inflate(R.layout.item_course_time, parent, false));
            } else {
                return new CourseTitleHolder(LayoutInflater.from(CourseTimeActivity.this).inflate(R.layout.view_alarm_title, parent, false));
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Positions 0 and 5 are header rows; every other position is a slot row.
            return position == 0 || position == 5 ?0:1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof CourseViewHolder) {
                // Skips the headers: positions 1 to 4 give indexes 0 to 3 (position / 5 is 0), and
                // positions 6 to 9 give 4 to 7 (position / 5 is 1, so 6 - 1 - 1 = 4).
                final int index = position - position / 5 - 1;
                final Map<String, Object> item = items.get(index);
                CourseViewHolder courseViewHolder = (CourseViewHolder) holder;
                courseViewHolder.dataText.setText(item.get("time").toString());
                courseViewHolder.labelText.setText((int) item.get("label"));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String beginHour = "00";
                        String beginMin = "00";
                        String endHour = "00";
                        String endMin = "00";

                        Intent intent = new Intent(CourseTimeActivity.this, PickTimeSlotActivity.class);

                        // For 08:00-08:45 the slices give a begin of 08 and 00 and an end of 08
                        // and 45. Each slice falls back to 00 if the text is too short, so a
                        // partial string still opens the picker.
                        String time = item.get("time").toString();
                        if (!TextUtils.isEmpty(time)) {
                            try {
                                beginHour = time.substring(0, 2);
                            } catch (Exception e) {
                                beginHour = "00";
                            }

                            try {
                                beginMin = time.substring(3, 5);
                            } catch (Exception e) {
                                beginMin = "00";
                            }
                            try {
                                endHour = time.substring(6, 8);
                            } catch (Exception e) {
                                endHour = "00";
                            }
                            try {
                                endMin = time.substring(9, 11);
                            } catch (Exception e) {
                                endMin = "00";
                            }

                        }

                        intent.putExtra("BEGIN_request_hour", beginHour);
                        intent.putExtra("BEGIN_request_min", beginMin);
                        intent.putExtra("END_request_hour", endHour);
                        intent.putExtra("END_request_min", endMin);

                        // Recorded just before launch so onActivityResult knows which slot the
                        // result belongs to.
                        selectedIndex = index; //记录当前的item

                        startActivityForResult(intent, 1);

                    }
                });
            } else if(holder instanceof CourseTitleHolder) {
                holder.itemView.setBackgroundColor(getResources().getColor(R.color.grey));
            }
        }


        @Override
        public int getItemCount() {
            // Adds two rows for the headers at positions 0 and 5.
            return items.size() + 2;
        }

        public class CourseViewHolder extends RecyclerView.ViewHolder {
            TextView dataText;
            TextView labelText;


            public CourseViewHolder(View itemView) {
                super(itemView);

                dataText = (TextView) itemView.findViewById(R.id.item_data);
                labelText = (TextView) itemView.findViewById(R.id.item_label);

            }
        }

        public class CourseTitleHolder extends RecyclerView.ViewHolder {

            public CourseTitleHolder(View itemView) {
                super(itemView);
            }
        }

    }


}
