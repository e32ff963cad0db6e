// Stand-in for the JC SDK's JCAccountImpl (com.zenrimex.cloud), the implementation behind the
// project's JCAccount (contacts, user ids and statuses kept by the Juphoon account server). There is
// no account server here: the contact list is kept in memory, user ids and server uids are converted
// as the native layer writes them, and of the user statuses only the logged-in user's is known
// (online; every other user is not found). Requests need a logged-in client (else -1); each answer is
// posted on the main looper to every callback.
package com.zenrimex.cloud;

import android.text.TextUtils;

import com.justalk.cloud.lemon.MtcUe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

class JCAccountImpl extends JCAccount {

    private static final AtomicInteger sOperationId = new AtomicInteger(1);

    private final List<JCAccountCallback> callbacks = new CopyOnWriteArrayList<>();
    /** server uid -> contact */
    private final Map<String, JCAccountContact> contacts = new LinkedHashMap<>();
    private final Map<Integer, String> customStatus = new HashMap<>();

    JCAccountImpl(JCAccountCallback cb) {
        addCallback(cb);
    }

    private interface Answer {
        void to(JCAccountCallback cb);
    }

    /** A new operation id, with answer posted to the callbacks; -1 (nothing posted) when not logged in. */
    private int operation(final Answer answer) {
        if (MtcUe.Mtc_UeGetUid() == null) {
            return -1;
        }
        JCClient.post(new Runnable() {
            @Override
            public void run() {
                for (JCAccountCallback cb : callbacks) {
                    answer.to(cb);
                }
            }
        }, 0);
        return sOperationId.getAndIncrement();
    }

    private static String userIdOf(String serverUid) {
        if (serverUid != null && serverUid.startsWith("[username:") && serverUid.endsWith("]")) {
            return serverUid.substring("[username:".length(), serverUid.length() - 1);
        }
        return serverUid;
    }

    @Override
    protected void addCallback(JCAccountCallback cb) {
        if (cb != null && !callbacks.contains(cb)) {
            callbacks.add(cb);
        }
    }

    @Override
    protected void removeCallback(JCAccountCallback cb) {
        callbacks.remove(cb);
    }

    @Override
    protected void destroyObj() {
        callbacks.clear();
        contacts.clear();
        customStatus.clear();
    }

    @Override
    public int queryServerUid(List<String> auths) {
        final Map<String, String> result = new LinkedHashMap<>();
        for (String auth : auths) {
            result.put(auth, MtcEngine.userIdToUserUri(auth));
        }
        final int[] id = new int[1];
        id[0] = operation(new Answer() {
            @Override
            public void to(JCAccountCallback cb) {
                cb.onQueryServerUidResult(id[0], true, result);
            }
        });
        return id[0];
    }

    @Override
    public int queryUserId(List<String> uids) {
        final Map<String, String> result = new LinkedHashMap<>();
        for (String uid : uids) {
            result.put(uid, userIdOf(uid));
        }
        final int[] id = new int[1];
        id[0] = operation(new Answer() {
            @Override
            public void to(JCAccountCallback cb) {
                cb.onQueryUserIdResult(id[0], true, result);
            }
        });
        return id[0];
    }

    @Override
    public int queryUserStatus(List<String> uids) {
        String self = MtcUe.Mtc_UeGetUid();
        final List<JCAccountItem> items = new ArrayList<>();
        for (String uid : uids) {
            boolean isSelf = self != null && (self.equals(uid) || self.equals(userIdOf(uid)));
            items.add(new JCAccountItem(uid, isSelf ? ACCOUNT_USER_STATUS_ONLINE : ACCOUNT_USER_STATUS_NOT_FOUND));
        }
        final int[] id = new int[1];
        id[0] = operation(new Answer() {
            @Override
            public void to(JCAccountCallback cb) {
                cb.onQueryUserStatusResult(id[0], true, items);
            }
        });
        return id[0];
    }

    @Override
    public int refreshContacts(long updateTime) {
        final List<JCAccountContact> list = new ArrayList<>(contacts.values());
        final int[] id = new int[1];
        id[0] = operation(new Answer() {
            @Override
            public void to(JCAccountCallback cb) {
                cb.onRefreshContacts(id[0], true, REASON_NONE, list);
            }
        });
        return id[0];
    }

    @Override
    public boolean setCustomStatus(int type, String data) {
        if (MtcUe.Mtc_UeGetUid() == null) {
            return false;
        }
        customStatus.put(type, data);
        return true;
    }

    @Override
    public int dealContact(JCAccountContact contact) {
        String uid = contact.serverUid;
        final int reason;
        if (TextUtils.isEmpty(uid)) {
            reason = REASON_PARAM_INVALID;
        } else if (contact.changeType == ACCOUNT_CONTACT_CHANGE_STATE_ADD) {
            String self = MtcUe.Mtc_UeGetUid();
            reason = contacts.containsKey(uid) ? REASON_ADD_ALREADY_EXISTS
                    : self != null && self.equals(userIdOf(uid)) ? REASON_ADD_SELF : REASON_NONE;
        } else if (contact.changeType == ACCOUNT_CONTACT_CHANGE_STATE_UPDATE) {
            reason = contacts.containsKey(uid) ? REASON_NONE : REASON_CHANGE_NOT_EXISTS;
        } else {
            reason = contacts.containsKey(uid) ? REASON_NONE : REASON_SERVER_REMOVE_NOT_EXISTS;
        }
        if (reason == REASON_NONE && MtcUe.Mtc_UeGetUid() != null) {
            if (contact.changeType == ACCOUNT_CONTACT_CHANGE_STATE_REMOVE) {
                contacts.remove(uid);
            } else {
                contacts.put(uid, contact);
            }
        }
        final int[] id = new int[1];
        id[0] = operation(new Answer() {
            @Override
            public void to(JCAccountCallback cb) {
                cb.onDealContact(id[0], reason == REASON_NONE, reason);
            }
        });
        return id[0];
    }

    @Override
    public int setDnd(String uid, boolean dnd) {
        JCAccountContact contact = contacts.get(uid);
        if (contact != null && MtcUe.Mtc_UeGetUid() != null) {
            contact.dnd = dnd;
        }
        final boolean found = contact != null;
        final int[] id = new int[1];
        id[0] = operation(new Answer() {
            @Override
            public void to(JCAccountCallback cb) {
                cb.onSetDnd(id[0], found, found ? REASON_NONE : REASON_UID_NOT_FOUND);
            }
        });
        return id[0];
    }
}
