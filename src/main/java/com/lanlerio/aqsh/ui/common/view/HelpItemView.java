/*
 * Draws a dashed black connector around the child layout, plus an optional baseline. The connector
 * is either a top line, a rounded corner, a right-edge vertical line and a bottom corner, or an
 * arrow image with a line running down from it. The three XML flags choose the shape and the side.
 * onFinishInflate converts sizes to pixels and prepares the paint and the arrow image, and onDraw
 * rebuilds the shapes from the current width and height on each draw. Flipping rotates the canvas
 * 180 degrees about its centre, so the same coordinates land on the opposite side.
 */
package com.lanlerio.aqsh.ui.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.lanlerio.aqsh.R.styleable;
import com.lanlerio.aqsh.utils.DensityUtils;
import com.lanlerio.sekyo.R;

public class HelpItemView extends LinearLayout {
	private int dashLength = 5;//dp
	private int strokeWidth = 2;//dp
	private int arrowOffset = 20;//dp
	private final Paint paint = new Paint();
	private final Path path = new Path();
	private Drawable arrowDrawable;
	/**
	 * Corner arcs are arrowScale times the width. For a 500 px wide view this gives 50 px corners
	 * and horizontal lines from 40 to 460 px.
	 */
	private float arrowScale = 0.10f; // 箭头尺寸缩放参数，相对于宽度的1/10
	private final RectF arcRect = new RectF();

	// XML参数
	private boolean flipped = false;    // 是否翻转
	private boolean lineArrow = true;   // 是否是直线箭头
	private boolean showBaseline = false;   // 是否有分割线

	public HelpItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// LinearLayout skips onDraw by default; this turns it on.
		setWillNotDraw(false);
		TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs,
				styleable.HelpItemView, 0/*defStyleAttr*/, 0/*defStyleRes*/);
		for (int i = 0, n = a.getIndexCount(); i < n; i++) {
			int attr = a.getIndex(i);
			switch (attr) {
				case 0:
					showBaseline = a.getBoolean(attr, true);
					break;
				case 1:
					flipped = a.getBoolean(attr, true);
					break;
				case 2:
					lineArrow = a.getBoolean(attr, true);
					break;
			}
		}

		a.recycle();
	}

	public HelpItemView(Context context) {
		super(context);
		setWillNotDraw(false);
		// Inflation calls onFinishInflate itself, but a view built in code does not, so it is
		// called here to set up the sizes and the paint.
		onFinishInflate();
	}

	/**
	 * 每次view绘制均调用该方法
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		final int WIDTH = getWidth();
		final int HEIGHT = getHeight();
		// arrowDrawable and the paint are set in onFinishInflate, which the code-only constructor
		// also calls.
		final int bw = arrowDrawable.getIntrinsicWidth();
		final int bh = arrowDrawable.getIntrinsicHeight();
		// The stroke is centred on the path, so half its width is kept clear at top and bottom.
		// paddingRight puts the vertical line under the arrow image's centre.
		int paddingTop = strokeWidth / 2;
		int paddingBottom = strokeWidth / 2;
		int paddingRight = bw / 2;

		if (lineArrow) {

			// 箭头 正向
			if (flipped) {
				// 翻转
				canvas.rotate(180, getWidth() / 2, getHeight() / 2);
			}

			path.reset();
			if (!flipped) {
				path.moveTo(WIDTH * arrowScale * 4 / 5, paddingTop);
				path.lineTo(WIDTH * (1 - arrowScale * 4 / 5), paddingTop);
				canvas.drawPath(path, paint);
			}
			arcRect.set((1 - arrowScale) * WIDTH - paddingRight, paddingTop, WIDTH - paddingRight, paddingTop + WIDTH * arrowScale);
			// Sweeping from 270 to 360 degrees draws the top-right quarter, joining the top line
			// to the vertical line.
			canvas.drawArc(arcRect, 270, 90, false, paint);

			path.moveTo(WIDTH - paddingRight, paddingTop + arrowScale * WIDTH / 2);
			path.lineTo(WIDTH - paddingRight, HEIGHT - paddingBottom - arrowScale * WIDTH / 2);
			canvas.drawPath(path, paint);
			arcRect.set((1 - arrowScale) * WIDTH - paddingRight, HEIGHT - paddingBottom - WIDTH * arrowScale, WIDTH - paddingRight, HEIGHT - paddingBottom);
			canvas.drawArc(arcRect, 0, 90, false, paint);

			if (flipped) {
				// In rotated space this line is at the bottom. After the 180 degree turn it
				// appears at the top, and the vertical line appears on the left edge.
				path.moveTo(WIDTH * arrowScale * 4 / 5, HEIGHT - paddingBottom);
				path.lineTo(WIDTH * (1 - arrowScale * 4 / 5), HEIGHT - paddingBottom);
				canvas.drawPath(path, paint);
			}

			// Undoing the rotation lets the baseline below use unrotated coordinates.
			if (flipped) {
				canvas.rotate(-180, getWidth() / 2, getHeight() / 2);
			}

		} else {

			// The arrow image sits at the left edge, arrowOffset below the top.
			arrowDrawable.setBounds(0, arrowOffset, bw, bh + arrowOffset);
			arrowDrawable.draw(canvas);

			// 旋转180度
			canvas.rotate(180, getWidth() / 2, getHeight() / 2);

			// After the turn, x WIDTH - paddingRight maps to the arrow's centre and y HEIGHT -
			// bounds.bottom maps to its lower edge. The line therefore runs down from under the
			// arrow to a corner at the bottom.
			path.reset();
			path.moveTo(WIDTH - paddingRight, HEIGHT - arrowDrawable.getBounds().bottom);
			path.lineTo(WIDTH - paddingRight, paddingBottom + WIDTH * arrowScale / 2);
			canvas.drawPath(path, paint);
			arcRect.set((1 - arrowScale) * WIDTH - paddingRight, paddingTop,
					WIDTH - paddingRight, paddingTop + WIDTH * arrowScale);
			canvas.drawArc(arcRect, 270, 90, false, paint);
			// 旋转-180度
			canvas.rotate(-180, getWidth() / 2, getHeight() / 2);
		}

		if (showBaseline) {
			// 绘制分隔线
			path.reset();
			// The baseline runs from the inner end of the corner to the opposite padding edge, and
			// flipped decides which side is which.
			if (flipped) {
				path.moveTo(WIDTH * arrowScale * 4 / 5, HEIGHT - paddingBottom);
				path.lineTo(WIDTH - getPaddingRight(), HEIGHT - paddingBottom);
			} else {
				path.moveTo(getPaddingLeft(), HEIGHT - paddingBottom);
				path.lineTo(WIDTH * (1 - arrowScale * 4 / 5), HEIGHT - paddingBottom);
			}
			canvas.drawPath(path, paint);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// These values start in dp and are converted here to pixels.
		dashLength = DensityUtils.dipToPx(getContext(), dashLength);
		strokeWidth = DensityUtils.dipToPx(getContext(), strokeWidth);
		arrowOffset = DensityUtils.dipToPx(getContext(), arrowOffset);

		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);
		paint.setStrokeWidth(strokeWidth);
		DashPathEffect pathEffect = new DashPathEffect(new float[]{dashLength, dashLength}, 0);
		paint.setPathEffect(pathEffect);

		arrowDrawable = getResources().getDrawable(R.mipmap.help_arrow);
	}
}
