/*
 * A ScrollView that draws a help arrow image at its top-left and a dashed vertical line below it,
 * as long as the first child of its content layout. onFinishInflate runs only when the view is
 * inflated, and it must set the content view, the image and the paint before onDraw uses them.
 */
package com.lanlerio.aqsh.ui.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.lanlerio.aqsh.utils.DensityUtils;
import com.lanlerio.sekyo.R;

public class HelpScrollView extends ScrollView {
	private int dashLength = 5;//dp
	private int strokeWidth = 2;//dp
	private final Paint paint = new Paint();
	private Drawable arrowDrawable;

	public LinearLayout contentView;

	public HelpScrollView(Context context) {
		this(context, null);
	}

	public HelpScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HelpScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// 绘制箭头
		arrowDrawable.setBounds(0, 0, arrowDrawable.getIntrinsicWidth(), arrowDrawable.getIntrinsicHeight());
		arrowDrawable.draw(canvas);

		// 绘制虚线
		int paddingTop = 20;
		// The 20 px gap between the arrow and the start of the line is in raw pixels, not scaled
		// by density.
		canvas.drawLine(arrowDrawable.getBounds().centerX(), arrowDrawable.getBounds().bottom + paddingTop,
				arrowDrawable.getBounds().centerX(), arrowDrawable.getBounds().bottom + contentView.getChildAt(0).getHeight(), paint);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// The single child must be a LinearLayout, and onDraw needs that layout to have at least
		// one child.
		contentView = (LinearLayout) getChildAt(0);

		arrowDrawable = getResources().getDrawable(R.drawable.help_arrow);

		dashLength = DensityUtils.dipToPx(getContext(), dashLength);
		strokeWidth = DensityUtils.dipToPx(getContext(), strokeWidth);

		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);
		paint.setStrokeWidth(strokeWidth);
		// Dashes are 2/5 of dashLength and gaps equal dashLength; a dashLength of 10 px gives 4 px
		// dashes and 10 px gaps.
		DashPathEffect pathEffect = new DashPathEffect(new float[]{dashLength*2/5, dashLength}, 0);
		paint.setPathEffect(pathEffect);
	}
}
