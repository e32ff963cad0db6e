package com.lanlerio.aqsh.ui.fun.authority;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mzule.activityrouter.annotation.Router;
import com.lanlerio.aqsh.bus.RxBus;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.data.entity.UserDeviceInfo;
import com.lanlerio.aqsh.event.AppEventBus;
import com.lanlerio.aqsh.rx.BaseSubscriber;
import com.lanlerio.aqsh.ui.common.core.ActionLifecycle;
import com.lanlerio.aqsh.ui.common.core.BaseActivity;
import com.lanlerio.aqsh.ui.fun.authority.authorModel.AuthorityRequestManager;
import com.lanlerio.sekyo.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/**
 * The co-guardian requests of the account: those waiting for its approval (tap one: the approval
 * dialog) and its own requests still waiting for a watch's admin. Opened from the home title
 * bar, and after a login without a watch while requests wait.
 */
@Router("author/device")
public class AuthorDeviceActivity extends BaseActivity<ActionLifecycle> {

    private List<UserDeviceInfo> toApprove = Collections.emptyList();
    private List<UserDeviceInfo> waiting = Collections.emptyList();
    private RecyclerView.Adapter<RowHolder> adapter;
    private View emptyView;

    static class RowHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView detail;

        RowHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(android.R.id.text1);
            detail = itemView.findViewById(android.R.id.text2);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_author_device;
    }

    @Override
    protected void initViews() {
        super.initViews();
        emptyView = findViewById(R.id.author_empty);
        findViewById(R.id.author_bind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open("SecurityGuard://device/bind");
            }
        });
        RecyclerView list = (RecyclerView) findViewById(R.id.author_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter = new RecyclerView.Adapter<RowHolder>() {
            @Override
            public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false));
            }

            @Override
            public void onBindViewHolder(RowHolder holder, int position) {
                if (position < toApprove.size()) {
                    final UserDeviceInfo info = toApprove.get(position);
                    holder.title.setText(getString(R.string.author_request_row, info.login_name, watchName(info.did)));
                    holder.detail.setText(getString(R.string.authority_family_role, info.rolename));
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            List<UserDeviceInfo> rest = new ArrayList<>(toApprove);
                            rest.remove(info);
                            rest.add(0, info);
                            AuthorityRequestManager.getInstance().showAuthorDialog(rest, AuthorDeviceActivity.this);
                        }
                    });
                } else {
                    UserDeviceInfo info = waiting.get(position - toApprove.size());
                    holder.title.setText(watchName(info.did));
                    holder.detail.setText(R.string.wait_author);
                    holder.itemView.setOnClickListener(null);
                }
            }

            @Override
            public int getItemCount() {
                return toApprove.size() + waiting.size();
            }
        });
    }

    private String watchName(String did) {
        Device device = getApp().findDeviceByDid(did);
        return device != null && !TextUtils.isEmpty(device.nickname) ? device.nickname : did;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBarTitle(R.string.author_title);
        registerSubscription("authorLists", RxBus.getInstance().ofType(AppEventBus.class)
                .filter(new Func1<AppEventBus, Boolean>() {
                    @Override
                    public Boolean call(AppEventBus event) {
                        return event.action == AppEventBus.ACTION_AUTHOR;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<AppEventBus>() {
                    @Override
                    public void onNext(AppEventBus event) {
                        super.onNext(event);
                        if (event.type == 3) {
                            // A request was answered (here or by the dialog): read both lists again.
                            AuthorityRequestManager.getInstance().refreshRequests();
                            return;
                        }
                        // Events with a count only (the title bar's badge) carry no list.
                        if (event.devices == null) {
                            return;
                        }
                        if (event.type == 1) {
                            toApprove = event.devices;
                        } else if (event.type == 2) {
                            waiting = event.devices;
                        }
                        emptyView.setVisibility(toApprove.isEmpty() && waiting.isEmpty() ? View.VISIBLE : View.GONE);
                        adapter.notifyDataSetChanged();
                    }
                }));
        AuthorityRequestManager.getInstance().refreshRequests();
    }
}
