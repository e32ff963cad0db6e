/*
 * Shows a text tip in a base dialog whose content layout is dialog_alert. The static factories
 * create the dialog, set that layout and store the tip and button listeners. onViewCreated lets
 * SgDialog build the frame and inflate the content, then applies the tip text, line spacing,
 * gravity and size to tv_tip. Every setter only stores a value, so it must be called before the
 * dialog's view is created.
 */
package com.lanlerio.aqsh.ui.common.dialog;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lanlerio.aqsh.utils.DensityUtils;
import com.lanlerio.sekyo.R;

/**
 *
 * sg common dialog
 */
public class SgAlertDialog extends SgDialog {

    private TextView tvTip;
    private CharSequence tip;

    /**
     * -1 keeps the layout's text size; any other value is applied in dip units.
     */
    private int tipSize = -1;

    /**
     * -1 means no extra spacing is set; a set value goes through DensityUtils.dpToPx and is
     * applied with a multiplier of 1.
     */
    private int lineSpacingExtra = -1;
    private int lineSpacingMultiplier = -1;
    private int gravity = Gravity.CENTER;

    public static SgAlertDialog newInstance(CharSequence tip, View.OnClickListener listener) {
        SgAlertDialog resource = new SgAlertDialog();
        resource.setLayout(R.layout.dialog_alert);
        resource.tip = tip;
        resource.setSureClickedListener(listener);
        return resource;
    }

    /**
     * The cancel listener runs before the dialog closes, for both the cancel button and the close
     * icon.
     */
    public static SgAlertDialog newInstance(CharSequence tip, final View.OnClickListener listener, View.OnClickListener cancleClickListener) {
        SgAlertDialog resource = new SgAlertDialog();
        resource.setLayout(R.layout.dialog_alert);
        resource.tip = tip;
        resource.setSureClickedListener(listener);
        resource.setOnCancleClickListener(cancleClickListener);
        return resource;
    }

    /**
     * The sure button only closes the dialog, which suits a plain notice that needs nothing more
     * than an acknowledgement.
     */
    public static SgAlertDialog newInstance(CharSequence tip) {
        final SgAlertDialog dialog = newInstance(tip, null);

        dialog.setSureClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        return dialog;
    }

    public int getLineSpacingExtra() {
        return lineSpacingExtra;
    }

    public int getLineSpacingMultiplier() {
        return lineSpacingMultiplier;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // super.onViewCreated has already inflated dialog_alert into the container, so tv_tip can
        // only be found after that call; if the layout has no tv_tip, none of the tip settings are
        // applied.
        tvTip = (TextView) view.findViewById(R.id.tv_tip);
        if(tvTip != null){
            tvTip.setText(tip);
            if(lineSpacingExtra != -1){
                tvTip.setLineSpacing(DensityUtils.dpToPx(getContext(), lineSpacingExtra), 1);
            }
            // The gravity is applied every time, with CENTER unless setTextGravity changed it.
            tvTip.setGravity(gravity);
            if(tipSize != -1){
                tvTip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, tipSize);
            }
        }
    }

    public void setLineSpacingExtra(int lineSpacingExtra){
        this.lineSpacingExtra = lineSpacingExtra;
    }

    public void setLineSpacingMultiplier(int lineSpacingMultiplier){
        this.lineSpacingMultiplier = lineSpacingMultiplier;
    }

    /**
     * The chainable setters return SgAlertDialog rather than SgDialog, so a chain keeps the
     * subclass type.
     */
    public SgAlertDialog setTextGravity(int gravity){
        this.gravity = gravity;
        return this;
    }

    public SgAlertDialog setTip(CharSequence tip) {
        this.tip = tip;
        return this;
    }
    public SgAlertDialog setTipSize(int tipSize) {
        this.tipSize = tipSize;
        return this;
    }
}
