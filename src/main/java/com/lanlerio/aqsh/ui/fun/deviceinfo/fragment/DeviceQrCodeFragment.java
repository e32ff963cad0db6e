/*
 * Dialog showing the current device's nickname, did and registration code, along with a bitmap
 * produced from that code. onViewCreated fills the fields. It then either uses the did as the code
 * directly or asks the presenter, whose answer lands in onRegCodeLoaded. That method sets the code
 * text and renders the bitmap once the image view has a size.
 */
package com.lanlerio.aqsh.ui.fun.deviceinfo.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.device.bind.view.RegCodeQueryView;
import com.lanlerio.aqsh.device.bind.view.RegCodeView;
import com.lanlerio.aqsh.device.bind.presenter.RegCodePresenter;
import com.lanlerio.aqsh.ui.common.core.BaseDialogFragment;
import com.lanlerio.aqsh.utils.StringUtils;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.log.LogHelper;

public class DeviceQrCodeFragment extends BaseDialogFragment<RegCodeQueryView> implements RegCodeView {

    private ImageView mIvQrCode;
    private TextView mTvDid;
    private TextView mTvRegCode;

    @Override
    public void onRegCodeLoaded(@Nullable String regCode, boolean isLoaded) {
        if (!TextUtils.isEmpty(regCode)) {
            mTvRegCode.setText(getString(R.string.format_device_reg_code, regCode));
            // The bitmap takes the image view's width and height, so it is built right away only
            // once the view has been laid out. Before layout the width is 0, and the work is
            // posted to run afterwards.
            if (mIvQrCode.getWidth() > 0) {
                Bitmap bitmap = com.uuzuche.lib_zxing.activity.a_2.b(regCode,
                        mIvQrCode.getWidth(), mIvQrCode.getHeight(), null, 0);
                LogHelper.info("----------ImageView 已经初始化完毕--------");
                mIvQrCode.setImageBitmap(bitmap);
            } else {
                LogHelper.info("----------ImageView 初始化完毕后设置background--------");
                mIvQrCode.post(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap = com.uuzuche.lib_zxing.activity.a_2.b(regCode,
                                mIvQrCode.getWidth(), mIvQrCode.getHeight(), null, 0);
                        mIvQrCode.setImageBitmap(bitmap);
                    }
                });
            }
        } else {
            LogHelper.info("----------获取注册码失败----------");
            // An empty or null code clears both the text and any earlier image.
            mTvRegCode.setText(null);
            mIvQrCode.setImageDrawable(null);
        }
    }

    @Override
    public RegCodeQueryView getAction() {
        return new RegCodePresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.device_frag_qr;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTvDid = (TextView) view.findViewById(R.id.tv_did);
        mTvRegCode = (TextView) view.findViewById(R.id.tv_content);
        mIvQrCode = (ImageView) view.findViewById(R.id.iv_qr_code);

        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Reads the app's current device; its nickname and did fill the header.
        Device device = getApp().getCurrentDevice();
        ((TextView) view.findViewById(R.id.tv_device_name)).setText(device.nickname);
        mTvDid.setText(getString(R.string.format_device_did, device.did));

        // A did that StringUtils.isDeviceDid rejects is shown as the code itself, with no query.
        // Otherwise the presenter is asked with the current user and device.
        if (!StringUtils.isDeviceDid(device.did)) {
            onRegCodeLoaded(device.did, true);
        } else {
            mAction.queryRegCode(getApp().getCurrentUser(), getApp().getCurrentDevice());
        }
    }

}
