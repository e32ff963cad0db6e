/*
 * Drives a phone book screen: it binds one contact list to a recycler adapter, fills it from two
 * loads, and lets the user add, edit or delete entries. Each load replaces the list's whole
 * content and ends in refreshView, so whichever finishes last is what the screen shows. Adding and
 * editing open another screen for request code 1001, and a successful result reruns both loads.
 * Deleting rebuilds a full page of slots with the chosen entry blanked and sends it through
 * ContactBatchFunc. It then drops the entry from the on-screen list when the reply's status is 1.
 */
package com.lanlerio.aqsh.ui.fun.phonebook;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.github.mzule.activityrouter.router.Routers;
import com.lanlerio.aqsh.data.entity.Contact;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.cache.db.ContactApi;
import com.lanlerio.aqsh.rx.BaseNetWorkSubscriber;
import com.lanlerio.aqsh.rx.BaseSubscriber;
import com.lanlerio.aqsh.ui.common.core.BaseAction;
import com.lanlerio.aqsh.ui.media.ActionSheet;
import com.lanlerio.sekyo.R;
import com.lanlerio.securitysdk.response.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class PhoneBookPresenter extends BaseAction<PhoneBookRowView> implements PhoneBookListView {
    /**
     * Sets how many slots a delete sends and the entry count at which adding is disabled.
     */
    private int pageSize;
    /**
     * Never reassigned in this class, so deleteContact always receives 1 as its type.
     */
    private int page = 1;
    private BaseQuickAdapter<Contact, BaseViewHolder> adapter;
    /**
     * The same list object the adapter renders. After setupList it is only cleared, refilled or
     * edited in place, so the adapter keeps seeing each change.
     */
    private List<Contact> contacts;
    private SwipeToLoadLayout swipeLayout;

    public PhoneBookPresenter(PhoneBookRowView view) {
        super(view);
    }

    @Override
    public void setupList(RecyclerView list, SwipeToLoadLayout swipeLayout, int pageSize) {
        this.pageSize = pageSize;
        this.swipeLayout = swipeLayout;

        contacts = new ArrayList<>(pageSize);
        adapter = new BaseQuickAdapter<Contact, BaseViewHolder>(R.layout.item_phone_book1, contacts) {
            @Override
            protected void convert(BaseViewHolder helper, Contact item) {
                // The value indexOfName returns for the contact name is used as the icon's image
                // resource.
                helper.setImageResource(io.rong.imlib.R.id.icon, mView.indexOfName(item.name));
                helper.addOnClickListener(R.id.btn_edit);
                helper.setText(R.id.tv_name, item.name);
                helper.setText(R.id.tv_phone, item.phone);
            }
        };

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public boolean onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The position is range-checked because a load can clear and refill the list
                // between render and click.
                if (position >= 0 && position < contacts.size()) {
                    final Contact contact = contacts.get(position);
                    if (view.getId() == R.id.btn_edit) {
                        ActionSheet actionSheet = new ActionSheet(mView.getContext());
                        actionSheet.build();
                        actionSheet.setTitle(contact.name);
                        actionSheet.addItem(R.string.phone_book_edit, ActionSheet.ItemColor.BLACK,
                                new ActionSheet.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(int index) {/* 编辑 */
                                        Intent intent = Routers.resolve(mView.getContext(), "SecurityGuard://device/editPhoneBook");
                                        // The edit screen receives the contact's snum under PARAM,
                                        // and its result comes back to onActivityResult with
                                        // request code 1001.
                                        intent.putExtra("PARAM", contact.snum);
                                        mView.getActivity().startActivityForResult(intent, 1001);
                                    }
                                });

                        actionSheet.addItem(R.string.phone_book_delete, ActionSheet.ItemColor.Red,
                                new ActionSheet.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(int index) {/* 删除 */
                                        // The page value is passed as the type, so the delete runs
                                        // as type 1: phone book command codes, names included, and
                                        // the phone book save.
                                        deleteContact(contact, page, pageSize);
                                    }
                                });

                        actionSheet.show();
                        return true;
                    }
                }
                return false;
            }
        });
        // Pull-to-refresh reruns only the paged fetch.
        swipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchContacts(mView.getApp().getCurrentDevice(), PhoneBookPresenter.this.pageSize);
            }
        });
        list.setAdapter(adapter);

        // Tapping the root view opens the edit screen with no snum under the same request code.
        // refreshView disables this tap once the list is full.
        mView.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mView.openForResult("SecurityGuard://device/editPhoneBook", 1001);
            }
        });

        // Both loads start together on I/O threads, and their results land on the main thread in
        // whatever order they finish.
        loadPhoneBook(mView.getApp().getCurrentDevice(), pageSize);
        fetchContacts(mView.getApp().getCurrentDevice(), pageSize);
    }

    public void fetchContacts(final Device device, int pageSize){
        // Asks for page 1 of pageSize entries for the device and converts the reply to contacts
        // for that did with type 1. On error the list keeps its old content, but the spinner still
        // stops.
        Subscription subscription = ContactApi.getContactsPage(device.did, device.didId, pageSize, 1)
                .map(ContactApi.toContactList())
                .map(ContactApi.toContactsFor(device.did, 1))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<List<Contact>>() {
                    @Override
                    public void onNext(List<Contact> contactList) {
                        super.onNext(contactList);
                        contacts.clear();
                        if (contactList != null) {
                            contacts.addAll(contactList);
                        }
                        refreshView();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        refreshView();
                    }
                });
        registerSubscription("findPhoneBook", subscription);
    }
    public void loadPhoneBook(final Device device, int pageSize){
        // Reads the device's contacts with type 1 and replaces the list the same way fetchContacts
        // does.
        Subscription subscription = ContactApi.getContacts(device.did, 1)
                .map(ContactApi.toContactList())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<List<Contact>>() {
                    @Override
                    public void onNext(List<Contact> list) {
                        super.onNext(list);
                        contacts.clear();
                        if (list != null) {
                            contacts.addAll(list);
                        }
                        refreshView();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        refreshView();
                    }
                });
        registerSubscription("loadPhoneBook", subscription);
    }


    private void deleteContact(final Contact contact, int type, final int pageSize) {
        Subscription subscription;
        mView.showLoadingDialog(R.string.command_sending);
        // The slot list is rebuilt from contacts read for the device and type, not from the list
        // shown on screen.
        subscription = ContactApi.getContacts(mView.getApp().getCurrentDevice().did, type)
                .map(new Func1<List<Contact>, List<Contact>>() {
                         @Override
                         public List<Contact> call(List<Contact> list) {
                             List<Contact> resultList = new ArrayList<>(pageSize);
                             if (list != null) {
                                 resultList.addAll(list);
                                 // Padding keeps the fixed-index reads in ConfigSaveFunc in range.
                                 // With pageSize 10 and 7 stored contacts, 3 blank contacts are
                                 // added to make 10.
                                 if (resultList.size() < pageSize) {
                                     // 如果小于pageSize，补充空数据
                                     int curSize = resultList.size();
                                     for (int i = 0; i < pageSize - curSize; i++) {
                                         Contact c = new Contact();
                                         c.name = "";
                                         c.phone = "";
                                         resultList.add(c);
                                     }
                                 }
                                 // 更改数据
                                 for (int i = 0; i < pageSize; i++) {
                                     Contact c = resultList.get(i);
                                     if (c.snum == contact.snum) {
                                         c = new Contact();
                                         c.name = "";
                                         c.phone = "";
                                         resultList.set(i, c);
                                         break;
                                     }
                                 }
                             } else {/* list为null */
                                 // A null read still yields pageSize blank slots, so a full page
                                 // of empty entries is sent.
                                 for (int i = 0; i < pageSize; i++) {
                                     Contact c = new Contact();
                                     c.name = "";
                                     c.phone = "";
                                     resultList.add(c);
                                 }
                             }

                             return resultList;
                         }
                     }
                )
                .map(new Func1<List<Contact>, List<Contact>>() {
                    @Override
                    public List<Contact> call(List<Contact> contacts) {
                        return contacts;
                    }
                })
                .flatMap(new ContactBatchFunc(this, type, pageSize, contact))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseNetWorkSubscriber<BaseResponse>(mView){
                    @Override
                    public void onNext(BaseResponse response) {
                        super.onNext(response);
                        // Closes the loading dialog opened at the start of the delete, whatever
                        // the status.
                        mView.closeDialog();

                        // Only status 1 removes the entry locally, by its slot: a reload may have
                        // replaced the object taken from this list on click.
                        if (response.status == 1) {
                            mView.showShortToast(R.string.delete_ok);
                            for (int i = 0; i < contacts.size(); i++) {
                                if (contacts.get(i).snum == contact.snum) {
                                    contacts.remove(i);
                                    break;
                                }
                            }
                            refreshView();
                        }
                    }

                })
        ;
        registerSubscription("deleteContactAction", subscription);
    }

    private void refreshView() {
        // Stops the pull-to-refresh spinner, which is why every load path ends here, errors
        // included.
        swipeLayout.setRefreshing(false);
        if (contacts.isEmpty()) {
            mView.getManager().showEmpty();
        } else {
            mView.getManager().showContent();
        }
        // Adding is enabled only below pageSize entries. With pageSize 10, nine contacts enable
        // the root view and ten disable it.
        mView.getRootView().setEnabled(contacts.size() < pageSize);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Covers both edit and add, since both use request code 1001. A cancelled result reloads
        // nothing.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            // 重新加载数据
            loadPhoneBook(mView.getApp().getCurrentDevice(), pageSize);
            fetchContacts(mView.getApp().getCurrentDevice(), pageSize);
        }
    }
}
