package com.lanlerio.aqsh.cache.db;

import app.api.client.ApiClient;

import com.lanlerio.aqsh.cache.db.dao.DeviceConfigDao;
import com.lanlerio.aqsh.data.entity.Contact;
import com.lanlerio.aqsh.data.entity.DeviceConfig;
import com.lanlerio.aqsh.source.db.dao.ContactRepository;
import com.lanlerio.securitysdk.response.FindTelResponse;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * The phone book (contact table type 1) of a watch: the server copy, read through
 * v2_findTelbookInfo, and the cached copy in ContactRepository.
 */
public class ContactApi {

    private static final int TYPE_PHONE_BOOK = 1;

    /**
     * One page (1-based) of the server's phone book slots. The server's table id is kept under
     * KEY_PHONE_BOOK_ID, where the save step reads it back.
     */
    public static Observable<List<Contact>> getContactsPage(final String did, String didId, final int pageSize, final int page) {
        return ApiClient.queryTelephone(did, didId).map(new Func1<FindTelResponse, List<Contact>>() {
            @Override
            public List<Contact> call(FindTelResponse response) {
                if (response.status != 1 || response.data == null || response.data.isEmpty()) {
                    return new ArrayList<>(0);
                }
                DeviceConfig config = new DeviceConfig();
                config.did = did;
                config.key = "KEY_PHONE_BOOK_ID";
                config.value = String.valueOf(response.data.get(0).id);
                new DeviceConfigDao().saveConfig(config);

                List<Contact> all = FindTelResponse.parseContacts(response.data.get(0), TYPE_PHONE_BOOK, did);
                int from = Math.max(0, (page - 1) * pageSize);
                int to = Math.min(all.size(), from + pageSize);
                return from < to ? new ArrayList<>(all.subList(from, to)) : new ArrayList<Contact>(0);
            }
        });
    }

    /**
     * The cached table of the watch, by slot.
     */
    public static Observable<List<Contact>> getContacts(final String did, final int type) {
        return Observable.just(did).map(new Func1<String, List<Contact>>() {
            @Override
            public List<Contact> call(String s) {
                return new ContactRepository().queryContacts(type, did);
            }
        });
    }

    public static Observable<List<Contact>> queryContacts(String did, int type) {
        return getContacts(did, type);
    }

    /**
     * Keeps the slots that hold a number, by slot.
     */
    public static Func1<List<Contact>, List<Contact>> toContactList() {
        return new Func1<List<Contact>, List<Contact>>() {
            @Override
            public List<Contact> call(List<Contact> contacts) {
                List<Contact> result = new ArrayList<>();
                if (contacts != null) {
                    for (Contact contact : contacts) {
                        if (contact != null && !TextUtils.isEmpty(contact.phone)) {
                            result.add(contact);
                        }
                    }
                }
                Collections.sort(result, new Comparator<Contact>() {
                    @Override
                    public int compare(Contact a, Contact b) {
                        return Integer.compare(a.snum, b.snum);
                    }
                });
                return result;
            }
        };
    }

    /**
     * Makes the contacts the watch's table type and stores them as its cached table.
     */
    public static Func1<List<Contact>, List<Contact>> toContactsFor(final String did, final int type) {
        return new Func1<List<Contact>, List<Contact>>() {
            @Override
            public List<Contact> call(List<Contact> contacts) {
                if (contacts != null) {
                    new ContactRepository().replaceContacts(type, did, contacts);
                }
                return contacts;
            }
        };
    }
}
