/*
 * Presenter for the phone book edit screen: it loads one stored contact for display and submits an
 * added or edited contact. A submit reads the device's saved contacts, merges the edit, and pads
 * the list to a row count set by the device feature checks. It then hands the list to
 * ContactBatchSender, which sends the device commands and the server save. Work runs on the IO
 * scheduler and results arrive on the main thread, with each subscription registered under a fixed
 * key through BaseAction.
 */
package com.lanlerio.aqsh.ui.fun.phonebook;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.lanlerio.aqsh.data.entity.Contact;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.data.entity.TelBookX;
import com.lanlerio.aqsh.cache.db.ContactApi;
import com.lanlerio.aqsh.source.db.dao.ContactRepository;
import com.lanlerio.aqsh.rx.BaseNetWorkSubscriber;
import com.lanlerio.aqsh.rx.BaseSubscriber;
import com.lanlerio.aqsh.ui.common.core.BaseAction;
import com.lanlerio.aqsh.utils.DeviceFeatureChecks;
import com.lanlerio.sekyo.R;
import com.lanlerio.securitysdk.response.BaseResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class PhoneBookPresenter2 extends BaseAction<PhoneBookEditView> implements PhoneBookEditAction {


    public PhoneBookPresenter2(PhoneBookEditView view) {
        super(view);
    }

    /**
     * Left empty; this presenter submits through submitContact instead.
     */
    @Override
    public void submitTelBook(@Nullable TelBookX telBookX, Device mDevice, @Nullable File tempFile, String key, String text) {

    }

    @Override
    public void requestTelBook(Device mDevice, int page, int pageSize) {
        // The ContactRepository query by did, page and page size runs on the IO thread. The single
        // Contact it returns is shown on the main thread.
        Observable<Contact> observable = Observable.just(mDevice)
                .map(new Func1<Device, Contact>() {
                    @Override
                    public Contact call(Device device) {
                        ContactRepository contactDB = new ContactRepository();
                        Contact contact = contactDB.queryContact(device.did, page, pageSize);

                        return contact;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        registerSubscription("loadPhoneBook", observable.subscribe(new BaseSubscriber<Contact>() {
            @Override
            public void onNext(Contact contact) {
                super.onNext(contact);

                mView.showContact(contact);
            }
        }));
    }

    @Override
    public void submitContact(@Nullable final Contact selected, final Device mDevice, final int type, final String name, final String queryValue) {
        // Row count per device: 30 for types 3 or 4, 15 for type 2, and 10 otherwise. Every list
        // sent on is padded to at least this length.
        int minCount;
        if (DeviceFeatureChecks.isTbType3Or4(mDevice)) {
            minCount = 30;
        } else if (DeviceFeatureChecks.isTbType2(mDevice)) {
            minCount = 15;
        } else {
            minCount = 10;
        }

        final int rowCount = minCount;

        Observable<BaseResponse> observable = ContactApi.queryContacts(mDevice.did, type)
                .map(new Func1<List<Contact>, List<Contact>>() {
                    @Override
                    public List<Contact> call(List<Contact> contacts) {
                        final List<Contact> newList = new ArrayList<>(rowCount);

                        // Editing reuses the selected object, so the new name and phone change it
                        // in place. Adding creates a contact carrying the type and device did, so
                        // the later local save accepts it.
                        Contact contact = selected;
                        if (contact == null) {
                            contact = new Contact();
                            contact.type = type;
                            contact.did = mDevice.did;
                        }

                        contact.name = name;
                        contact.phone = queryValue;

                        if (contacts != null) {
                            newList.addAll(contacts);

                            // An edit replaces the saved entry with the same snum. If no snum
                            // matches, the list keeps the old entries and the edited contact is
                            // not placed in it.
                            if (selected != null) {
                                for (int i = 0, size = contacts.size(); i < size; i++) {
                                    if (contacts.get(i).snum == contact.snum) {
                                        newList.set(i, contact);
                                        break;
                                    }
                                }
                            } else {
                                // 添加
                                newList.add(contact);
                            }

                            // Blank rows fill up to rowCount. Example: with row count 10, three
                            // saved contacts plus one new contact give four, so six blanks are
                            // appended and ContactBatchSender forms two groups of five.
                            if (newList.size() < rowCount) {
                                int count = newList.size();

                                for (int i = 0; i < rowCount - count; i++) {
                                    contact = new Contact();
                                    contact.name = "";
                                    contact.phone = "";
                                    newList.add(contact);
                                }
                            }
                        } else {
                            // 全部都是需要新增的
                            newList.add(contact);

                            // With no saved list, the new contact takes position 0 and rowCount
                            // minus one blanks follow it.
                            for (int i = 1; i < rowCount; i++) {
                                contact = new Contact();
                                contact.name = "";
                                contact.phone = ""; // 显示不要紧，但是不能保存到本地的
                                newList.add(contact);
                            }
                        }

                        return newList;
                    }
                })
                .map(new Func1<List<Contact>, List<Contact>>() {
                    @Override
                    public List<Contact> call(List<Contact> contacts) {
                        return contacts;
                    }
                })
                .flatMap(new ContactBatchSender(this, type, rowCount))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());


        registerSubscription("modifyPhoneAction", observable.subscribe(new BaseNetWorkSubscriber<BaseResponse>(mView) {
            @Override
            public void onNext(BaseResponse baseResponse) {
                super.onNext(baseResponse);

                // The dialog closes for every response. Only status 1 shows the success toast,
                // sets RESULT_OK on the hosting activity and finishes the screen.
                mView.closeDialog();

                if (baseResponse.status == 1) {
                    mView.showShortToast(R.string.set_success);
                    mView.getBaseActivity().setResult(Activity.RESULT_OK);
                    mView.finish();
                }
            }
        }));
    }
}
