/*
 * Walks the user through a queue of pending authorization requests one at a time, always showing
 * and acting on the head of its own list. Refuse and allow hand that entry to AuthorityPresenter.
 * When the server accepts the change, the presenter calls modifySuccessed, which drops the entry
 * and either redraws for the next one or closes the dialog. Cancel skips the head entry by opening
 * a fresh dialog with the rest of the queue.
 */
package com.lanlerio.aqsh.ui.fun.authority.authorModel;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.api.client.ApiClient;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.data.entity.UserDeviceInfo;
import com.lanlerio.aqsh.ui.media.ImageLoader;
import com.lanlerio.aqsh.ui.common.core.BaseDialogFragment;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.log.LogHelper;

import java.util.ArrayList;
import java.util.List;

public class AccountManagerFragment extends BaseDialogFragment<AuthorityPresenter> implements View.OnClickListener, AuthorityView {

    private TextView mTvCount;
    private TextView mTvName;
    private TextView mTvDevice;
    private TextView mTvRelation;
    private ImageView mIvHeadImg;
    private TextView mTvBindDevice;
    /**
     * Queue of requests: index 0 is the one displayed, and the size is the count shown to the
     * user.
     */
    private final List<UserDeviceInfo> infos = new ArrayList<>();

    public static AccountManagerFragment newInstance(List<UserDeviceInfo> infos) {
        AccountManagerFragment fragment = new AccountManagerFragment();
        if (infos != null) {
            // Copies the caller's entries, so removals made here never change the caller's list.
            fragment.infos.addAll(infos);
        }
        return fragment;
    }

    @Override
    public AuthorityPresenter getAction() {
        // A new presenter bound to this view, whose results come back through modifySuccessed.
        return new AuthorityPresenter(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTvBindDevice = (TextView) view.findViewById(R.id.tv_bind_device);
        mIvHeadImg = (ImageView) view.findViewById(R.id.head_img);
        mTvName = (TextView) view.findViewById(R.id.tv_account);
        mTvCount = (TextView) view.findViewById(R.id.tv_count);
        mTvDevice = (TextView) view.findViewById(R.id.tv_device);
        mTvRelation = (TextView) view.findViewById(R.id.tv_relation);
        View btnCancel = view.findViewById(R.id.btn_cancel);
        View btnRefuse = view.findViewById(R.id.btn_refuse);
        View btnAllow = view.findViewById(R.id.btn_allow);
        btnRefuse.setOnClickListener(this);
        btnAllow.setOnClickListener(this);
        btnRefuse.setSelected(true);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel skips the head entry. With [A, B, C] it removes A, opens a new dialog for
                // [B, C] and closes this one. With only [A] it just closes.
                if (!infos.isEmpty()) {
                    infos.remove(0);
                    if (!infos.isEmpty()) {
                        newInstance(infos).show(getFragmentManager(), null);
                    }
                }
                dismiss();
            }
        });

        refreshUI();
    }

    private void refreshUI() {
        // An empty queue leaves the views as they were.
        if (infos == null || infos.size() == 0) return;

        UserDeviceInfo info = infos.get(0);
        // The device name comes from the app's device list; if the did is not found, null is
        // formatted into the text.
        Device device = getApp().findDeviceByDid(info.did);
        mTvBindDevice.setText(getString(R.string.authority_request_nickname,
                device != null ? device.nickname : null));
        ImageLoader.ImageRequest request = ImageLoader.getInstance().newRequest();
        request.setContext(getContext());
        String downloadUrl = null;
        if (info.path != null) {
            // The avatar URL is built from the current device's did and the entry's path. Without
            // a path the URL stays null, and both the error and placeholder resources below are
            // the same default head image.
            downloadUrl = ApiClient.buildDownloadUrl(ApiClient.getBaseUrl(),
                    getApp().getCurrentDevice().did, info.path);
        }
        request.setUrl(downloadUrl);
        // Joins user_id and upload_time, skipping upload_time when null, so user 7 uploaded at 100
        // gives "7100" and a new upload time gives a new signature.
        request.setSignature(info.user_id + (info.upload_time == null ? "" : info.upload_time));
        ImageLoader.HeaderBuilder headerBuilder = ImageLoader.HeaderBuilder.create();
        // The image request carries the API client's cookie.
        headerBuilder.setCookie(ApiClient.getCookieString());
        request.setHeaders(headerBuilder);
        request.setErrorRes(R.drawable.ic_account_manager_headimg_default);
        request.setPlaceholderRes(R.drawable.ic_account_manager_headimg_default);
        request.into(mIvHeadImg);
        mTvName.setText(info.login_name);
        // The count is the whole remaining queue, including the entry on screen.
        mTvCount.setText(getString(R.string.authority_applys_count, infos.size()));
        mTvDevice.setText(getString(R.string.authority_request_nickname1, info.guardian));
        mTvRelation.setText(getString(R.string.authority_family_role, info.rolename));
    }

    @Override
    public int getLayoutId() {
        return R.layout.home_frag_account_manage;
    }

    @Override
    public void modifySuccessed(UserDeviceInfo info) {
        // The presenter hands back the same object it received from infos.get(0), so this removes
        // the head entry.
        infos.remove(info);
        if(infos.isEmpty()){
            dismiss();
        }else{
            refreshUI();
        }
    }

    @Override
    public void onClick(View v) {
        // With an empty queue there is nothing to act on, so the dialog just closes.
        if (infos.isEmpty()) {
            dismiss();
            LogHelper.info("---------授权列表为空--------");
            return;
        }

        UserDeviceInfo info = infos.get(0);
        if (v.getId() == R.id.btn_refuse) {
            LogHelper.info("---------拒绝授权--------");
            mAction.refuseAuthority(info);
        } else if (v.getId() == R.id.btn_allow) {
            LogHelper.info("---------允许授权--------");
            mAction.allowAuthority(info);
        }
    }
}
