/*
 * Draws a white line chart of integer values. The chart has a header with the title and the
 * current value, a row with the subtitle and the unit, five y-axis marks with dashed grid lines,
 * and one point per entry with a date label below it and its value above it. setData reads each
 * map's "KEY_DATA" integer, derives the average and the y range into fields, then invalidates.
 * draw lays everything out from those fields and the measured text sizes, and it reuses one Paint
 * whose size, alignment, alpha and path effect it changes step by step. setCurrentData only
 * replaces the header's right-hand number.
 */
package com.lanlerio.aqsh.ui.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.lanlerio.aqsh.R.styleable;
import com.lanlerio.sekyo.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChartView extends View {
	// 文字尺寸
	private float titleTextSize;
	private float subtitleTextSize;
	private float labelTextSize;
	// 文字内容
	private String unit;
	private String title;
	private String subtitle;
	// 当前值(头部右侧显示)
	private int currentValue;
	/**
	 * Gap between text rows and beside grid lines, given in dp here and converted to pixels in
	 * initAttributes.
	 */
	private int space = 2;// 间隔
	private List<Map<String, Object>> data;

	/**
	 * Bottom of the y range. setData sets it to the smallest value divided by four, so it is never
	 * above zero.
	 */
	private int minValue = 0;  // 最小值
	/**
	 * Top of the y range. setData keeps it at least 4, so maxValue - minValue is positive once
	 * data has been set.
	 */
	private int maxValue = 0;  // 最大值
	/**
	 * Dash and gap length of the grid lines, and also how far the axis lines reach left; scaled to
	 * pixels in initAttributes.
	 */
	private int dash = 8;
	private static final int pointRadius = 5;

	private final Paint paint = new Paint();;

	public ChartView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ChartView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		unit = "";
		title = "";
		subtitle = "";
		currentValue = 2000;

		initAttributes(attrs, defStyleAttr);
	}

	public ChartView(Context context) {
		this(context, null);
	}

	private void initAttributes(AttributeSet attrs, int defStyleAttr) {

		// Default sizes follow the user's font scale, and the added 0.5 rounds the value when it
		// is later used as a pixel size.
		float scale = getResources().getDisplayMetrics().scaledDensity;
		titleTextSize = 21 * scale + 0.5f;
		subtitleTextSize = labelTextSize = 14 * scale + 0.5f;
		space = (int) (space * scale);
		dash = (int) (scale * dash);

		TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs,
				styleable.ChartView, defStyleAttr, 0);
		// Only attributes actually supplied are visited. Case numbers are positions in the
		// ChartView styleable array, so reordering that declaration changes which field each case
		// sets.
		int n = a.getIndexCount();
		for (int i = 0; i < n; i++) {
			int attr = a.getIndex(i);
			switch (attr) {
				case 0:
					unit = a.getString(i);
					break;
				case 2:
					title = a.getString(attr);
					break;
				case 3:
					titleTextSize = a.getDimensionPixelSize(attr, 21);
					break;
				case 5:
					labelTextSize = a.getDimensionPixelSize(attr, 14);
					break;
				case 4:
					// 报警值尺寸，读取但未使用
					a.getDimensionPixelSize(attr, 14);
					break;
				case 1:
					subtitleTextSize = a.getDimensionPixelSize(attr, 14);
					break;
			}
		}

		a.recycle();
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		// Drawing before setData shows the header and the axes with no points.
		if (data == null)
			data = new ArrayList<Map<String, Object>>();
		paint.setColor(Color.WHITE);

		// 绘制标题和单位
		paint.setTextSize(titleTextSize);
		paint.setTextAlign(Paint.Align.LEFT);
		Rect titleRect = new Rect();
		paint.getTextBounds(title, 0, title.length(), titleRect);
		canvas.drawText(title, getPaddingLeft(), getPaddingTop() + titleRect.height(), paint);
		paint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(String.valueOf(currentValue), getWidth() - getPaddingRight(), getPaddingTop() + titleRect.height(), paint);


		// 绘制副标题
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setTextSize(subtitleTextSize);
		Rect subtitleRect = new Rect();
		paint.getTextBounds(subtitle, 0, subtitle.length(), subtitleRect);
		canvas.drawText(subtitle, getPaddingLeft(), getPaddingTop() + titleRect.height() + subtitleRect.height() + space, paint);
		paint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(String.valueOf(unit), getWidth() - getPaddingRight(), getPaddingTop() + titleRect.height() + subtitleRect.height() + space, paint);


		// 绘制左侧标记
		paint.setTextSize(labelTextSize);
		Rect labelRect = new Rect();
		// Only the first character "T" is measured, which gives a text height used to reserve room
		// for the date labels at the bottom.
		paint.getTextBounds("Test", 0, 1, labelRect);
		paint.setTextSize(labelTextSize);
		paint.setTextAlign(Paint.Align.RIGHT);
		// The max value is taken as the widest y label. Its width sets the grid's left edge, and
		// half its height centres each mark on its line.
		String maxValueText = String.valueOf(maxValue);
		Rect maxValueRect = new Rect();
		paint.getTextBounds(maxValueText, 0, maxValueText.length(), maxValueRect);

		// 垂直边界
		int bottomHeight = getPaddingBottom() + labelRect.height() + 10 + space * 2;
		int topHeight = getPaddingTop() + titleRect.height() + subtitleRect.height() + 10 + space * 2 + maxValueRect.height() / 2;
		int height = getHeight() - topHeight - bottomHeight;

		DashPathEffect dashPathEffect = new DashPathEffect(new float[]{dash, dash}, 1);
		for (int n = 0; n < 5; n++) {
			// 标记文字
			paint.setColor(Color.WHITE);
			// Example: with minValue 0 and maxValue 40 the marks read 0, 10, 20, 30, 40 from
			// bottom to top. The integer division truncates when the range is not a multiple of
			// four.
			String markString = String.valueOf((maxValue - minValue) / 4 * n);
			canvas.drawText(markString, getPaddingLeft() + maxValueRect.width(),
					getHeight() - bottomHeight - (height / 4) * n + maxValueRect.height() / 2, paint);
			// 绘制虚线
			if (n > 0 && n < 4) {
				// Only the three inner lines (n from 1 to 3) are dashed; the top and bottom
				// borders are drawn solid after the loop.
				paint.setPathEffect(dashPathEffect);
				canvas.drawLine(getPaddingLeft() + maxValueRect.width() + space,
						getHeight() - bottomHeight - (height / 4) * n,
						getWidth() - getPaddingRight(),
						getHeight() - bottomHeight - (height / 4) * n,
						paint);
			}
		}


		// 画折线图
		// X轴
		int newPaddingLeft = getPaddingLeft() + maxValueRect.width() + dash + space;
		// The plot starts right of the y labels plus one dash length, and the two border lines
		// reach back that dash length toward the labels.
		int newWidth = getWidth() - newPaddingLeft - getPaddingRight();

		// The shared paint still carries the dash effect from the grid loop.
		paint.setPathEffect(null);
		canvas.drawLine(newPaddingLeft - dash, topHeight, getWidth() - getPaddingRight(), topHeight, paint);
		canvas.drawLine(newPaddingLeft - dash, getHeight() - bottomHeight, getWidth() - getPaddingRight(), getHeight() - bottomHeight, paint);

		// 画圆点间隔
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(labelTextSize);

		// Each entry gets an equal slot with its point at the slot centre. For example, newWidth
		// 700 with 7 entries gives 100 px slots, and the first point lands at newPaddingLeft + 50.
		int dataWidth = data.size() == 0 ? 0 : newWidth / data.size();

		for (int i = 0; i < data.size(); i++) {
			Map<String, Object> map = data.get(i);
			Object objectValue = map.get("KEY_DATA");
			Object objectKey = map.get("KEY_DATE");

			// Each map must hold an Integer under "KEY_DATA" and a non-null value under
			// "KEY_DATE", or the cast or toString throws.
			int value = (Integer) objectValue;
			String key = objectKey.toString();
			// The y position scales the raw value against the range without subtracting minValue,
			// so 20 on a 0 to 40 range sits halfway up the plot.
			canvas.drawCircle(dataWidth / 2 + newPaddingLeft + dataWidth * i, getHeight() - bottomHeight - (value / (float) (maxValue - minValue)) * height, pointRadius, paint);
			canvas.drawText(key, dataWidth / 2 + newPaddingLeft + dataWidth * i, getHeight() - getPaddingBottom(), paint);

			// Each pass joins point i to point i-1, so segments, shading and value labels begin at
			// the second point; a single entry gets only its dot and date label.
			if (i > 0) {
				int lastValue = (Integer) data.get(i - 1).get("KEY_DATA");
				canvas.drawLine(dataWidth / 2 + newPaddingLeft + dataWidth * i,
						getHeight() - bottomHeight - ((float) value / (float) (maxValue - minValue)) * height,
						dataWidth / 2 + newPaddingLeft + dataWidth * (i - 1),
						getHeight() - bottomHeight - ((float) lastValue / (float) (maxValue - minValue)) * height,
						paint);

				// 影子
				Path path = new Path();
				// The shaded area is the quadrilateral between the segment and the bottom border.
				// It is filled at alpha 80, then the paint is restored to opaque.
				path.moveTo(dataWidth / 2 + newPaddingLeft + dataWidth * i, getHeight() - bottomHeight - ((float) value / (float) (maxValue - minValue)) * height);
				path.lineTo(dataWidth / 2 + newPaddingLeft + dataWidth * (i - 1), getHeight()
						- bottomHeight - ((float) lastValue / (float) (maxValue - minValue)) * height);
				path.lineTo(dataWidth / 2 + newPaddingLeft + dataWidth * (i - 1), getHeight() - bottomHeight);
				path.lineTo(dataWidth / 2 + newPaddingLeft + dataWidth * i, getHeight() - bottomHeight);
				path.close();

				paint.setAlpha(80);
				canvas.drawPath(path, paint);
				paint.setAlpha(255);

				// Point i-1's value is written just above it here, and the last point's value is
				// written on the final pass, so each point of a list with two or more entries gets
				// one label.
				canvas.drawText(String.valueOf(lastValue), dataWidth / 2 + newPaddingLeft + dataWidth * (i - 1),
						getHeight() - bottomHeight - ((float) lastValue / (float) (maxValue - minValue)) * height - space, paint);

				if (i == data.size() - 1) {
					canvas.drawText(String.valueOf(value), dataWidth / 2 + newPaddingLeft + dataWidth * i,
							getHeight() - bottomHeight - ((float) value / (float) (maxValue - minValue)) * height - space, paint);
				}
			}

		}

	}

	/**
	 * 设置最新值
	 */
	public void setCurrentData(int value) {
		currentValue = value;
		invalidate();
	}

	/**
	 * Keeps the list by reference for draw, then computes the subtitle's average and the y range.
	 */
	public void setData(List<Map<String, Object>> data) {
		this.data = data;

		// 计算最大值 最小值 和 平均值
		int arg = 0, count = 0, max = 0, min = 0;
		// arg ends as the integer average. max and min start at 0, so min stays 0 when all values
		// are non-negative.
		for (int i = 0; i < this.data.size(); i++) {
			Map<String, Object> map = this.data.get(i);
			Object value = map.get("KEY_DATA");

			arg = arg + ((Integer) value).intValue();
			count = count + 1;
			max = Math.max(max, (Integer) value);
			min = Math.min(min, (Integer) value);
		}
		arg = count != 0 ? arg / count : 0;
		subtitle = getResources().getString(R.string.weekly_avg) + arg;
		// Example: values 10, 20, 31 give average 20 and minValue 0, and maxValue becomes (31 + 1
		// - 0) / 3 * 4 = 40. Empty data gives maxValue 4.
		minValue = min / 4;
		maxValue = Math.max((max + max % 3 - minValue) / 3 * 4, 4);
		invalidate();
	}
}
