package com.lanlerio.aqsh.ui.fun.chat.contacts;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.ui.common.core.ActionLifecycle;
import com.lanlerio.aqsh.ui.common.core.BaseStatusFragment;
import com.lanlerio.aqsh.ui.fun.chat.chatmessage.ChatMessageFragment;
import com.lanlerio.aqsh.utils.DeviceFeatureChecks;
import com.lanlerio.sekyo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The chats the user can open: each monitored watch's family group (chat type 1) and, for watches
 * on the newer chat service (WL 1), the private chat with the watch (chat type 0). A tap opens
 * that chat in the activity's container; Back returns here.
 */
public class ChatContactsFragment extends BaseStatusFragment<ActionLifecycle> {

    /** One row: a watch and the chat type its ChatMessageFragment gets. */
    static class ChatContact {
        final Device device;
        final int chatType;

        ChatContact(Device device, int chatType) {
            this.device = device;
            this.chatType = chatType;
        }
    }

    private final List<ChatContact> contacts = new ArrayList<>();
    private BaseQuickAdapter<ChatContact, BaseViewHolder> adapter;

    @Override
    public int getLayoutId() {
        return R.layout.frag_chat_contacts;
    }

    @Override
    public String getTitle() {
        return getString(R.string.chat_contacts_title);
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new BaseQuickAdapter<ChatContact, BaseViewHolder>(R.layout.item_chat_contact, contacts) {
            @Override
            protected void convert(BaseViewHolder helper, ChatContact item) {
                helper.setText(R.id.tv_name, item.device.nickname);
                helper.setText(R.id.tv_type, item.chatType == 1 ? R.string.chat_contacts_family : R.string.chat_contacts_private);
            }
        };
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View v, int position) {
                if (position >= 0 && position < contacts.size()) {
                    ChatContact contact = contacts.get(position);
                    replaceFragment(R.id.container, ChatMessageFragment.newInstance(contact.device).setChatType(contact.chatType));
                }
            }
        });
        showContacts();
    }

    private void showContacts() {
        contacts.clear();
        List<Device> devices = getApp().getMonitorDevices();
        if (devices != null) {
            for (Device device : devices) {
                contacts.add(new ChatContact(device, 1));
                if (DeviceFeatureChecks.isWlType1(device)) {
                    contacts.add(new ChatContact(device, 0));
                }
            }
        }
        adapter.notifyDataSetChanged();
    }
}
