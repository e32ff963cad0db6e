package com.lanlerio.aqsh.ui.common.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.lanlerio.aqsh.ui.common.dialog.SgDialog;

/**
 * An SgDialog that wraps any content view under a title. With a confirm listener set, the
 * listener alone decides when the dialog closes (so it can keep it open on bad input); without
 * one, the confirm button just closes it. Touching outside does not close it unless allowed.
 */
public class ShellDialogFragment extends SgDialog {

    private View.OnClickListener confirmListener;
    private boolean outsideCancelable;

    public ShellDialogFragment() {
        setAutoDismiss(false);
        setSureClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                } else {
                    dismiss();
                }
            }
        });
    }

    public ShellDialogFragment setConfirmListener(View.OnClickListener listener) {
        this.confirmListener = listener;
        return this;
    }

    public ShellDialogFragment setOnConfirmClickListener(View.OnClickListener listener) {
        return setConfirmListener(listener);
    }

    public ShellDialogFragment setOnEnsureClickListener(View.OnClickListener listener) {
        return setConfirmListener(listener);
    }

    public ShellDialogFragment setOnCancelClickListener(View.OnClickListener listener) {
        setOnCancleClickListener(listener);
        return this;
    }

    /**
     * View.VISIBLE shows the cancel button; GONE or INVISIBLE hides it.
     */
    public ShellDialogFragment setCancelVisibility(int visibility) {
        setCancelVisible(visibility == View.VISIBLE);
        return this;
    }

    public ShellDialogFragment setOutsideCancelable(boolean cancelable) {
        outsideCancelable = cancelable;
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(cancelable);
        }
        return this;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(outsideCancelable);
        }
    }
}
