/*
 * Presents a fixed ten-slot phone book for the current device in a RecyclerView. onCreate builds
 * ten blank slots bound to the adapter, then loads entries from the local repository and then from
 * the server, replacing the slots only when exactly ten arrive. Submitting validates every
 * non-empty number and sends the slots to the device as two five-number commands, one after
 * another. It then saves them to the server and reloads. The contacts list is changed only in
 * place, and whiteListId from the last successful load is sent back when saving.
 */
package com.lanlerio.aqsh.h.contacts;

import android.content.Intent;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.client.ApiClient;

import com.lanlerio.aqsh.data.entity.Contact;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.source.db.dao.ContactRepository;
import com.lanlerio.aqsh.rx.BaseNetWorkSubscriber;
import com.lanlerio.aqsh.rx.BaseSubscriber;
import com.lanlerio.aqsh.rx.CmdResponseFunc;
import com.lanlerio.aqsh.ui.common.core.BaseAction;
import com.lanlerio.aqsh.ui.fun.babycontact.adapter.BabyContactsAdapter;
import com.lanlerio.aqsh.ui.fun.babycontact.view.BabyContactsActivity;
import com.lanlerio.aqsh.utils.ChoiceDialog;
import com.lanlerio.aqsh.utils.StringUtils;
import com.lanlerio.sekyo.R;
import com.lanlerio.securitysdk.response.BaseCmdResponse;
import com.lanlerio.securitysdk.response.BaseResponse;
import com.lanlerio.securitysdk.response.FindWhiteInfoResponse;
import com.lanlerio.util.log.LogHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingDeque;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ContactsPresenter extends BaseAction<BabyContactsActivity> implements BabyContactsAdapter.OnItemClickListener {

    /**
     * Final and handed to the adapter, so its contents are replaced with clear/addAll rather than
     * by reassignment; the adapter shows changes only after notifyDataSetChanged.
     */
    private final List<Contact> contacts = new ArrayList<>(10);
    private BabyContactsAdapter adapter;
    private boolean fetchEnabled = true;
    /**
     * Id taken from the first element of the last successful server response; it stays 0 until a
     * load succeeds and is sent back by savePhoneBook.
     */
    private long whiteListId;

    public ContactsPresenter(BabyContactsActivity babyContactsActivity) {
        super(babyContactsActivity);
    }

    /**
     * Reads the phone book in stages on an IO thread: cached rows first, then the server copy,
     * which is written to the repository before reaching the subscriber. Either stage takes effect
     * only when it yields exactly ten entries.
     */
    private void loadPhoneBook() {
        Observable<List<Contact>> observable = Observable.just(mView.getApp().getCurrentDevice())
                .map(new Func1<Device, Device>() {
                    @Override
                    public Device call(Device device) {
                        // 尝试从缓存中读取
                        if (fetchEnabled) {

                            List<Contact> contacts = new ContactRepository().queryContacts(0, device.getDid());

                            // Cached rows are applied only as a full set of ten; the copy is
                            // posted to the main thread because the list is shared with the
                            // adapter, and it is displayed at the later notifyDataSetChanged.
                            if (contacts != null && contacts.size() == 10) {

                                final List<Contact> cached = contacts;
                                AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                                    @Override
                                    public void call() {
                                        ContactsPresenter.this.contacts.clear();
                                        ContactsPresenter.this.contacts.addAll(cached);
                                    }
                                });
                            }
                        }

                        return device;
                    }
                })
                // 再从服务器读取
                .flatMap(new Func1<Device, Observable<FindWhiteInfoResponse>>() {
                    @Override
                    public Observable<FindWhiteInfoResponse> call(Device device) {
                        return ApiClient.queryWhiteInfo(mView.getApp().getCurrentDevice().getDid(), mView.getApp().getCurrentDevice().getDidId());
                    }
                })
                .map(new Func1<FindWhiteInfoResponse, List<Contact>>() {
                    @Override
                    public List<Contact> call(FindWhiteInfoResponse response) {
                        // Only the first data element is used; a status other than 1 or null data
                        // throws, and an empty data list throws at get(0). Each of these routes to
                        // onError, so any cached entries stay displayed.
                        if (response.status == 1 && response.data != null) {
                            whiteListId = response.data.get(0).id;

                            return FindWhiteInfoResponse.parseContacts(response.data.get(0), 0, mView.getApp().getCurrentDevice().getDid());
                        }

                        throw new RuntimeException();
                    }
                })
                // 保存到数据库中
                .map(new Func1<List<Contact>, List<Contact>>() {
                    @Override
                    public List<Contact> call(List<Contact> contacts) {

                        // The server list replaces the repository rows stored under 0 and this
                        // device's did, so the next cache read returns it.
                        if (contacts != null) {
                            new ContactRepository().replaceContacts(0, mView.getApp().getCurrentDevice().getDid(), contacts);
                        }

                        return contacts;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        registerSubscription("findPhoneBookData", observable.subscribe(new BaseSubscriber<List<Contact>>() {
            @Override
            public void onNext(List<Contact> contacts) {
                super.onNext(contacts);

                // The same rule as for the cache: only a set of exactly ten replaces the slots.
                if (contacts != null && contacts.size() == 10) {

                    ContactsPresenter.this.contacts.clear();
                    ContactsPresenter.this.contacts.addAll(contacts);
                }
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                // The adapter is refreshed on both completion and error, which also displays any
                // cached set applied earlier.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                adapter.notifyDataSetChanged();
            }
        }));

    }

    /**
     * 设置电话本列表数据，共10条
     */
    private void initContactList() {
        RecyclerView recyclerView = mView.getRecyclerView();

        recyclerView.setLayoutManager(new LinearLayoutManager(mView.getContext(), RecyclerView.VERTICAL, false));

        // Ten blank slots, each tagged with the device did and type 0, so the list holds ten
        // entries before any load replaces them.
        for (int i = 0; i < 10; i++) {
            Contact contact = new Contact();
            contact.name = "";
            contact.phone = "";
            contact.did = mView.getApp().getCurrentDevice().getDid();
            contact.type = 0;
            contacts.add(contact);
        }

        // This presenter is passed as the adapter's item click listener, which routes taps to
        // onItemClick.
        adapter = new BabyContactsAdapter(mView.getContext(), contacts, this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 保存电话本内容
     *
     * @param phoneBook 电话本内容
     */
    private void savePhoneBook(List<Contact> phoneBook) {
        // The device is read once, so the request targets the device that is current at save time.
        final Device device = mView.getApp().getCurrentDevice();

        Observable<BaseResponse> setBook = Observable.just(phoneBook)
                .flatMap(new Func1<List<Contact>, Observable<BaseResponse>>() {
                    @Override
                    public Observable<BaseResponse> call(List<Contact> contacts) {

                        // Sends the whitelist id from the last load with the phones of slots 0 to
                        // 9 in order; a list shorter than ten throws IndexOutOfBoundsException
                        // here.
                        return ApiClient.updateWhiteList(
                                device.getDidId(), device.getDid(),
                                whiteListId,
                                phoneBook.get(0).phone,
                                phoneBook.get(1).phone,
                                phoneBook.get(2).phone,
                                phoneBook.get(3).phone,
                                phoneBook.get(4).phone,
                                phoneBook.get(5).phone,
                                phoneBook.get(6).phone,
                                phoneBook.get(7).phone,
                                phoneBook.get(8).phone,
                                phoneBook.get(9).phone
                        );
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        registerSubscription("modifyPhoneBookInfo", setBook.subscribe(new BaseNetWorkSubscriber<BaseResponse>(mView) {
            @Override
            public void onNext(BaseResponse baseResponse) {
                super.onNext(baseResponse);
                mView.closeDialog();
                // The server message is shown whatever the status; only status 1 triggers a reload
                // to refresh the repository and the slots.
                mView.showShortToast(baseResponse.message);

                if (baseResponse.status == 1) {
                    loadPhoneBook();
                }
            }
        }));

    }

    /**
     * 发送电话本对应的指令
     */
    private void sendContactCommands() {
        final List<Contact> contacts = this.contacts;

        // Groups the slots in fives. With ten contacts groupNum is 2: group 0 holds indexes 0 to 4
        // and group 1 holds indexes 5 to 9. Contacts after the last full group are not sent.
        int groupNum = contacts.size() / 5;
        // LinkedHashMap keeps insertion order, so group 0's command is queued and sent before
        // group 1's.
        Map<Integer, List<Contact>> groups = new LinkedHashMap<>(groupNum);

        // i and j advance together, so j is simply the group key.
        for (int i = 0, j = 0; i < groupNum; i++, j++) {
            List<Contact> subset = new ArrayList<>(5);

            for (int k = j * 5; k < (j + 1) * 5; k++) {
                subset.add(contacts.get(k));
            }

            groups.put(j, subset);
        }

        // The group key indexes this array: group 0 is sent as D24 and group 1 as D25.
        final String[] commands = {"D24", "D25"};
        // Holds at most three URLs; offer returns false instead of blocking when the queue is
        // full, and ten slots produce two URLs.
        final Queue<String> commandQueue = new LinkedBlockingDeque<>(3);
        for (Map.Entry<Integer, List<Contact>> entry : groups.entrySet()) {
            StringBuilder sb = new StringBuilder();

            // Builds, for example, test?dev_id=DID&com=D25&param1=...&param5=..., one parameter
            // per slot in order, each number passed through StringUtils.formatPhone.
            sb.append("test?dev_id=")
                    .append(mView.getApp().getCurrentDevice().getDid())
                    .append("&com=")
                    .append(commands[entry.getKey()]);

            for (int i = 0; i < entry.getValue().size(); i++) {
                Contact contact = entry.getValue().get(i);

                sb.append("&param")
                        .append(i + 1)
                        .append("=")
                        .append(StringUtils.formatPhone(contact.phone));
            }

            commandQueue.offer(sb.toString());
        }

        mView.showLoadingDialog();

        // Each response triggers a request for the next queued command and chains itself onto that
        // request, so commands run strictly one after another. Once the queue is empty it emits
        // the last response. With two commands, the first is polled below, this polls the second,
        // and then the empty queue returns its response.
        final Func1<BaseCmdResponse, Observable<BaseCmdResponse>> pollNext = new Func1<BaseCmdResponse, Observable<BaseCmdResponse>>() {
            @Override
            public Observable<BaseCmdResponse> call(BaseCmdResponse response) {

                if (!commandQueue.isEmpty()) {
                    return ApiClient.queryBaseCmd(commandQueue.poll())
                            .map(new CmdResponseFunc<BaseCmdResponse>())
                            .flatMap(this);
                } else {
                    return Observable.just(response);
                }
            }
        };

        Observable<BaseCmdResponse> command2 = Observable.just(groups)
                .flatMap(new Func1<Map<Integer, List<Contact>>, Observable<BaseCmdResponse>>() {
                    @Override
                    public Observable<BaseCmdResponse> call(Map<Integer, List<Contact>> integerListMap) {

                        // The first command is polled only when the chain is subscribed on the IO
                        // thread, after the queue is fully built.
                        return ApiClient.queryBaseCmd(commandQueue.poll())
                                .map(new CmdResponseFunc<BaseCmdResponse>())
                                .flatMap(pollNext);
                    }
                })
                .map(new CmdResponseFunc<BaseCmdResponse>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        registerSubscription("savePhoneBooks", command2.subscribe(new BaseNetWorkSubscriber<BaseCmdResponse>(mView) {
            @Override
            public void onCompleted() {
                super.onCompleted();
                // 成功的话，保存电话本在服务器上面
                LogHelper.printLog("------发送指令成功------");

                // The server save starts only after every command completes; an error ends the
                // chain before onCompleted, so nothing is saved.
                savePhoneBook(contacts);
            }
        }));
    }

    @Override
    public void onItemClick(int localNum) {
        // The slot index is the request code, so the picked contact's result can be matched back
        // to its slot.
        mView.startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI), localNum);
    }

    /**
     * 更新指定的电话号码
     *
     * @param pos   修改哪一条数据
     * @param phone 对应的手机号
     */
    public void updateContactPhone(int pos, String phone) {
        // Positions outside the list are ignored and nothing is refreshed.
        if (pos >= 0 && pos < contacts.size()) {
            contacts.get(pos).phone = phone;

            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 选取并更改电话号码
     */
    public void showPhoneChooser(final int pos, final String[] phones) {
        // One number is treated the same as none; only two or more numbers open the chooser.
        if (phones == null || phones.length <= 1) {
            mView.showShortToast(mView.getContext().getString(R.string.contact_no_data));
            return;
        }

        new ChoiceDialog(mView.getContext(), phones, new ChoiceDialog.OnChoiceListener() {
            @Override
            public void onChoice(int item) {
                // The chosen index selects from phones, and the update applies to the slot
                // captured in pos.
                updateContactPhone(pos, phones[item]);
            }
        }).show();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        registerOnClickListener(mView.getSubmitButton(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty numbers are allowed; the first non-empty number that fails the regex from
                // resources scrolls to its slot and cancels the submit, so no command is sent.
                for (int i = 0; i < contacts.size(); i++) {
                    Contact contact = contacts.get(i);

                    if (!TextUtils.isEmpty(contact.phone) &&
                            !StringUtils.matches(mView.getContext().getString(R.string.reg_phone_book_phone), contact.phone)) {

                        mView.getRecyclerView().scrollToPosition(i);
                        return;
                    }
                }

                sendContactCommands();
            }
        });

        // The adapter must exist before loading, since the load's callbacks call
        // adapter.notifyDataSetChanged.
        initContactList();
        loadPhoneBook();
    }
}
