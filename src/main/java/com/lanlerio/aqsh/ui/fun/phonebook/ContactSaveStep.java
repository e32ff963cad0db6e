/*
 * Final step of a contact submit: once the device commands have finished, it saves the full list
 * to the server through one ApiClient call chosen by type and row count. It proceeds only when the
 * last command response has code 200 and ContactBatchSender's queue is empty. Before calling, it
 * reads a stored config id for the current device and passes it along.
 */
package com.lanlerio.aqsh.ui.fun.phonebook;

import com.lanlerio.aqsh.data.entity.Contact;
import com.lanlerio.aqsh.data.entity.DeviceConfig;
import com.lanlerio.aqsh.cache.db.dao.DeviceConfigDao;
import com.lanlerio.aqsh.utils.ParseUtils;
import com.lanlerio.securitysdk.response.BaseCmdResponse;
import com.lanlerio.securitysdk.response.BaseResponse;

import java.util.List;
import java.util.Queue;

import app.api.client.ApiClient;
import rx.Observable;
import rx.functions.Func1;

class ContactSaveStep implements Func1<BaseCmdResponse, Observable<BaseResponse>> {

    /**
     * Supplies the type, the row count and the presenter used to reach the current device.
     */
    final ContactBatchSender batch;
    /**
     * The same queue that ContactBatchSender drains; only its emptiness is checked here.
     */
    final Queue queue;
    /**
     * The full padded list, read at fixed positions. It must hold at least 15 entries for the
     * fifteen-pair call and 10 otherwise, which the presenter's padding to rowCount provides.
     */
    final List<Contact> contacts;

    ContactSaveStep(ContactBatchSender batch, Queue queue, List<Contact> contacts) {
        this.batch = batch;
        this.queue = queue;
        this.contacts = contacts;
    }

    @Override
    public Observable<BaseResponse> call(BaseCmdResponse baseCmdResponse) {
        // Both conditions are needed: code 200 on the last command response, and no command left
        // unsent.
        if (baseCmdResponse.code == 200 && queue.isEmpty()) {
            DeviceConfigDao deviceConfigDB = new DeviceConfigDao();

            // Type 1 reads the phone book id key and every other type reads the baby contact id
            // key, the same split as the endpoints below.
            String configKey;
            if (batch.type == 1) {
                configKey = "KEY_PHONE_BOOK_ID";
            } else {
                configKey = "KEY_BABY_CONTACT_ID";
            }

            // Stays -1 when no config row exists or its value does not parse, e.g. "abc" gives -1
            // while "42" gives 42.
            long configId = -1L;
            DeviceConfig config = deviceConfigDB.queryConfig(batch.presenter.mView.getApp().getCurrentDevice().did, configKey);
            if (config != null) {
                configId = ParseUtils.parseLongOrDefault(config.value, -1);
            }

            if (batch.type == 1) {
                // Only type 1 with row count 15 uses the fifteen-pair save. Type 1 with any other
                // row count falls through to the ten-pair update, which sends only the first ten
                // contacts.
                if (batch.rowCount == 15) {
                    // 通讯录
                    return ApiClient.saveTelbook15(batch.presenter.mView.getApp().getCurrentDevice().didId, batch.presenter.mView.getApp().getCurrentDevice().did,
                            contacts.get(0).name, contacts.get(0).phone, contacts.get(1).name, contacts.get(1).phone, contacts.get(2).name, contacts.get(2).phone,
                            contacts.get(3).name, contacts.get(3).phone, contacts.get(4).name, contacts.get(4).phone, contacts.get(5).name, contacts.get(5).phone,
                            contacts.get(6).name, contacts.get(6).phone, contacts.get(7).name, contacts.get(7).phone, contacts.get(8).name, contacts.get(8).phone,
                            contacts.get(9).name, contacts.get(9).phone, contacts.get(10).name, contacts.get(10).phone, contacts.get(11).name, contacts.get(11).phone,
                            contacts.get(12).name, contacts.get(12).phone, contacts.get(13).name, contacts.get(13).phone, contacts.get(14).name, contacts.get(14).phone,
                            configId);
                }

                return ApiClient.updateTelbook10(batch.presenter.mView.getApp().getCurrentDevice().didId, batch.presenter.mView.getApp().getCurrentDevice().did,
                        contacts.get(0).name, contacts.get(0).phone, contacts.get(1).name, contacts.get(1).phone, contacts.get(2).name, contacts.get(2).phone,
                        contacts.get(3).name, contacts.get(3).phone, contacts.get(4).name, contacts.get(4).phone, contacts.get(5).name, contacts.get(5).phone,
                        contacts.get(6).name, contacts.get(6).phone, contacts.get(7).name, contacts.get(7).phone, contacts.get(8).name, contacts.get(8).phone,
                        contacts.get(9).name, contacts.get(9).phone, configId);
            } else {
                // Other types send phones only, with the config id placed before them, taken from
                // the first ten entries.
                return ApiClient.updateWhiteList(batch.presenter.mView.getApp().getCurrentDevice().didId, batch.presenter.mView.getApp().getCurrentDevice().did, configId,
                        contacts.get(0).phone, contacts.get(1).phone, contacts.get(2).phone, contacts.get(3).phone, contacts.get(4).phone,
                        contacts.get(5).phone, contacts.get(6).phone, contacts.get(7).phone, contacts.get(8).phone, contacts.get(9).phone);
            }
        }

        return null;
    }
}
