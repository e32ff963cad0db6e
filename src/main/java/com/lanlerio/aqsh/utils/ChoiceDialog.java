package com.lanlerio.aqsh.utils;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * Lets the user pick one of several texts (e.g. one of a contact's numbers).
 */
public class ChoiceDialog {

    public interface OnChoiceListener {
        void onChoice(int which);
    }

    private final Context context;
    private final String[] choices;
    private final OnChoiceListener listener;

    public ChoiceDialog(Context context, String[] choices, OnChoiceListener listener) {
        this.context = context;
        this.choices = choices == null ? new String[0] : choices;
        this.listener = listener;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setItems(choices, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onChoice(which);
                        }
                    }
                })
                .show();
    }
}
