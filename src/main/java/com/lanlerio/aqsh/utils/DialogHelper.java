package com.lanlerio.aqsh.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlerio.sekyo.R;

/**
 * Loading dialogs and toasts for one screen. It keeps the dialog it made last, so dismiss closes
 * it, and the toast it showed last, so a new message replaces the old one instead of queueing.
 */
public class DialogHelper {

    private final Context context;
    private Dialog dialog;
    private Toast toast;

    private DialogHelper(Context context) {
        this.context = context;
    }

    public static DialogHelper create(Context context) {
        return new DialogHelper(context);
    }

    public static DialogHelper getInstance(Context context) {
        return new DialogHelper(context);
    }

    public static DialogHelper with(Context context) {
        return new DialogHelper(context);
    }

    public static DialogHelper createDialogUtils(Context context) {
        return new DialogHelper(context);
    }

    public Dialog createLoadingDialog() {
        return createLoadingDialog(true, true);
    }

    public Dialog createLoadingDialog(int msgRes) {
        return createLoadingDialog(context.getString(msgRes));
    }

    public Dialog createLoadingDialog(String msg) {
        return build(msg, true, true);
    }

    /**
     * @param cancelable whether Back closes the dialog
     * @param showProgress whether the spinner is shown (false gives a plain message box)
     */
    public Dialog createLoadingDialog(boolean cancelable, boolean showProgress) {
        return build(context.getString(R.string.loading), cancelable, showProgress);
    }

    /**
     * A message box without a spinner.
     */
    public Dialog createMessageDialog(String msg) {
        return build(msg, true, false);
    }

    /**
     * The dialog made last, or a new loading dialog when there is none.
     */
    public Dialog getLoadingDialog() {
        if (dialog == null) {
            return createLoadingDialog();
        }
        return dialog;
    }

    /**
     * The current loading dialog (a new one when there is none), set to close on Back when
     * cancelable and on an outside tap when cancelOnTouchOutside.
     */
    public Dialog getLoadingDialog(boolean cancelable, boolean cancelOnTouchOutside) {
        Dialog d = getLoadingDialog();
        d.setCancelable(cancelable);
        d.setCanceledOnTouchOutside(cancelOnTouchOutside);
        return d;
    }

    private Dialog build(String msg, boolean cancelable, boolean showProgress) {
        // Only one dialog per helper: the previous one is closed first.
        dismiss(context);
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        layout.setBackgroundColor(Color.WHITE);
        if (showProgress) {
            layout.addView(new ProgressBar(context));
        }
        TextView text = new TextView(context);
        text.setPadding(pad, 0, 0, 0);
        text.setText(msg);
        text.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
        layout.addView(text);

        Dialog d = new Dialog(context);
        d.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        d.setContentView(layout);
        if (d.getWindow() != null) {
            d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        d.setCancelable(cancelable);
        d.setCanceledOnTouchOutside(false);
        dialog = d;
        return d;
    }

    /**
     * Closes the current dialog. Nothing is done for a finishing activity, whose window may
     * already be gone.
     */
    public void dismiss(Context ctx) {
        Context owner = ctx != null ? ctx : context;
        if (dialog != null && dialog.isShowing()) {
            if (!(owner instanceof Activity) || !((Activity) owner).isFinishing()) {
                try {
                    dialog.dismiss();
                } catch (IllegalArgumentException ignored) {
                    // The window was already detached.
                }
            }
        }
        dialog = null;
    }

    public void dismissLoading(Context ctx) {
        dismiss(ctx);
    }

    public void showToast(int msgRes) {
        showToast(context.getString(msgRes));
    }

    public void showToast(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    public void showTextToast(String msg) {
        showToast(msg);
    }

    public void showMessage(String msg) {
        showToast(msg);
    }
}
