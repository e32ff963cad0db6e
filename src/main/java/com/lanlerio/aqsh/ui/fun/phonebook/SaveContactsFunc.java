/*
 * Updates the local contact store after the server save and returns the reply unchanged. For a
 * status 1 reply it removes the contact being deleted. It then saves each contact in the list that
 * has both a did and a phone.
 */
package com.lanlerio.aqsh.ui.fun.phonebook;

import android.text.TextUtils;

import com.lanlerio.aqsh.data.entity.Contact;
import com.lanlerio.aqsh.cache.db.base.ContactDao;
import com.lanlerio.aqsh.source.db.dao.ContactRepository;
import com.lanlerio.securitysdk.response.BaseResponse;

import java.util.List;

import rx.functions.Func1;

class SaveContactsFunc implements Func1<BaseResponse, BaseResponse> {
    public SaveContactsFunc(ContactBatchFunc owner, List contacts) {
        this.owner = owner;
        this.contacts = contacts;
    }

    final ContactBatchFunc owner;
    final List contacts;

    @Override
    public BaseResponse call(BaseResponse response) {
        return saveContacts(response);
    }

    public BaseResponse saveContacts(BaseResponse response) {
        if (response.status == 1) {
            ContactDao contactDao = new ContactRepository();
            // 移除当前数据
            contactDao.removeContact(owner.contact);
            // 保存数据
            for (Contact contact : (List<Contact>) contacts) {
                // The blank slots padded in by the delete have an empty phone, so they are skipped
                // here.
                if (TextUtils.isEmpty(contact.did) || TextUtils.isEmpty(contact.phone)) {// 不保存空对象
                    continue;
                }
                contactDao.saveContact(contact);
            }
        }
        return response;
    }
}
