/*
 * Presenter for editing one phone book entry with an optional photo: it loads a cached TelBookX
 * for display and, on submit, uploads the entry through TelBookSaveFunc. Inside that chain,
 * TelBookSaveResult updates and caches the object before the response reaches the main thread. On
 * status 1 the view receives that same object; on any other status it shows the server message.
 */
package com.lanlerio.aqsh.ui.fun.phonebook;

import androidx.annotation.Nullable;

import com.lanlerio.aqsh.data.entity.Contact;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.data.entity.TelBookX;
import com.lanlerio.aqsh.cache.db.DataCache;
import com.lanlerio.aqsh.rx.BaseNetWorkSubscriber;
import com.lanlerio.aqsh.rx.BaseSubscriber;
import com.lanlerio.aqsh.ui.common.core.BaseAction;
import com.lanlerio.sekyo.R;
import com.lanlerio.securitysdk.response.AddTelBookXInfoResponse;

import java.io.File;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class TelBookPresenter extends BaseAction<PhoneBookEditView> implements PhoneBookEditAction {

    /**
     * Left empty; this presenter submits through submitTelBook instead.
     */
    @Override
    public void submitContact(@Nullable Contact contact, Device mDevice, int type, String simSN, String queryValue) {

    }

    public TelBookPresenter(PhoneBookEditView view) {
        super(view);
    }

    @Override
    public void requestTelBook(Device mDevice, int page, final int index) {
        Observable<TelBookX> observable = Observable.just(mDevice)
                .map(new Func1<Device, TelBookX>() {
                    @Override
                    public TelBookX call(Device device) {
                        DataCache dataCache = new DataCache();
                        TelBookX telBookX = dataCache.queryTelBookX(device.did, index);
                        return telBookX;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        registerSubscription("loadTelBookX", observable.subscribe(new BaseSubscriber<TelBookX>() {
            @Override
            public void onNext(TelBookX telBookX) {
                mView.showTelBook(telBookX);
            }
        }));
    }

    @Override
    public void submitTelBook(@Nullable TelBookX telBook, Device mDevice, @Nullable final File tempFile, final String simSN, final String queryValue) {

        // With no entry given, a fresh TelBookX is created that carries only the device did.
        if (telBook == null) {
            telBook = new TelBookX();
            telBook.did = mDevice.did;
        }
        // This final reference goes both to the save function and to onNext. Because
        // TelBookSaveResult changes this same object (snum, photo path, name, phone) inside the
        // chain, onSubmitDone receives the updated values.
        final TelBookX savedTelBook = telBook;

        Observable<AddTelBookXInfoResponse> observable = Observable.just(mDevice)
                .flatMap(new TelBookSaveFunc(this, tempFile, savedTelBook, simSN, queryValue))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());


        registerSubscription("submitAction", observable.subscribe(new BaseNetWorkSubscriber<AddTelBookXInfoResponse>(mView) {
            @Override
            public void onNext(AddTelBookXInfoResponse response) {
                // Only status 1 closes the dialog. Other statuses leave it open and show
                // response.message as a toast.
                if (response.status == 1) {
                    mView.closeDialog();
                    mView.onSubmitDone(savedTelBook, mView.getContext().getString(R.string.set_success));
                } else {
                    mView.showShortToast(response.message);
                }
            }
        }));
    }

}
