/*
 * Hosts the device chat screen. On a fresh start it picks the first fragment from the app's
 * monitored devices. It also keeps a handle to the message fragment so the back key can be held
 * back while messages are being selected. With no monitored devices the activity closes. With
 * exactly one device that fails DeviceFeatureChecks.isWlType1 it opens that device's conversation
 * directly, and otherwise it shows the contacts list.
 */
package com.lanlerio.aqsh.ui.fun.chat;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.github.mzule.activityrouter.annotation.Router;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.ui.common.core.ActionLifecycle;
import com.lanlerio.aqsh.ui.common.core.ActivityNavigator;
import com.lanlerio.aqsh.ui.common.core.BaseStatusLayoutActivity;
import com.lanlerio.aqsh.ui.fun.chat.chatmessage.ChatMessageFragment;
import com.lanlerio.aqsh.ui.fun.chat.chatmessage.SelectableMessages;
import com.lanlerio.aqsh.ui.fun.chat.chatmessage.i.EmojiTable;
import com.lanlerio.aqsh.ui.fun.chat.contacts.ChatContactsFragment;
import com.lanlerio.aqsh.utils.DeviceFeatureChecks;
import com.lanlerio.common.gyf.barlibrary.ImmersionBar;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.log.LogHelper;

import java.util.List;

@Router(value = "device/chat", booleanParams = {"PARAM"}, stringParams = {"PARAM2", "PARAM3"})
public class ChatActivity extends BaseStatusLayoutActivity<ActionLifecycle> implements ActivityNavigator {

    private SelectableMessages messageFragment;

    @Override
    public int getLayoutId() {
        return R.layout.act_content;
    }

    @Override
    protected ImmersionBar createImmersionBar() {
        ImmersionBar bar = super.createImmersionBar();
        bar.keyboardEnable(true);
        return bar;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fragments are only added on a fresh start. After recreation the previously shown
        // fragment is restored by the framework and reaches messageFragment through
        // onAttachFragment.
        if (savedInstanceState == null) {
            showContent();
        }
        EmojiTable.loadEmojiNames(getContext());
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof ChatMessageFragment) {
            messageFragment = (SelectableMessages) fragment;
        }
    }

    private void showContent() {
        List<Device> allMonitorDevs = getApp().getMonitorDevices();

        if (allMonitorDevs == null || allMonitorDevs.isEmpty()) {
            finish();
            return;
        }

        // A single device skips the contacts list unless DeviceFeatureChecks.isWlType1 accepts it.
        // The conversation fragment gets chat type 1 before it is shown.
        if (allMonitorDevs.size() == 1) {
            Device device = allMonitorDevs.get(0);
            if (!DeviceFeatureChecks.isWlType1(device)) {
                ChatMessageFragment chatMessageFragment = ChatMessageFragment.newInstance(device);
                chatMessageFragment.setChatType(1);
                toFragment(R.id.container, chatMessageFragment, false);
                return;
            }
        }

        toFragment(R.id.container, new ChatContactsFragment(), false);
    }

    @Override
    public void onBackPressed() {
        // While the message list is in selection mode the back key is consumed and the activity
        // stays open. messageFragment stays null until a ChatMessageFragment attaches, so before
        // that back behaves normally.
        if (messageFragment != null && messageFragment.isSelectable()) {
            LogHelper.debug("Dalen ChatActivity2返回事件被拦截");
            return;
        }
        super.onBackPressed();
    }
}
