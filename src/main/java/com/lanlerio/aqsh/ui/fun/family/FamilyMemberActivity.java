package com.lanlerio.aqsh.ui.fun.family;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mzule.activityrouter.annotation.Router;
import com.lanlerio.aqsh.bus.RxBus;
import com.lanlerio.aqsh.data.entity.FamilyMemberEntry;
import com.lanlerio.aqsh.rx.BaseSubscriber;
import com.lanlerio.aqsh.ui.common.core.ActionLifecycle;
import com.lanlerio.aqsh.ui.common.core.BaseActivity;
import com.lanlerio.aqsh.ui.fun.family.manager.FamilyManager;
import com.lanlerio.aqsh.ui.fun.family.manager.FamilyMemberEvent;
import com.lanlerio.sekyo.R;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

/**
 * The guardians of one watch (PARAM = its did; the current watch without it), through
 * FamilyManager: the stored list first, then the server's. The watch's admin may remove the
 * others.
 */
@Router("account/familyMember")
public class FamilyMemberActivity extends BaseActivity<ActionLifecycle> {

    private final List<FamilyMemberEntry> members = new ArrayList<>();
    private RecyclerView.Adapter<MemberHolder> adapter;
    private View emptyView;
    private String did;
    private boolean fetched;

    static class MemberHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView role;
        final View delete;

        MemberHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_name);
            role = itemView.findViewById(R.id.tv_role);
            delete = itemView.findViewById(R.id.btn_delete);
        }
    }

    /** Whether the user is this watch's admin (FamilyManager puts the admin first and marks it when it is the user). */
    private boolean isAdmin() {
        return !members.isEmpty() && members.get(0).isMainManger;
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_family_member;
    }

    @Override
    protected void initViews() {
        super.initViews();
        emptyView = findViewById(R.id.family_member_empty);
        RecyclerView list = (RecyclerView) findViewById(R.id.family_member_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter = new RecyclerView.Adapter<MemberHolder>() {
            @Override
            public MemberHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new MemberHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_family_member, parent, false));
            }

            @Override
            public void onBindViewHolder(MemberHolder holder, int position) {
                final FamilyMemberEntry member = members.get(position);
                holder.name.setText(TextUtils.isEmpty(member.rolename) ? member.login_name : member.rolename);
                holder.role.setText(member.type == 1 ? getString(R.string.family_member_admin, member.login_name) : member.login_name);
                holder.delete.setVisibility(isAdmin() && member.type != 1 ? View.VISIBLE : View.GONE);
                holder.delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmRemove(member);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return members.size();
            }
        });
    }

    private void confirmRemove(final FamilyMemberEntry member) {
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.family_member_remove_confirm, member.login_name))
                .setPositiveButton(R.string.family_member_remove, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showLoadingDialog(R.string.command_sending);
                        FamilyManager.getInstance().deleteMember(member);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBarTitle(R.string.family_member_title);
        did = getIntent().getStringExtra("PARAM");
        if (TextUtils.isEmpty(did)) {
            did = getApp().getCurrentDevice().did;
        }
        registerSubscription("familyMemberEvents", RxBus.getInstance().ofType(FamilyMemberEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<FamilyMemberEvent>() {
                    @Override
                    public void onNext(FamilyMemberEvent event) {
                        super.onNext(event);
                        if (event.type == FamilyMemberEvent.LIST_EVENT) {
                            // null: the server could not be reached; the list shown stays.
                            if (event.members != null) {
                                members.clear();
                                members.addAll(event.members);
                            }
                            // The stored list came first; now the server's replaces it.
                            if (!fetched) {
                                fetched = true;
                                FamilyManager.getInstance().fetchFamilyInfo(did);
                            }
                        } else if (event.type == FamilyMemberEvent.MEMBER_EVENT) {
                            closeDialog();
                            if (event.success) {
                                // By user: the server's list may have replaced the entry tapped.
                                for (int i = members.size() - 1; i >= 0; i--) {
                                    if (members.get(i).user_id == event.member.user_id) {
                                        members.remove(i);
                                    }
                                }
                                showShortToast(R.string.delete_ok);
                            } else {
                                showShortToast(R.string.delete_failed);
                            }
                        }
                        emptyView.setVisibility(members.isEmpty() ? View.VISIBLE : View.GONE);
                        adapter.notifyDataSetChanged();
                    }
                }));
        FamilyManager.getInstance().queryLocalFamilyInfo(getApp().getCurrentUser().userId, did);
    }
}
