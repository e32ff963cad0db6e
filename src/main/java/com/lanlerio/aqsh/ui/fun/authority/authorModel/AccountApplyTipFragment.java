/*
 * Shows a one-button dialog telling the user that an authorization for a named device was allowed,
 * refused or removed. A caller builds it with newInstance, which stores the type and nickname in
 * fields. onViewCreated then picks the icon, the two tip texts and the button label from the type,
 * and the button only dismisses the dialog.
 */
package com.lanlerio.aqsh.ui.fun.authority.authorModel;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lanlerio.aqsh.event.EventHelper;
import com.lanlerio.aqsh.ui.common.core.ActionLifecycle;
import com.lanlerio.aqsh.ui.common.core.BaseDialogFragment;
import com.lanlerio.sekyo.R;

public class AccountApplyTipFragment extends BaseDialogFragment {
    /**
     * These three values are the only types onViewCreated recognises; any other type leaves the
     * layout's own icon, tips and button text in place.
     */
    public final static int TYPE_ALLOW = 0;
    public final static int TYPE_REFUSE = 1;
    public final static int TYPE_REMOVE = 2;

    private int mType;
    private String mNickname;

    public static AccountApplyTipFragment newInstance(int type, String nickname){
        AccountApplyTipFragment fragment = new AccountApplyTipFragment();
        fragment.mType = type;
        fragment.mNickname = nickname;
        return fragment;
    }

    @Override
    public void onViewCreated(android.view.View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView ivHeadImg = (ImageView) view.findViewById(R.id.head_img);
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        TextView tvTip = (TextView) view.findViewById(R.id.tv_tip);
        TextView tvTip1 = (TextView) view.findViewById(R.id.tv_tip1);
        TextView btnOk = (TextView) view.findViewById(R.id.btn_ok);
        // The nickname fills the device-name format string whichever type is shown.
        tvName.setText(getString(R.string.authority_format_device, mNickname));

        if(mType == TYPE_ALLOW){
            // allow
            ivHeadImg.setImageResource(R.drawable.icon_author_pass);
            tvTip.setText(R.string.authority_allow_tip);
            tvTip1.setText(R.string.authority_allow_tip1);
            btnOk.setText(R.string.authority_use_now);
        }else if(mType == TYPE_REFUSE){
            // refuse
            ivHeadImg.setImageResource(R.drawable.icon_author_refuse);
            tvTip.setText(R.string.authority_refuse_tip);
            tvTip1.setText(R.string.authority_refuse_tip1);
            btnOk.setText(R.string.authority_know_yet);
        }else if(mType == TYPE_REMOVE){
            // remove
            ivHeadImg.setImageResource(R.drawable.icon_author_cancle);
            tvTip.setText(R.string.authority_remove_tip);
            tvTip1.setText(R.string.authority_remove_tip1);
            btnOk.setText(R.string.authority_know_yet);
        }

        btnOk.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                dismiss();
            }
        });

        // Posts event 3 each time the view is created, the same event AuthorityPresenter posts
        // after a successful status change.
        EventHelper.postEvent(3);
    }

    @Override
    public ActionLifecycle getAction() {
        // No presenter is needed because this dialog only displays and sends no requests.
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_account_apply_tip;
    }
}
