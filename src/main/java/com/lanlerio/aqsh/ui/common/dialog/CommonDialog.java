package com.lanlerio.aqsh.ui.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lanlerio.sekyo.R;

/**
 * A message box: optional title, message and sub-message over a row of up to two buttons.
 * <p>
 * Call one of builder()/init()/create()/build()/reset()/prepare() first; they all (re)build the
 * dialog. A button appears once it is set; an empty text gives the default text (Cancel / OK).
 * A button runs its listener, then closes the dialog. Without any button set, an OK button that
 * only closes the dialog is shown.
 */
public class CommonDialog {

    protected final Context context;
    protected Dialog dialog;
    protected LinearLayout contentLayout;
    private TextView titleView;
    private TextView messageView;
    private TextView subMessageView;
    private TextView negativeView;
    private TextView positiveView;
    private View buttonDivider;
    private boolean showPositive;
    private boolean showNegative;
    private int widthPercent = 85;

    public CommonDialog(Context context) {
        this.context = context;
    }

    public CommonDialog builder() {
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setPadding(pad, pad, pad, pad);
        root.addView(contentLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        titleView = newText(18, Gravity.CENTER);
        titleView.getPaint().setFakeBoldText(true);
        messageView = newText(16, Gravity.CENTER);
        subMessageView = newText(14, Gravity.CENTER);
        contentLayout.addView(titleView);
        contentLayout.addView(messageView);
        contentLayout.addView(subMessageView);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        int buttonHeight = (int) (48 * density);
        negativeView = newText(16, Gravity.CENTER);
        positiveView = newText(16, Gravity.CENTER);
        positiveView.setTextColor(ContextCompat.getColor(context, android.R.color.holo_blue_dark));
        buttonDivider = new View(context);
        buttonDivider.setBackgroundColor(Color.LTGRAY);
        buttons.addView(negativeView, new LinearLayout.LayoutParams(0, buttonHeight, 1));
        buttons.addView(buttonDivider, new LinearLayout.LayoutParams(Math.max(1, (int) density), buttonHeight));
        buttons.addView(positiveView, new LinearLayout.LayoutParams(0, buttonHeight, 1));
        View line = new View(context);
        line.setBackgroundColor(Color.LTGRAY);
        root.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Math.max(1, (int) density)));
        root.addView(buttons);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        showPositive = false;
        showNegative = false;
        return this;
    }

    public CommonDialog init() {
        return builder();
    }

    public CommonDialog create() {
        return builder();
    }

    public CommonDialog build() {
        return builder();
    }

    public CommonDialog reset() {
        return builder();
    }

    public CommonDialog prepare() {
        return builder();
    }

    private TextView newText(int sizeSp, int gravity) {
        TextView tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        tv.setGravity(gravity);
        tv.setTextColor(Color.BLACK);
        tv.setVisibility(View.GONE);
        return tv;
    }

    private void ensureBuilt() {
        if (dialog == null) {
            builder();
        }
    }

    public CommonDialog setTitle(CharSequence title) {
        ensureBuilt();
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    public CommonDialog setTitle(int titleRes) {
        return setTitle(context.getString(titleRes));
    }

    public CommonDialog setMessage(CharSequence message) {
        ensureBuilt();
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        return this;
    }

    public CommonDialog setMessage(int messageRes) {
        return setMessage(context.getString(messageRes));
    }

    public CommonDialog setSubMessage(CharSequence subMessage) {
        ensureBuilt();
        subMessageView.setText(subMessage);
        subMessageView.setVisibility(TextUtils.isEmpty(subMessage) ? View.GONE : View.VISIBLE);
        return this;
    }

    /**
     * Dialog width as a share of the screen width, 1..100 (85 by default).
     */
    public CommonDialog setWidthPercent(int percent) {
        widthPercent = Math.max(1, Math.min(100, percent));
        return this;
    }

    public CommonDialog setPositiveButton(String text, final View.OnClickListener listener) {
        ensureBuilt();
        showPositive = true;
        positiveView.setText(TextUtils.isEmpty(text) ? context.getString(R.string.ok) : text);
        positiveView.setOnClickListener(wrap(listener));
        return this;
    }

    public CommonDialog setPositiveButton(int textRes, View.OnClickListener listener) {
        return setPositiveButton(context.getString(textRes), listener);
    }

    public CommonDialog setPositiveListener(View.OnClickListener listener) {
        return setPositiveButton("", listener);
    }

    public CommonDialog setNegativeButton(String text, View.OnClickListener listener) {
        ensureBuilt();
        showNegative = true;
        negativeView.setText(TextUtils.isEmpty(text) ? context.getString(R.string.cancel) : text);
        negativeView.setOnClickListener(wrap(listener));
        return this;
    }

    public CommonDialog setNegativeButton(int textRes, View.OnClickListener listener) {
        return setNegativeButton(context.getString(textRes), listener);
    }

    public CommonDialog setNegativeListener(View.OnClickListener listener) {
        return setNegativeButton("", listener);
    }

    public CommonDialog setPositiveTextColor(int colorRes) {
        ensureBuilt();
        positiveView.setTextColor(ContextCompat.getColor(context, colorRes));
        return this;
    }

    protected TextView getPositiveView() {
        ensureBuilt();
        return positiveView;
    }

    protected View.OnClickListener wrap(final View.OnClickListener listener) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dismiss();
            }
        };
    }

    public CommonDialog setCancelable(boolean cancelable) {
        ensureBuilt();
        dialog.setCancelable(cancelable);
        return this;
    }

    public CommonDialog setCanceledOnTouchOutside(boolean cancel) {
        ensureBuilt();
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public Dialog getDialog() {
        ensureBuilt();
        return dialog;
    }

    public void show() {
        ensureBuilt();
        if (!showPositive && !showNegative) {
            setPositiveButton("", null);
        }
        positiveView.setVisibility(showPositive ? View.VISIBLE : View.GONE);
        negativeView.setVisibility(showNegative ? View.VISIBLE : View.GONE);
        buttonDivider.setVisibility(showPositive && showNegative ? View.VISIBLE : View.GONE);
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = context.getResources().getDisplayMetrics().widthPixels * widthPercent / 100;
            window.setAttributes(lp);
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
