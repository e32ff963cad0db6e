/*
 * Shows a string resource, parsed as HTML, in a base dialog whose content layout is
 * dialog_scroll_alert. The factory stores the resource id and sure listener, and onViewCreated
 * fills tv_tip_scorll after SgDialog has inflated the content.
 */
package com.lanlerio.aqsh.ui.common.dialog;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lanlerio.sekyo.R;

/**
 *
 * sg common scrollview dialog
 */
public class SgScrollAlertDialog extends SgDialog {

    private TextView tvSv;
    private TextView tvTip;
    private int tipResid;

    private int tipSize = -1;

    public SgScrollAlertDialog setTipSize(int tipSize) {
        this.tipSize = tipSize;
        return this;
    }

    public static SgScrollAlertDialog newInstance(int tipResid, View.OnClickListener listener) {
        SgScrollAlertDialog resource = new SgScrollAlertDialog();
        resource.setLayout(R.layout.dialog_scroll_alert);
        resource.tipResid = tipResid;
        resource.setSureClickedListener(listener);
        return resource;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tvSv = (TextView) view.findViewById(R.id.tv_tip_scorll);
        if(tvSv != null){

            // From API 24 onward, fromHtml takes a mode flag, and LEGACY mode separates block
            // elements with blank lines; older versions use the single-argument form.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                tvSv.setText(Html.fromHtml(getContext().getString(tipResid),
                        Html.FROM_HTML_MODE_LEGACY));
            }else {
                tvSv.setText(Html.fromHtml(getContext().getString(tipResid)));
            }
        }
    }
}
