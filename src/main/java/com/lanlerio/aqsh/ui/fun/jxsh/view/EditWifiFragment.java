/*
 * Screen for editing one stored entry's nickname and icon. newInstance keeps the entry and a
 * WifiSaveListener in fields, and initViews fills the views from the entry. The icon row opens
 * SelectionIconFragment with this fragment as its IconListener, and the save button copies the
 * edits into the entry and hands it to the JxshCommitPresenter. When the presenter reports success
 * through onSaveSuccess, the listener gets the new icon and nickname and the fragment pops itself
 * off the back stack.
 */
package com.lanlerio.aqsh.ui.fun.jxsh.view;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.lanlerio.aqsh.data.entity.JxshEntry;
import com.lanlerio.aqsh.ui.common.core.BaseFragment;
import com.lanlerio.aqsh.ui.fun.jxsh.action.JxshCommitPresenter;
import com.lanlerio.aqsh.ui.fun.jxsh.contract.EditWifiPresenter;
import com.lanlerio.aqsh.ui.fun.jxsh.contract.EditWifiView;
import com.lanlerio.aqsh.ui.fun.jxsh.contract.IconListener;
import com.lanlerio.aqsh.ui.fun.jxsh.contract.WifiSaveListener;
import com.lanlerio.aqsh.utils.DensityUtils;
import com.lanlerio.aqsh.utils.IconResourceMapper;
import com.lanlerio.sekyo.R;

public class EditWifiFragment extends BaseFragment<EditWifiPresenter> implements View.OnClickListener, EditWifiView, IconListener {

    private TextView arrowView;
    private TextView wifiNameView;

    private WifiSaveListener callback;

    /**
     * Stays -1 until an entry is shown or an icon is picked; save is skipped when there is no
     * entry, so -1 is never written.
     */
    private int iconPosition = -1;
    private EditText nickInput;
    private JxshEntry entry;

    public static EditWifiFragment newInstance(WifiSaveListener callback, final JxshEntry entry) {
        EditWifiFragment fragment = new EditWifiFragment();
        fragment.callback = callback;
        fragment.entry = entry;
        return fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.security_edit_wifi);
    }

    @Override
    public int getLayoutId() {
        return R.layout.device_frag_edit_wifi;
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);

        wifiNameView = (TextView) rootView.findViewById(R.id.tv_wifi_name);
        arrowView = (TextView) rootView.findViewById(R.id.tv_right_arrow);
        nickInput = (EditText) rootView.findViewById(R.id.et_setting_wifi);

        rootView.findViewById(R.id.rl_selection_icon).setOnClickListener(this);

        rootView.findViewById(R.id.tv_save).setOnClickListener(this);

        if (entry != null)
            showEntry(entry);
    }

    /**
     * Uses the views looked up in initViews, so calling it before then fails with
     * NullPointerException; a null entry leaves everything as it was.
     */
    public void showEntry(JxshEntry entry) {
        if (entry != null) {
            this.entry = entry;
            wifiNameView.setText(entry.wifi);
            nickInput.setText(entry.nick_name);
            onIconSelected(entry.iconPosition);
        }
    }

    @Override
    public EditWifiPresenter getAction() {
        return new JxshCommitPresenter(this);
    }

    @Override
    public void onIconSelected(int position) {
        this.iconPosition = position;
        int iconResourceId = IconResourceMapper.getIconResource(position);
        // setCompoundDrawables uses the drawable's own bounds, so they are set to 40 dp square
        // first, and the arrow text is cleared so only the icon shows. If no drawable is found,
        // the position is still stored but the view keeps its old look.
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), iconResourceId, getContext().getTheme());
        if (drawable != null) {
            drawable.setBounds(0, 0, DensityUtils.dp2px(getContext(), 40f), DensityUtils.dp2px(getContext(), 40f));
            arrowView.setText("");
            arrowView.setCompoundDrawables(null, null, drawable, null);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_selection_icon:
                showFragment(R.id.container, SelectionIconFragment.newInstance(this));
                break;
            case R.id.tv_save:
                if (entry != null) {
                    // The edits go into the same entry object that was passed to newInstance, so
                    // anything holding that object sees them before the server has answered.
                    entry.iconPosition = iconPosition;
                    entry.nick_name = nickInput.getText().toString();

                    action.saveEntry(entry);
                }
                break;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onSaveSuccess(JxshEntry entry) {
        if (callback != null)
            callback.onWifiSaved(entry.iconPosition, entry.nick_name);
        getFragmentManager().popBackStack();
    }
}
