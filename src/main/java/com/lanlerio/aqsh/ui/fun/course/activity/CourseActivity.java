/*
 * Weekly timetable: a 5-column grid of 40 course cells (8 rows), a header row of six dates and a
 * left column of 8 period labels. The presenter mAction supplies time slots and course names and
 * saves changes; results come back through showCourse, showCourseUpdated and showUpdateError,
 * which redraw single cells by index. Tapping a cell edits its name in a prompt dialog; onPickTime
 * opens a time picker whose result comes back through onActivityResult and is saved with
 * onSaveCourse; tapping a label shows a popup with that period's time. While the loading dialog is
 * up, the back key or a touch on the back button closes the dialog and the screen.
 */
package com.lanlerio.aqsh.ui.fun.course.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mzule.activityrouter.annotation.Router;
import com.lanlerio.aqsh.data.entity.Course;
import com.lanlerio.aqsh.course.CourseView;
import com.lanlerio.aqsh.course.presenter.CourseAction;
import com.lanlerio.aqsh.course.presenter.CoursePresenter;
import com.lanlerio.aqsh.ui.common.core.BaseActivity;
import com.lanlerio.aqsh.ui.common.dialog.SgPromptDialog;
import com.lanlerio.aqsh.ui.common.util.BaseItemDecoration;
import com.lanlerio.aqsh.ui.common.view.SwipeRefreshLayout;
import com.lanlerio.aqsh.ui.fun.course.adapter.CourseAdapter;
import com.lanlerio.aqsh.ui.fun.course.adapter.CourseLeftAdapter;
import com.lanlerio.aqsh.ui.fun.course.adapter.CourseTopAdapter;
import com.lanlerio.aqsh.ui.fun.course.fragment.UpdateCourseFragment;
import com.lanlerio.aqsh.ui.fun.coursetime.CourseTimeActivity;
import com.lanlerio.aqsh.ui.fun.datetimepicker.PickTimeSlotActivity;
import com.lanlerio.aqsh.utils.DensityUtils;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.DateUtils2;
import com.lanlerio.util.PreferenceHelper;
import com.lanlerio.util.log.LogHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 课程
 */
@Router("device/schedule")
public class CourseActivity extends BaseActivity<CourseAction> implements CourseView,
		CourseAdapter.ItemCallback, SwipeRefreshLayout.OnRefreshListener2, SwipeRefreshLayout.OnLoadListener,
		CourseTopAdapter.TopCallback, CourseLeftAdapter.LeftCallback, UpdateCourseFragment.UpdateCourseListener {

	/**
	 * Bound in initViews.
	 */
	RecyclerView courseGrid;
	RecyclerView leftList;
	RecyclerView topList;
	SwipeRefreshLayout refreshLayout;
	AppCompatImageButton backButton;

	/**
	 * 40 cells = 8 rows × 5 columns; a cell's index equals its Course.id, which showCourse and
	 * notifyItemChanged rely on.
	 */
	private final List<Course> courses = new ArrayList<>(40);
	private final List<Date> dates = new ArrayList<>(6);
	/**
	 * One label per grid row, so eight in all.
	 */
	private final int[] labels = new int[]{
			R.string.course_label_1,
			R.string.course_label_2,
			R.string.course_label_3,
			R.string.course_label_4,
			R.string.course_label_5,
			R.string.course_label_6,
			R.string.course_label_7,
			R.string.course_label_8
	};

	private RecyclerView.Adapter adapter;

	/**
	 * Built on the first label click and reused; popupHeight is measured once and used to center
	 * it on the label.
	 */
	private PopupWindow timePopup;
	private int popupHeight;

	/**
	 * Reused for the back-button hit test so each touch doesn't allocate.
	 */
	private Rect touchRect = new Rect();

	/**
	 * Course whose time is being picked; set in onPickTime and read when the picker returns.
	 */
	private Course selectedCourse;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		LogHelper.logWithTag("CourseActivity ", "dispatchTouchEvent");
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onDialogTouch(MotionEvent event) {
		// Only ACTION_DOWN is checked, and only while the back button has a visible area. Raw
		// screen coordinates are compared with its global rect; a hit closes the dialog, finishes
		// and consumes the event, and any other touch returns false.
		if (event.getAction() == MotionEvent.ACTION_DOWN && backButton.getGlobalVisibleRect(touchRect)) {
			if (touchRect.contains((int) event.getRawX(), (int) event.getRawY())) {
				closeDialog();
				finish();
				return true; // 已经处理。
			}

		}

		return false;
	}

	@Override
	public void onKeyBack(int keyCode) {
		// Only the back key is handled; it closes the dialog and finishes.
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				closeDialog();
				finish();
				break;
		}
	}

	@Override
	public void stopRefreshing() {
		refreshLayout.setLoading(false);
	}

	@Override
	public int getTitleWidth() {
		// Left column width less 1dp; e.g. an 80px column at density 2 gives 80 − 2 = 78.
		return leftList.getMeasuredWidth() - DensityUtils.dipToPxInt(this, 1);
	}

	@Override
	public int getItemWidth() {
		// The header width left after the title is split over 5 columns with integer division:
		// (720 − 78) / 5 = 128.
		return (topList.getMeasuredWidth() - getTitleWidth()) / 5;
	}

	@Override
	public int getItemHeight() {
		// Grid height split over 8 rows: 1200 / 8 = 150.
		return courseGrid.getMeasuredHeight() / 8;
	}

	@Override
	public CourseAction getAction() {
		return new CoursePresenter(this);
	}

	@Override
	protected void initViews() {
		super.initViews();

		courseGrid = (RecyclerView) findViewById(R.id.recycler_view);
		leftList = (RecyclerView) findViewById(R.id.recycler_view_left);
		topList = (RecyclerView) findViewById(R.id.recycler_view_top);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
		backButton = (AppCompatImageButton) findViewById(R.id.titleBarBtnBack);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK) {
			// Request code 1 is the one onPickTime uses. A valid returned range is saved for the
			// selected course, and an invalid range shows a toast.
			if (requestCode == 1) {
				String result = data.getStringExtra("result");

				// An empty result, or no selected course, is ignored; the presenter decides if the
				// range is valid.
				if (!TextUtils.isEmpty(result) && selectedCourse != null) {
					boolean valid = mAction.isTimeRangeValid(result);

					if (!valid) {
						showShortToast(R.string.begin_time_cannot_large_than_end_time);
					} else {
						onSaveCourse(selectedCourse, result);
					}
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		super.setTitleBarTitle(R.string.course);

		// 40 placeholders with ids 0..39 let presenter updates replace cells by index before any
		// data arrives.
		for (int i = 0; i < 40; i++) {
			Course course = new Course();
			course.id = i;
			courses.add(course);
		}

		adapter = new CourseAdapter(this, this, courses);

		courseGrid.setLayoutManager(new GridLayoutManager(this, 5, GridLayoutManager.VERTICAL, false));
		courseGrid.addItemDecoration(new BaseItemDecoration(this));

		courseGrid.setAdapter(adapter);

		// DAY_OF_WEEK runs Sunday=1..Saturday=7; after % 7 and − 2, Monday gives 0, Tuesday 1,
		// Sunday −1 and Saturday −2.
		Calendar calendar = Calendar.getInstance();
		int today = calendar.get(Calendar.DAY_OF_WEEK);
		today %= 7;
		today -= 2; // 星期一是2

		// The arguments run from today+1 down to today−4; e.g. Wednesday (4 → 2) passes 3, 2, 1,
		// 0, −1, −2.
		for (int i = 0; i < 6; i++) {
			dates.add(DateUtils2.daysAgo(today - i + 1));
		}

		topList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
		topList.setAdapter(new CourseTopAdapter(this, this, dates));
		topList.addItemDecoration(new BaseItemDecoration(this));

		leftList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		leftList.addItemDecoration(new BaseItemDecoration(this));
		leftList.setAdapter(new CourseLeftAdapter(this, this, labels));


		// Loading is disabled and onRefresh stops at once, so the layout never reloads data.
		refreshLayout.setMode(SwipeRefreshLayout.LoadMode.DISABLED);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setOnLoadListener(this);
		refreshLayout.setProgressBarVisible(false);
		refreshLayout.setProgressBarBottomVisible(false);


		// The cling overlay appears while COURSE_CLING in the "AQSH" preferences is true (the
		// default) and is turned off for good by first_btn_next.
		if (PreferenceHelper.forName(this, "AQSH").getBooleanOr("COURSE_CLING", true)) {
			findViewById(R.id.cling).setVisibility(View.VISIBLE);

			findViewById(R.id.first_btn_next).setOnClickListener(v -> {
				findViewById(R.id.cling).setVisibility(View.GONE);
				PreferenceHelper.forName(getContext(), "AQSH").putBoolean2("COURSE_CLING", false);
			});
		} else {
			findViewById(R.id.cling).setVisibility(View.GONE);
		}
	}

	@Override
	public void showCourse(Course course) {
		// Replaces the cell at course.id and redraws only that cell, so the id must lie in 0..39.
		courses.set(course.id, course);

		LogHelper.logWithTag("updateCourse", course.id + ", " + course.course + Thread.currentThread().getName());
		adapter.notifyItemChanged(course.id);
	}

	@Override
	public void showCourseUpdated(String msg, List<Course> courses, Course changedCourse) {
		showShortToast(msg);
		// Only the changed course's cell is redrawn.
		adapter.notifyItemChanged(changedCourse.id);
	}

	@Override
	public void showUpdateError(String msg) {
		showShortToast(msg);
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh is stopped immediately without reloading.
		refreshLayout.setRefreshing(false);
	}

	@Override
	public void onLabelClick(View anchor, int labelIndex) {
		String timeSlot = mAction.getTimeSlot(labelIndex);

		if (timePopup == null) {
			timePopup = new PopupWindow(this);
			timePopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
			timePopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			timePopup.setOutsideTouchable(true);
			timePopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.course_pop_bg));


			View view = LayoutInflater.from(this).inflate(R.layout.layout_time, null, false);

			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT
			);

			// The presenter attaches the click; it opens CourseTimeActivity with the time slots,
			// the course names and the id, then dismisses the popup.
			mAction.registerOnClickListener(view, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(CourseActivity.this, CourseTimeActivity.class);
					intent.putExtra("classtime", mAction.getTimeSlots());
					intent.putExtra("schedule", mAction.getCourseNames(courses));
					intent.putExtra("id", mAction.getId());
					startActivity(intent);
					timePopup.dismiss();
				}
			});

			view.setLayoutParams(layoutParams);

			// measure(0, 0) means UNSPECIFIED in both directions, so popupHeight is the content's
			// natural height.
			view.measure(0, 0);
			popupHeight = view.getMeasuredHeight();

			timePopup.setContentView(view);
		}

		TextView textView = (TextView) timePopup.getContentView().findViewById(R.id.tv_time);
		textView.setText(timeSlot);

		int[] location = new int[2];
		anchor.getLocationOnScreen(location);

		// Placed right of the label and centered on it: label at y 300, height 100, popup 60 gives
		// 300 + 50 − 30 = 320.
		timePopup.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + anchor.getWidth(), location[1] + anchor
				.getHeight() / 2 - popupHeight / 2);
	}

	@Override
	public void onPickTime(Course course) {
		selectedCourse = course;

		Intent intent = new Intent(this, PickTimeSlotActivity.class);

		String time = mAction.getTimeSlotOf(course);

		// Defaults of "00" stay for any part not parsed.
		String hhFrom = "00";
		String mmFrom = "00";
		String hhTo = "00";
		String mmTo = "00";

		if (!TextUtils.isEmpty(time)) {
			try {
				// Fixed positions expect "HH:MM-HH:MM"; "08:00-09:40" gives 08, 00, 09, 40.
				hhFrom = time.substring(0, 2);
				mmFrom = time.substring(3, 5);
				hhTo = time.substring(6, 8);
				mmTo = time.substring(9, 11);
			} catch (Exception e) {
				// 格式不完整时其余部分保留默认值
			}
		}

		intent.putExtra("BEGIN_request_hour", hhFrom);
		intent.putExtra("BEGIN_request_min", mmFrom);
		intent.putExtra("END_request_hour", hhTo);
		intent.putExtra("END_request_min", mmTo);

		// Request code 1 is the one onActivityResult matches.
		startActivityForResult(intent, 1);
	}

	@Override
	public void onSaveCourse(Course course, String str) {
		// Shows the loading dialog, then hands the whole course list, the changed course and its
		// time string to the presenter.
		showLoadingDialog(true, false);
		mAction.saveCourses(courses, course, str);
		
	}

	@Override
	public void onItemClick(int position) {
		Course item = courses.get(position);

		SgPromptDialog.newInstance(item.course, new SgPromptDialog.SureInputListener() {
			@Override
			public void onSure(SgPromptDialog sgPromptDialog, String value) {
				// An empty name shows a tip and leaves the dialog open.
				if (TextUtils.isEmpty(value)) {
					showShortMessage(R.string.course_update_tip);
				} else {

					CourseActivity.this.showLoadingDialog(true, false);

					// The name is changed on the shared list item before saving, and the item
					// keeps its existing time slot.
					item.course = value;

					mAction.saveCourses(courses, item, mAction.getTimeSlotOf(item));

					dismissInputSoft(backButton);

					sgPromptDialog.dismiss();
				}
			}
		}).setEtBackgroundResource(R.drawable.shape_border_grey)
				.setHint(getString(R.string.course_update_tip))
				.setTitle(getString(R.string.course_add_course))
				.show(getSupportFragmentManager(), "");
	}

	@Override
	public int getLayoutId() {
		return R.layout.act_course;
	}

	@Override
	public void showLoadingDialog(boolean show, boolean outTouch) {
		// Runs only while visible and not finishing; a dialog already showing is dismissed,
		// rewired and shown again.
		if (mIsVisible && !isFinishing()) {
			Dialog dialog = mDialogUtils.getLoadingDialog(show, outTouch);

			if (dialog.isShowing()) {
				dialog.dismiss();
			}

			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
					// Back in the dialog goes to onKeyBack, which finishes the screen; returning
					// false leaves the dialog's own handling in place.
					switch (keyCode) {
						case KeyEvent.KEYCODE_BACK:
							onKeyBack(keyCode);
							break;
					}
					return false;
				}
			});

			// Touches on the dialog window go to onDialogTouch, so tapping the back button area
			// closes the screen.
			dialog.getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent motionEvent) {
					return onDialogTouch(motionEvent);
				}
			});

			dialog.show();
		}
	}
}
