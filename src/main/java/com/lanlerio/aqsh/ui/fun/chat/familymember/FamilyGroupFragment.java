/*
 * Shows the family members linked to one device in a four-column grid and lets the user clear that
 * device's chat history. The fragment keeps the device and a message refresher given to
 * newInstance. When the view is created it asks the presenter for the registration code, and
 * loadData asks it for the member list; both are skipped when the device is null. The presenter
 * answers through setRegCode, showFamilyMembers and onRecordsCleared, and the last of these tells
 * the refresher to reload the chat messages.
 */
package com.lanlerio.aqsh.ui.fun.chat.familymember;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.data.entity.FamilyMemberEntry;
import com.lanlerio.aqsh.ui.common.core.BaseStatusFragment;
import com.lanlerio.aqsh.ui.common.dialog.SgAlertDialog;
import com.lanlerio.aqsh.ui.fun.chat.chatmessage.MessageListRefresher;
import com.lanlerio.aqsh.utils.DeepLinkBuilder;
import com.lanlerio.aqsh.ui.media.ImageLoader;
import com.lanlerio.sekyo.R;
import app.api.client.ApiClient;

import java.util.ArrayList;
import java.util.List;

public class FamilyGroupFragment extends BaseStatusFragment<FamilyMemberPresenter> implements FamilyMemberView, View.OnClickListener {

    private RecyclerView recyclerView;
    private BaseQuickAdapter<FamilyMemberEntry, BaseViewHolder> adapter;
    /**
     * Backing list handed to the adapter; showFamilyMembers clears and refills it in place so the
     * adapter keeps the same reference.
     */
    private final List<FamilyMemberEntry> familyMembers = new ArrayList<>();

    private Device device;
    private MessageListRefresher chatPageListener;
    /**
     * Written by setRegCode from the presenter and becomes null when the lookup fails.
     */
    private String regCode = "";

    /**
     * Both values go into fields, not fragment arguments; a null device turns off member loading,
     * the code lookup and clearing.
     */
    public static FamilyGroupFragment newInstance(Device device, MessageListRefresher chatPageListener) {
        FamilyGroupFragment loveFamilyGroupFragment = new FamilyGroupFragment();
        loveFamilyGroupFragment.device = device;
        loveFamilyGroupFragment.chatPageListener = chatPageListener;
        return loveFamilyGroupFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.frag_family;
    }

    @Override
    public FamilyMemberPresenter getAction() {
        return new FamilyMemberPresenterImpl(this);
    }

    @Override
    public void setRegCode(String regCode) {
        this.regCode = regCode;
    }

    @Override
    public void onRecordsCleared() {
        if (null != chatPageListener) {
            chatPageListener.refreshMessages();
        }
    }

    /**
     * Uses an empty nickname when no device was given so the formatted title still resolves.
     */
    @Override
    public String getTitle() {
        if (null != device) {
            return getString(R.string.chat_family_info, device.nickname);
        }
        return getString(R.string.chat_family_info, "");
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        view.findViewById(R.id.btn_clear).setOnClickListener(this);
        recyclerView = view.findViewById(R.id.recycler_view);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
        recyclerView.setLayoutManager(gridLayoutManager);
        setupAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void loadData() {
        super.loadData();
        if (null != device) {
            // The member list is keyed by the signed-in user's id and the device id; the presenter
            // tries the local cache before the network.
            action.loadFamilyInfo(getApp().getCurrentUser().userId, device.did);
        }
    }

    /**
     * Only the clear button registers this listener, so any click here means a clear request; the
     * deletion itself runs only after the user confirms in the dialog.
     */
    @Override
    public void onClick(View v) {
        //清空聊天记录
        SgAlertDialog dialog = SgAlertDialog
                .newInstance(getString(R.string.chat_sure_clear_all_chat_record), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != device) {
                            action.clearChatRecords(device);
                        }
                    }
                });
        dialog.setTitle(getString(R.string.chat_clear_record));
        dialog.show(getFragmentManager(), "");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (null != device) {
            action.queryRegCode(getApp().getCurrentUser(), device);
        }
    }

    public void setupAdapter() {
        adapter = new BaseQuickAdapter<FamilyMemberEntry, BaseViewHolder>(R.layout.item_chat_family, familyMembers) {
            @Override
            protected void convert(BaseViewHolder helper, FamilyMemberEntry item) {
                ImageView imageView = helper.getView(R.id.icon);
                // Three cell kinds: a real member has both flags at 0 and gets its name and a
                // round avatar, while an entry with inviteMember 1 or deleteMember 1 is an action
                // cell with a fixed icon and label and a clickable root view.
                if (item.inviteMember == 0 && item.deleteMember == 0) {
                    helper.setText(R.id.label, item.rolename);
                    ImageLoader.ImageRequest imageRequest = ImageLoader.getInstance().newRequest();
                    imageRequest.setContext(FamilyGroupFragment.this.getContext());
                    // A member without a path gets a null URL; otherwise the download URL is built
                    // from the app's current device id rather than this fragment's device field.
                    imageRequest.setUrl(null != item.path ? ApiClient.buildDownloadUrl(ApiClient.getBaseUrl(), getApp().getCurrentDevice().did, item.path) : null);
                    // The cache signature is derived from user_id and upload_time, which ties the
                    // loaded image to those two values.
                    imageRequest.setSignature(String.valueOf(item.user_id + item.upload_time));
                    ImageLoader.HeaderBuilder headerBuilder = ImageLoader.HeaderBuilder.create();
                    // The API client's cookie string is sent as a header with the avatar download.
                    headerBuilder.setCookie(ApiClient.getCookieString());
                    imageRequest.setHeaders(headerBuilder);
                    imageRequest.setCircle(true);
                    imageRequest.setErrorRes(R.drawable.ic_default_user_head_img);
                    imageRequest.setPlaceholderRes(R.drawable.ic_default_user_head_img);
                    imageRequest.into(imageView);
                } else if (item.inviteMember == 1) {
                    helper.addOnClickListener(R.id.root_device);
                    helper.setText(R.id.label, getString(R.string.chat_invite_member));
                    imageView.setImageResource(R.drawable.ic_invite_member);
                } else if (item.deleteMember == 1) {
                    helper.addOnClickListener(R.id.root_device);
                    helper.setText(R.id.label, getString(R.string.chat_delete_member));
                    imageView.setImageResource(R.drawable.ic_delete_member);
                }
            }
        };
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public boolean onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.root_device) {
                    if (null != device) {
                        // Only the delete cell acts, opening the account/familyMember deep link
                        // with the device id as PARAM; a tap on the invite cell passes through
                        // with no action.
                        if (familyMembers.get(position).inviteMember != 1
                                && familyMembers.get(position).deleteMember == 1) {
                            DeepLinkBuilder builder = DeepLinkBuilder.create();
                            builder.setPath("account/familyMember");
                            builder.addParam("PARAM", device.did);
                            open(builder.build());
                        }
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void showFamilyMembers(List<FamilyMemberEntry> familyMembers) {
        // A null list, sent after a network error, keeps the current entries but still refreshes
        // the grid.
        if (null != familyMembers) {
            this.familyMembers.clear();
            this.familyMembers.addAll(familyMembers);
        }
        adapter.notifyDataSetChanged();
    }

}
