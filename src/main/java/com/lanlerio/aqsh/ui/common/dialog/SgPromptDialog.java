/*
 * Shows a dialog whose content layout dialog_prompt holds an EditText and passes its text to a
 * SureInputListener. The factory sets the layout and tip and wraps the listener in the ok button's
 * click handler. onViewCreated, after SgDialog has inflated the content, applies the hint,
 * background and initial text, then hands the field to an optional EditInitListener. The dialog
 * still closes after the listener unless setAutoDismiss(false) is called.
 */
package com.lanlerio.aqsh.ui.common.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.lanlerio.aqsh.utils.AppUtils;
import com.lanlerio.sekyo.R;

/**
 *
 * sg prompt edittext dialog
 */
public class SgPromptDialog extends SgDialog {

    private EditText tvTip;
    private CharSequence tip;
    private CharSequence hint;
    private EditInitListener initListener;
    /**
     * 0, the field default, means the EditText keeps its layout background.
     */
    private int backgroundRes ;

    public SgPromptDialog setEtBackgroundResource(int backgroundRes) {
        this.backgroundRes = backgroundRes;
        return this;
    }

    public static SgPromptDialog newInstance(CharSequence tip, final SureInputListener listener) {
        final SgPromptDialog dialog = new SgPromptDialog();
        dialog.setLayout(R.layout.dialog_prompt);
        dialog.tip = tip;

        // The handler hides the keyboard, then passes the dialog and the current text to the
        // listener; before the view exists tvTip is null and the listener is not called.
        dialog.setSureClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.hideKeyboard(view.getContext(), view);

                if(listener != null && dialog.tvTip != null){
                    listener.onSure(dialog, dialog.tvTip.getText().toString());
                }
            }
        });

        return dialog;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // This is not null-checked, so the content layout must contain an EditText with id tv_tip.
        tvTip = (EditText) view.findViewById(R.id.tv_tip);
        tvTip.setHint(hint);
        if(backgroundRes != 0){
            tvTip.setBackgroundResource(backgroundRes);
        }
        // The text is set only for a non-empty tip, so an empty tip leaves the hint visible.
        if(!TextUtils.isEmpty(tip)){
            tvTip.setText(tip);
        }

        // The init listener runs last and sees the hint, background and text already applied, so
        // it can override any of them.
        if(initListener != null){
            initListener.onInit(tvTip);
        }
    }

    public SgPromptDialog setHint(String hint) {
        this.hint = hint;
        return this;
    }

    public SgPromptDialog setInitEditListener(EditInitListener initListener) {
        this.initListener = initListener;
        return this;
    }

    public interface EditInitListener{
        void onInit(EditText editText);
    }

    public interface SureInputListener{
        void onSure(SgPromptDialog dialog, String input);
    }
}
