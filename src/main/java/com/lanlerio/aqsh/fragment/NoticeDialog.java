/*
 * Shows a notice dialog with one text and one submit button that the user cannot dismiss
 * otherwise. newInstance stores the text both in a field and in the arguments Bundle and keeps the
 * click listener in a field. onCreateView styles the window and inflates dialog_notice, and
 * onViewCreated fills the text and wires the button.
 */
package com.lanlerio.aqsh.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.lanlerio.sekyo.R;

public class NoticeDialog extends DialogFragment {
    /**
     * Key for the content string in the arguments Bundle.
     */
    private static final String ARG_CONTENT = "content";

    private String content;

    private TextView contentView;
    private View submitView;
    /**
     * Kept only in memory, not in the Bundle, so on a system-recreated instance it is null and the
     * button only dismisses.
     */
    private View.OnClickListener submitListener;

    public NoticeDialog() {
    }

    /**
     * Content is kept in the arguments Bundle; the listener is kept in a plain field, so they are
     * set only through this factory.
     */
    public static NoticeDialog newInstance(String content, View.OnClickListener submitListener) {
        NoticeDialog fragment = new NoticeDialog();
        fragment.content = content;
        fragment.submitListener = submitListener;
        Bundle args = new Bundle();
        args.putString(ARG_CONTENT, content);
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 去除Title
        getDialog().requestWindowFeature(STYLE_NO_TITLE);
        // 设置Window背景透明
        //noinspection ConstantConditions
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Back presses and outside taps no longer close the dialog; only the submit button does.
        setCancelable(false);

        return inflater.inflate(R.layout.dialog_notice, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        contentView = view.findViewById(R.id.content);
        submitView = view.findViewById(R.id.submit);

        // Prefers the arguments copy, which survives recreation, and falls back to the field only
        // when no arguments are set.
        contentView.setText(getArguments() != null ? getArguments().getString(ARG_CONTENT) : content);
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then runs the caller's listener, if one was given, with the
                // clicked view.
                dismiss();
                if (submitListener != null) {
                    submitListener.onClick(v);
                }
            }
        });
    }


    @Override
    public void show(FragmentManager manager, String tag) {
        // super.show commits a fragment transaction, which throws IllegalStateException once state
        // is saved; the exception is swallowed, so in that case the dialog is simply not shown.
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            // Ignore.
        }
    }
}
