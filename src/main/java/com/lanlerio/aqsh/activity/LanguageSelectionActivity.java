/*
 * Language picker screen reached through the router path "setting/language". It gives its
 * RecyclerView to a TimezoneLanguagePresenter, which fills the list, and the confirm button asks
 * that presenter to refresh().
 */
package com.lanlerio.aqsh.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mzule.activityrouter.annotation.Router;
import com.lanlerio.aqsh.contract.selection.LanguageAction;
import com.lanlerio.aqsh.contract.selection.LanguageView;
import com.lanlerio.aqsh.presenter.TimezoneLanguagePresenter;
import com.lanlerio.aqsh.ui.common.core.BaseActivity;
import com.lanlerio.sekyo.R;

@Router("setting/language")
public class LanguageSelectionActivity extends BaseActivity<LanguageAction> implements LanguageView, View.OnClickListener {
    private RecyclerView recyclerView;
    private Button confirmButton;

    @Override
    public LanguageAction getAction() {
        // The presenter is exposed only as a LanguageAction, so onClick can call only that
        // interface's methods.
        return new TimezoneLanguagePresenter(this);
    }

    @Override
    public RecyclerView getRecyclerView() {
        return this.recyclerView;
    }

    @Override
    protected void initViews() {
        super.initViews();
        this.recyclerView = (RecyclerView) findViewById(R.id.act_lang_select_rv_list);
        this.confirmButton = (Button) findViewById(R.id.act_lang_select_btn_confirm);
        // The activity is its own listener, so onClick must filter by view id.
        this.confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.act_lang_select_btn_confirm) {
            // Confirming calls refresh() on the presenter; this screen does no work of its own.
            this.mAction.refresh();
        }
    }

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title comes from getTitleRes, so the title resource can be changed in one place.
        setTitleBarTitle(getTitleRes());
    }

    public int getTitleRes() {
        return R.string.language_selection;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_new_language;
    }
}
