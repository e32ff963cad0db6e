package com.lanlerio.aqsh.ui.fun.datetimepicker;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.lanlerio.aqsh.ui.common.core.ActionLifecycle;
import com.lanlerio.aqsh.ui.common.core.BaseActivity;
import com.lanlerio.sekyo.R;

/**
 * A small screen holding a picker over Cancel / OK. OK returns RESULT_OK with the picked value
 * under "result"; Cancel and Back return RESULT_CANCELED.
 */
abstract class BasePickActivity extends BaseActivity<ActionLifecycle> {

    protected abstract View createPicker();

    protected abstract String getPickedValue();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.addView(createPicker(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(this);
        cancel.setId(R.id.tv_cancel);
        cancel.setText(R.string.cancel);
        Button ok = new Button(this);
        ok.setId(R.id.btn_ok);
        ok.setText(R.string.ok);
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(ok, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("result", getPickedValue());
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    /**
     * Reads a two-digit string extra such as "08"; missing or unreadable text gives the fallback.
     */
    protected int readIntExtra(String key, int fallback, int max) {
        String text = getIntent() != null ? getIntent().getStringExtra(key) : null;
        if (TextUtils.isEmpty(text)) {
            return fallback;
        }
        try {
            int value = Integer.parseInt(text.trim());
            return value >= 0 && value <= max ? value : fallback;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
