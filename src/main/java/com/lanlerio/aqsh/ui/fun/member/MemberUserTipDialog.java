/*
 * Dialog fragment that shows one of several bundled HTML pages in a WebView under a matching
 * title. newInstance stores the type in the arguments, and onCreate reads it back and inflates the
 * dialog layout. onCreateView clears the window background and onStart sets the width.
 * onViewCreated builds the WebView, picks the page and title by type, and wires both buttons to
 * dismiss the dialog.
 */
package com.lanlerio.aqsh.ui.fun.member;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lanlerio.aqsh.ui.common.core.BaseDialogFragment;
import com.lanlerio.aqsh.utils.DensityUtils;
import com.lanlerio.sekyo.R;

public class MemberUserTipDialog extends BaseDialogFragment {
    /**
     * Stays 0 when no arguments are set. Any value other than 1, 2, 4 or 5 shows the privacy page.
     */
    private int dialogType;

    public static MemberUserTipDialog newInstance(int dialogType) {
        MemberUserTipDialog dialog = new MemberUserTipDialog();
        // Keeping the type in the arguments lets it survive the system re-creating the fragment.
        Bundle args = new Bundle();
        args.putInt("dialogType", dialogType);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            dialogType = getArguments().getInt("dialogType");
        }

        View view = View.inflate(getContext(), R.layout.dialog_member_user_tip, null);
        setContentView(view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        if (window != null) {
            // A colour of 0 is fully transparent, so only the layout's own background shows.
            window.setBackgroundDrawable(new ColorDrawable(0));
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window;
        if (dialog != null && (window = dialog.getWindow()) != null) {
            // The width is the screen width minus 32 dp, and the height stays as it is. For
            // example, a 1080 px screen at density 3 gives 1080 - 96 = 984 px.
            window.setLayout(DensityUtils.getScreenWidth(getContext()) - DensityUtils.dp2px(getContext(), 32), window.getAttributes().height);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView mTvTitle = (TextView) view.findViewById(R.id.dialog_title);
        FrameLayout mFlContainer = (FrameLayout) view.findViewById(R.id.fl_container);
        WebView mWebView = new WebView(getContext());
        mWebView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        String url = "";
        // Types 1 and 4 share the renewal title but load different pages.
        if (dialogType == 1) {
            mTvTitle.setText(R.string.member_renewal_agreement2);
            url = "file:///android_asset/content/memberXF.html";
        } else if (dialogType == 2) {
            mTvTitle.setText(R.string.member_member_interests);
            url = "file:///android_asset/content/memberTK.html";
        } else if (dialogType == 4) {
            // 续费协议
            url = "file:///android_asset/content/position_charge_XF.html";
            mTvTitle.setText(R.string.member_renewal_agreement2);
        } else if (dialogType == 5) {
            // 定位会员权益条款
            url = "file:///android_asset/content/position_charge_TK.html";
            mTvTitle.setText(R.string.position_charge_member_member_interests);
        } else {
            url = "file:///android_asset/content/memberYS.html";
            mTvTitle.setText(R.string.member_privacy_agreement);
        }

        WebSettings mWebSettings = mWebView.getSettings();
        // A wide viewport with overview mode fits the page to the dialog width. A single-column
        // layout and the largest text size keep it readable. Pinch zoom stays on while the zoom
        // buttons are hidden.
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setTextSize(WebSettings.TextSize.LARGEST);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setDisplayZoomControls(false);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);
        // A plain WebViewClient keeps link navigation inside this WebView.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(url);
        mFlContainer.addView(mWebView);

        // The OK and close buttons share this listener, so both simply dismiss the dialog.
        View.OnClickListener buttonListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        view.findViewById(R.id.btn_ok).setOnClickListener(buttonListener);
        view.findViewById(R.id.close).setOnClickListener(buttonListener);
    }
}
