/*
 * Lets the user view and edit the love-heart count, kept between 0 and 99, and submit it through
 * LoveHeartAction. The field, the plus and minus buttons and redHeart stay in step. Each text
 * change parses the field into redHeart. The buttons step redHeart and write it back to the field.
 * OK reads the field text itself instead of redHeart.
 */
package com.lanlerio.aqsh.ui.fun.loveheart;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mzule.activityrouter.annotation.Router;
import com.lanlerio.aqsh.ui.common.core.BaseActivity;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.log.LogHelper;

@Router("device/loveBonus")
public class LoveHeartActivity extends BaseActivity<LoveHeartAction> implements View.OnClickListener, TextWatcher {

    /**
     * Last clamped value of the field. For example, "150" gives 99, while "abc" or an empty field
     * gives 0.
     */
    private int redHeart = 0;

    EditText valueEdit;

    ImageView addButton;

    ImageView minButton;

    TextView okButton;

    /**
     * Sends the field text, clamped to 0..99 in the same way as redHeart.
     */
    private void submit() {
        valueEdit.clearFocus();

        String inputString = valueEdit.getText().toString().trim();
        int rh = 0;
        // Empty or non-numeric text shows a toast and sends nothing, unlike afterTextChanged,
        // which treats it as 0.
        try {
            rh = Integer.valueOf(inputString);
        } catch (Exception e) {
            LogHelper.info(String.valueOf(e));
            showShortToast(R.string.no_empty);
            return;
        }

        rh = rh>99?99:rh;
        rh = rh<0?0:rh;
        mAction.setLoveHeart(rh);
    }

    @Override
    public LoveHeartAction getAction() {
        return new LoveHeartAction(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        int rh = 0;

        try {
            rh = Integer.parseInt(s.toString());
            // 限制范围到0-99
            redHeart = rh>99?99:rh;
            redHeart = redHeart<0?0:redHeart;

        } catch (Exception ex) {
            // Any parse failure resets the counter to 0, including an empty field while the user
            // deletes digits. Plus then starts again from 1.
            redHeart = 0;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_love_heart;
    }

    @Override
    protected void initViews() {
        super.initViews();
        valueEdit = findViewById(R.id.value);
        addButton = findViewById(R.id.btn_add);
        minButton = findViewById(R.id.btn_min);
        okButton = findViewById(R.id.btn_ok);

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        //移动光标到右边
        valueEdit.setSelection(valueEdit.getText().length());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add:
                valueEdit.clearFocus();
                // Setting the text fires afterTextChanged, which parses it back into redHeart. At
                // 99 the value stays 99 and the same text is written again.
                redHeart = redHeart<99?++redHeart:redHeart;
                valueEdit.setText(String.valueOf(redHeart));
                valueEdit.setSelection(valueEdit.getText().length());
                break;

            case R.id.btn_min:
                valueEdit.clearFocus();
                redHeart = redHeart>0?--redHeart:redHeart;
                valueEdit.setText(String.valueOf(redHeart));
                valueEdit.setSelection(valueEdit.getText().length());
                break;

            case R.id.btn_ok:
                submit();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBarTitle(R.string.love_heart);

        addButton.setOnClickListener(this);
        minButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        valueEdit.addTextChangedListener(this);

        // 获取redheart 显示
        redHeart = getApp().getCurrentUser().getRedheart();
        // The text watcher is already registered, so this setText also runs afterTextChanged. That
        // re-clamps redHeart to 0..99, while the field still shows the cached value as it is.
        valueEdit.setText(String.valueOf(redHeart));
    }
}
