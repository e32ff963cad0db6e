/*
 * Dialog for editing a device's phone number. newInstance stores the starting number, the device
 * and a listener, and onResume puts the starting number into the text field. The confirm button
 * checks the trimmed input before handing it to the listener. Empty or badly formatted input shows
 * a toast and keeps the dialog open; valid input is passed on and the dialog is removed. onStart
 * widens the dialog to nearly the screen width.
 */
package com.lanlerio.aqsh.map;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.ui.common.core.BaseActivity;
import com.lanlerio.aqsh.ui.common.core.BaseDialogFragment;
import com.lanlerio.aqsh.utils.DensityUtils;
import com.lanlerio.sekyo.R;

public class PhoneFragment extends BaseDialogFragment implements View.OnClickListener {

    EditText phoneEdit;

    private View rootView;
    private String initialPhone;

    private OnPhoneConfirmListener listener;

    private Device device;

    /**
     * setCancelable(true) lets the back key dismiss the dialog without the listener being called.
     */
    public static PhoneFragment newInstance(OnPhoneConfirmListener listener, Device device, String info) {
        PhoneFragment fragment = new PhoneFragment();
        fragment.initialPhone = info;
        fragment.setCancelable(true);
        fragment.listener = listener;
        fragment.device = device;
        return fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 取消
            case R.id.phone_btn_cancer:
                getFragmentManager().beginTransaction().remove(this).commit();
                break;
            // 设置
            case R.id.phone_btn_sure:
                final String phone = phoneEdit.getText().toString().trim();

                // The toast appears only when the host is a BaseActivity; either way the dialog
                // stays open.
                if (TextUtils.isEmpty(phone)) {
                    if (getContext() instanceof BaseActivity) {
                        ((BaseActivity) getContext()).showShortToast(R.string.no_empty);
                    }
                    return;
                }

                if (!TextUtils.isEmpty(phone)) {
                    // The pattern comes from the reg_phone string resource, and String.matches
                    // must match the whole trimmed input.
                    if (!phone.matches(getString(R.string.reg_phone))) {
                        if (getContext() instanceof BaseActivity) {
                            ((BaseActivity) getContext()).showShortToast(R.string.error_format);
                        }
                        return;
                    }
                }

                // With no listener the number is discarded, but the dialog is still removed.
                if (listener != null) {
                    listener.onPhoneConfirmed(device, phone);
                }

                getFragmentManager().beginTransaction().remove(this).commit();

                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_phone, container, false);

        phoneEdit = rootView.findViewById(R.id.phone_et_phone);

        rootView.findViewById(R.id.phone_btn_cancer).setOnClickListener(this);
        rootView.findViewById(R.id.phone_btn_sure).setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so text typed before the app went to the background is reset to
        // the starting number.
        if (initialPhone != null) {
            phoneEdit.setText(initialPhone);
        } else {
            phoneEdit.setText("");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        Dialog dialog = getDialog();
        if (dialog != null){
            Window window = dialog.getWindow();
            if (window != null) {
                // Width becomes the screen width in pixels minus dp2px(16); the height stays
                // whatever the window already has.
                window.setLayout(dm.widthPixels - DensityUtils.dp2px(getContext(), 16), window.getAttributes().height);
            }
        }
    }

    public interface OnPhoneConfirmListener {
        void onPhoneConfirmed(Device device, String phone);
    }
}
