package com.lanlerio.aqsh.ui.fun.phonebook;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.github.mzule.activityrouter.annotation.Router;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.ui.common.core.BaseStatusLayoutActivity;
import com.lanlerio.aqsh.ui.fun.deviceinfo.relation.RelationType;
import com.lanlerio.aqsh.ui.manager.StatusLayoutManager;
import com.lanlerio.aqsh.utils.DeviceFeatureChecks;
import com.lanlerio.sekyo.R;

/**
 * The current watch's phone book. Watches that keep entries with photos (TB 3 or 4) get the
 * TelBookX list (PhoneBookListPresenter); the others the slot table sent to the watch by command
 * (PhoneBookPresenter). The title bar's add button opens the editor while there is a free slot.
 */
@Router("device/phoneBook")
public class PhoneBookActivity extends BaseStatusLayoutActivity<PhoneBookListView> implements PhoneBookRowView {

    private View addButton;

    /** The watch's slot count, as the editor pads the table it sends: 30 for TB 3/4, 15 for TB 2, else 10. */
    static int slotCount(Device device) {
        if (DeviceFeatureChecks.isTbType3Or4(device)) {
            return 30;
        }
        return DeviceFeatureChecks.isTbType2(device) ? 15 : 10;
    }

    @Override
    public PhoneBookListView getAction() {
        if (DeviceFeatureChecks.isTbType3Or4(getApp().getCurrentDevice())) {
            return new PhoneBookListPresenter(this);
        }
        return new PhoneBookPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_phone_book;
    }

    @Override
    public int getStatusContainerId() {
        return R.id.phone_book_content;
    }

    @Override
    protected void initViews() {
        super.initViews();
        addButton = findViewById(R.id.phone_book_add);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBarTitle(R.string.phone_book);
        RecyclerView list = (RecyclerView) findViewById(R.id.swipe_target);
        list.setLayoutManager(new LinearLayoutManager(this));
        mAction.setupList(list, (SwipeToLoadLayout) findViewById(R.id.refresh_layout), slotCount(getApp().getCurrentDevice()));
    }

    /** The view that adds an entry (PhoneBookPresenter's name for it). */
    @Override
    public View getRootView() {
        return addButton;
    }

    @Override
    public View getAddButton() {
        return addButton;
    }

    @Override
    public StatusLayoutManager getStateLayout() {
        return getManager();
    }

    /** The relation icon for an entry's name (a known relation's label, else "other"). */
    @Override
    public int indexOfName(String name) {
        return RelationType.fromContact(this, name).iconRes;
    }
}
