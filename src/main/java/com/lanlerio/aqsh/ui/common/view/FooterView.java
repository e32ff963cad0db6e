/*
 * Inflates view_footer into itself as an icon, a label and a mark text, applies any FooterView
 * attributes, and offers a setter for each part. setMarkVisible reads the mark's current text, so
 * it should follow setMark.
 */
package com.lanlerio.aqsh.ui.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlerio.aqsh.R.styleable;
import com.lanlerio.sekyo.R;

public class FooterView extends RelativeLayout {
	// 控件尺寸
	private int iconMaxWidth;
	/**
	 * Both icon sizes stay zero unless their attribute is given, and onMeasure forces only
	 * positive ones.
	 */
	private int iconMaxHeight;

	// View Control
	private ImageView icon;
	private TextView label;
	private TextView mark;

	public FooterView(Context context) {
		this(context, null);
	}

	public FooterView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FooterView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initAttributes(attrs, defStyleAttr);
	}

	private void initAttributes(AttributeSet attrs, int defStyleAttr) {
		// Inflating with this as the root makes the layout's views children of this view, so the
		// findViewById calls below find them.
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_footer, this);
		icon = (ImageView) findViewById(R.id.view_footer_icon);
		mark = (TextView) findViewById(R.id.view_footer_mark);
		label = (TextView) findViewById(R.id.view_footer_label);

		TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs,
				styleable.FooterView, defStyleAttr, 0);
		int n = a.getIndexCount();
		for (int i = 0; i < n; i++) {
			int attr = a.getIndex(i);
			// Case numbers are positions in the FooterView styleable array.
			switch (attr) {
				case 0:
					icon.setImageResource(a.getResourceId(attr, -1));
					break;
				case 3:
					label.setText(a.getString(attr));
					break;
				case 2:
					iconMaxWidth = a.getDimensionPixelSize(attr, (int) TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics()));
					icon.setMaxWidth(iconMaxWidth);
					break;
				case 1:
					iconMaxHeight = a.getDimensionPixelSize(attr, (int) TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics()));
					icon.setMaxHeight(iconMaxHeight);
					break;
				case 4:
					// getDimension already returns pixels, so the size is applied with
					// COMPLEX_UNIT_PX rather than being scaled a second time.
					float labelSize = a.getDimension(attr,
							14);
					label.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelSize);
					break;
			}
		}

		a.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Forces the icon's size on every measure. If either dimension attribute is absent, that
		// side keeps the size from the layout.
		if (iconMaxWidth > 0) icon.getLayoutParams().width = iconMaxWidth;
		if (iconMaxHeight > 0) icon.getLayoutParams().height = iconMaxHeight;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setIconDrawable(int resId) {
		icon.setImageResource(resId);
	}

	public void setLabelText(int resId) {
		label.setText(resId);
	}

	public void setMark(String mark_) {
		this.mark.setText(mark_);
	}

	/**
	 * Applies the given visibility only when the mark text parses as a positive integer. "0" or
	 * "-3" hide it with GONE, and so do empty or non-numeric text, through the caught
	 * NumberFormatException.
	 */
	public void setMarkVisible(int visibility) {
		String s = mark.getText().toString();
		try {
			if (Integer.valueOf(s) > 0) {
				mark.setVisibility(visibility);
			}else{
				mark.setVisibility(GONE);
			}
		} catch (Exception e) {
			mark.setVisibility(GONE);
		}
	}
}
