/*
 * Places children left to right and wraps to a new row when the next child, margins included,
 * would pass the inner width. onMeasure measures every child and sums the row heights and the
 * widest row to size itself, unless a dimension is EXACTLY. onLayout regroups the already measured
 * children into rows and rowHeights, then places each row below the previous one. Both passes use
 * the same wrapping test, so a change to one must be made in the other.
 */
package com.lanlerio.aqsh.ui.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends ViewGroup {
	/**
	 * Rebuilt on every onLayout: rows.get(i) holds the children of row i, and rowHeights.get(i)
	 * holds that row's height including margins.
	 */
	private List<List<View>> rows = new ArrayList<List<View>>();
	private List<Integer> rowHeights = new ArrayList<Integer>();

	public FlowLayout(Context context) {
		this(context, null);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Returning MarginLayoutParams lets both passes cast each child's params; a child carrying
	 * other params would fail that cast.
	 */
	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		rows.clear();
		rowHeights.clear();

		int width = getWidth();  // ViewGroup width

		int lineHeight = 0;
		int lineWidth = 0;
		List<View> rowViews = new ArrayList<View>();
		for (int i = 0, count = getChildCount(); i < count; i++) {

			View child = getChildAt(i);
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();

			// 如果超过container宽度，宽度重置
			if (childWidth + lineWidth + lp.leftMargin + lp.rightMargin > width - getPaddingLeft() - getPaddingRight()) {
				// 新开一行
				rowHeights.add(lineHeight);
				// If the first child alone is wider than the inner width, an empty row of height 0
				// is recorded before it, which shifts nothing.
				rows.add(rowViews);

				// 行宽
				lineWidth = 0;
				// 新开一行时，行高应该重置为当前控件高度
				lineHeight = lp.topMargin + childHeight + lp.bottomMargin;
				rowViews = new ArrayList<View>();
			}

			lineWidth = lineWidth + childWidth + lp.leftMargin + lp.rightMargin;
			lineHeight = Math.max(lineHeight, childHeight + lp.topMargin + lp.bottomMargin);
			rowViews.add(child);
		}
		// The last open row is closed here; with no children this adds one empty row.
		rowHeights.add(lineHeight);
		rows.add(rowViews);

		// 等位置
		int left = getPaddingLeft();// 加上ViewGroup的padding
		int top = getPaddingTop();// 加上container的padding

		for (int i = 0, numOfRow = rows.size(); i < numOfRow; i++) {
			List<View> row = rows.get(i);
			lineHeight = rowHeights.get(i);

			for (int j = 0, numOfCol = row.size(); j < numOfCol; j++) {
				View child = row.get(j);

				// child的visibility为GONE时不能当做一个合格的view来布局
				if (child.getVisibility() == View.GONE) {
					// A GONE child was still counted in its row's width above, so its space is
					// left blank.
					continue;
				}

				MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
				int lc = left + lp.leftMargin;
				int tc = top + lp.topMargin;
				int rc = lc + child.getMeasuredWidth();
				int bc = tc + child.getMeasuredHeight();
				child.layout(lc, tc, rc, bc);
				left += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			}

			// reset
			left = getPaddingLeft();
			top += lineHeight;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		int mWidth = getPaddingLeft() + getPaddingRight();// 加上ViewGroup的padding
		int mHeight = getPaddingTop() + getPaddingBottom();// 加上Container的padding

		// 记录一行的大小
		int lineHeight = 0;
		int lineWidth = 0;

		for (int i = 0, count = getChildCount(); i < count; i++) {

			View child = getChildAt(i);
			measureChild(child, widthMeasureSpec, heightMeasureSpec);

			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			// Sizes include margins. Example: with 300 px of inner width and children 120 px wide,
			// the first two share a row (240 px), and the third wraps because 360 exceeds 300.
			int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

			// 换行
			if (lineWidth + childWidth > width - getPaddingLeft() - getPaddingRight()) {
				// 取最大宽度
				mWidth = Math.max(mWidth, lineWidth + getPaddingLeft() + getPaddingRight());
				mHeight = mHeight + lineHeight;

				// 新的行高，行宽
				lineHeight = childHeight;
				lineWidth = childWidth;
			} else {
				// 不换行 行宽叠加
				lineWidth = lineWidth + childWidth;
				lineHeight = Math.max(lineHeight, childHeight);
			}

			// 最后一行
			if (i == count - 1) {
				// The final row is added here because no later child triggers a wrap; with no
				// children the size is padding only.
				mWidth = Math.max(mWidth, lineWidth + getPaddingLeft() + getPaddingRight());
				mHeight = mHeight + lineHeight;
			}
		}

		setMeasuredDimension((widthMode == MeasureSpec.EXACTLY) ? width : mWidth,
				(heightMode == MeasureSpec.EXACTLY) ? height : mHeight);
	}

}
