/*
 * Runs after the device command batch has finished and pushes the whole contact list to the server
 * in one save call. It first reads the current device's stored config row to get an index for that
 * call. A type-1 owner uses the phone book key and sends a name and phone for each of 15 or 10
 * slots. Every other type uses the baby contact key and sends only 10 phones. Slots are read by
 * fixed index, so the list it is given must already hold at least that many entries.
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

/**
 * Holds the batch function that created it, the shared command queue and the padded contact list;
 * this class only reads them.
 */
class ConfigSaveFunc implements Func1<BaseCmdResponse, Observable<BaseResponse>> {
    public ConfigSaveFunc(ContactBatchFunc owner, Queue queue, List contacts) {
        this.owner = owner;
        this.queue = queue;
        this.contacts = contacts;
    }

    final ContactBatchFunc owner;
    final Queue queue;
    final List contacts;

    /**
     * The save call is built only when the last command reply has code 200 and the shared queue is
     * empty. Any other reply makes the method return null instead of an Observable.
     */
    @Override
    public Observable<BaseResponse> call(BaseCmdResponse response) {
        // 最后一次才走这个流程
        if (response.code == 200 && queue.isEmpty()) {
            DeviceConfigDao deviceConfigDao = new DeviceConfigDao();
            // Looks the row up by the device's did and a key chosen by the same type test as the
            // branch below. A type-1 batch reads the phone book id, and every other type reads the
            // baby contact id.
            DeviceConfig config = deviceConfigDao.queryValue(owner.presenter.mView.getApp().getCurrentDevice().did,
                    owner.type == 1 ? "KEY_PHONE_BOOK_ID" : "KEY_BABY_CONTACT_ID");

            // Stays -1 when no config row exists; the parse is also given -1 as its fallback
            // value.
            long index = -1;
            if (config != null) {
                index = ParseUtils.parseLongOrDefault(config.value, -1);
            }

            if (owner.type == 1) {/* 通讯录*/
                // Only a page size of exactly 15 takes the 15-slot save. Any other size, 10
                // included, takes the 10-slot update, which reads contacts 0 through 9.
                if (owner.pageSize == 15) {/* 15条数据 */
                    // Name and phone pairs go in list order, so slot n carries list index n. Blank
                    // contacts padded in by the caller are sent as empty strings.
                    return ApiClient.saveTelbook15(
                            owner.presenter.mView.getApp().getCurrentDevice().didId,
                            owner.presenter.mView.getApp().getCurrentDevice().did,
                            ((Contact) contacts.get(0)).name,
                            ((Contact) contacts.get(0)).phone,
                            ((Contact) contacts.get(1)).name,
                            ((Contact) contacts.get(1)).phone,
                            ((Contact) contacts.get(2)).name,
                            ((Contact) contacts.get(2)).phone,
                            ((Contact) contacts.get(3)).name,
                            ((Contact) contacts.get(3)).phone,
                            ((Contact) contacts.get(4)).name,
                            ((Contact) contacts.get(4)).phone,
                            ((Contact) contacts.get(5)).name,
                            ((Contact) contacts.get(5)).phone,
                            ((Contact) contacts.get(6)).name,
                            ((Contact) contacts.get(6)).phone,
                            ((Contact) contacts.get(7)).name,
                            ((Contact) contacts.get(7)).phone,
                            ((Contact) contacts.get(8)).name,
                            ((Contact) contacts.get(8)).phone,
                            ((Contact) contacts.get(9)).name,
                            ((Contact) contacts.get(9)).phone,
                            ((Contact) contacts.get(10)).name,
                            ((Contact) contacts.get(10)).phone,
                            ((Contact) contacts.get(11)).name,
                            ((Contact) contacts.get(11)).phone,
                            ((Contact) contacts.get(12)).name,
                            ((Contact) contacts.get(12)).phone,
                            ((Contact) contacts.get(13)).name,
                            ((Contact) contacts.get(13)).phone,
                            ((Contact) contacts.get(14)).name,
                            ((Contact) contacts.get(14)).phone,
                            index
                    );
                } else {/* 10条数据 */
                    return ApiClient.updateTelbook10(
                            owner.presenter.mView.getApp().getCurrentDevice().didId,
                            owner.presenter.mView.getApp().getCurrentDevice().did,
                            ((Contact) contacts.get(0)).name,
                            ((Contact) contacts.get(0)).phone,
                            ((Contact) contacts.get(1)).name,
                            ((Contact) contacts.get(1)).phone,
                            ((Contact) contacts.get(2)).name,
                            ((Contact) contacts.get(2)).phone,
                            ((Contact) contacts.get(3)).name,
                            ((Contact) contacts.get(3)).phone,
                            ((Contact) contacts.get(4)).name,
                            ((Contact) contacts.get(4)).phone,
                            ((Contact) contacts.get(5)).name,
                            ((Contact) contacts.get(5)).phone,
                            ((Contact) contacts.get(6)).name,
                            ((Contact) contacts.get(6)).phone,
                            ((Contact) contacts.get(7)).name,
                            ((Contact) contacts.get(7)).phone,
                            ((Contact) contacts.get(8)).name,
                            ((Contact) contacts.get(8)).phone,
                            ((Contact) contacts.get(9)).name,
                            ((Contact) contacts.get(9)).phone,
                            index
                    );
                }
            } else {/* 宝宝联系人 */
                // Any type other than 1 ends here: only the phones of the first ten contacts are
                // sent, and the index comes before them instead of last.
                return ApiClient.updateWhiteList(
                        owner.presenter.mView.getApp().getCurrentDevice().didId,
                        owner.presenter.mView.getApp().getCurrentDevice().did,
                        index,
                        ((Contact) contacts.get(0)).phone,
                        ((Contact) contacts.get(1)).phone,
                        ((Contact) contacts.get(2)).phone,
                        ((Contact) contacts.get(3)).phone,
                        ((Contact) contacts.get(4)).phone,
                        ((Contact) contacts.get(5)).phone,
                        ((Contact) contacts.get(6)).phone,
                        ((Contact) contacts.get(7)).phone,
                        ((Contact) contacts.get(8)).phone,
                        ((Contact) contacts.get(9)).phone
                );
            }
        }
        // Reached when the reply code is not 200 or commands are still queued.
        return null;
    }
}
