/*
 * Screen for the language and time-zone settings, reached through the languageAndTimeZone route.
 * It looks up a spinner, a list, a submit button and a check box, and hands them to a
 * LanguageTimezonePresenter created in getAction through the LanguageView getters. It also shows
 * the summer-time row, but only when the current device passes the feature check.
 */
package com.lanlerio.aqsh.ui.fun.language.view;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mzule.activityrouter.annotation.Router;
import com.lanlerio.aqsh.timezone.presenter.LanguageTimezonePresenter;
import com.lanlerio.aqsh.ui.common.core.BaseActivity;
import com.lanlerio.aqsh.utils.DeviceFeatureChecks;
import com.lanlerio.sekyo.R;

@Router("languageAndTimeZone")
public class LanguageActivity extends BaseActivity<LanguageTimezonePresenter> implements LanguageView {

    /**
     * The four view fields stay null until initViews assigns them, so a getter called earlier
     * returns null.
     */
    Spinner spinner;

    RecyclerView recyclerView;

    View submitButton;

    CheckBox checkBox;

    @Override
    public CheckBox getCheckBox() {
        return checkBox;
    }

    @Override
    public Spinner getSpinner() {
        return spinner;
    }

    @Override
    public View getSubmitButton() {
        return submitButton;
    }

    @Override
    public LanguageTimezonePresenter getAction() {
        // Each call builds a new presenter bound to this activity as its view.
        return new LanguageTimezonePresenter(this);
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    protected void initViews() {
        super.initViews();
        spinner = (Spinner) findViewById(R.id.spinner);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        submitButton = findViewById(R.id.submit);
        checkBox = (CheckBox) findViewById(R.id.check);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBarTitle(R.string.language_timezone);

        //手表是否支持夏令时
        if (DeviceFeatureChecks.hasSt(getApp().getCurrentDevice())) {
            // When the check fails, the row keeps whatever visibility the layout gives it.
            findViewById(R.id.ll_summer_season).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_language;
    }
}
