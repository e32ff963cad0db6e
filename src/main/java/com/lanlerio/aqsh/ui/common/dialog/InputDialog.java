package com.lanlerio.aqsh.ui.common.dialog;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * A CommonDialog with one text field under the message. The positive button hands the field's
 * text, as typed, to a ConfirmListener. The dialog then stays open (the listener validates and
 * closes it through getDialog()) unless the button was set with autoDismiss.
 */
public class InputDialog extends CommonDialog {

    public interface ConfirmListener {
        void onConfirm(String text);
    }

    private EditText editText;

    public InputDialog(Context context) {
        super(context);
    }

    @Override
    public CommonDialog builder() {
        super.builder();
        editText = new EditText(context);
        editText.setSingleLine(true);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = (int) (8 * context.getResources().getDisplayMetrics().density);
        contentLayout.addView(editText, lp);
        return this;
    }

    public EditText getEditText() {
        if (editText == null) {
            builder();
        }
        return editText;
    }

    public InputDialog setText(String text) {
        getEditText().setText(text);
        getEditText().setSelection(getEditText().getText().length());
        return this;
    }

    public InputDialog setInputText(String text) {
        return setText(text);
    }

    public InputDialog setHint(int hintRes) {
        getEditText().setHint(hintRes);
        return this;
    }

    public InputDialog setHint(String hint) {
        getEditText().setHint(hint);
        return this;
    }

    public InputDialog setMaxLength(int maxLength) {
        getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        return this;
    }

    /**
     * Only these characters can be typed.
     */
    public InputDialog setDigits(String digits) {
        getEditText().setKeyListener(DigitsKeyListener.getInstance(digits));
        return this;
    }

    public InputDialog setInputType(int inputType) {
        getEditText().setInputType(inputType);
        return this;
    }

    public InputDialog setPositiveButton(int textRes, ConfirmListener listener) {
        return setPositiveButton(textRes, listener, false);
    }

    public InputDialog setPositiveButton(int textRes, final ConfirmListener listener, final boolean autoDismiss) {
        getEditText();
        super.setPositiveButton(textRes, (View.OnClickListener) null);
        // Replaces the closing click CommonDialog attached.
        getPositiveView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm(editText.getText().toString());
                }
                if (autoDismiss || listener == null) {
                    dismiss();
                }
            }
        });
        return this;
    }

    @Override
    public void show() {
        super.show();
        if (!TextUtils.isEmpty(editText.getText())) {
            editText.setSelection(editText.getText().length());
        }
        editText.requestFocus();
    }
}
