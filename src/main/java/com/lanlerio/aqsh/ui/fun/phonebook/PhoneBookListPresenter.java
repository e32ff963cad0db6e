/*
 * Shows the phone book entries of the app's current device in a RecyclerView and lets the user
 * add, edit and delete them. setupList must run first: it stores the page size and swipe layout,
 * binds the adapter to telBookList, wires the clicks, and then loads entries both from the local
 * DataCache and from the server. Both loads, the swipe refresh and an OK return from the editor
 * with request code 1001 replace telBookList's contents with entries sorted by snum, and the
 * server load also rewrites the cache. Every change ends in refreshListState, which updates the
 * empty or content view, the add button and the adapter.
 */
package com.lanlerio.aqsh.ui.fun.phonebook;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.github.mzule.activityrouter.router.Routers;
import com.lanlerio.aqsh.cache.db.DataCache;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.data.entity.TelBookX;
import com.lanlerio.aqsh.rx.BaseNetWorkSubscriber;
import com.lanlerio.aqsh.rx.BaseSubscriber;
import com.lanlerio.aqsh.ui.common.core.BaseAction;
import com.lanlerio.aqsh.ui.media.ActionSheet;
import com.lanlerio.aqsh.ui.media.ImageLoader;
import app.api.client.ApiClient;
import com.lanlerio.sekyo.R;
import com.lanlerio.securitysdk.response.BaseResponse;
import com.lanlerio.securitysdk.response.FindTelbookXInfoResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class PhoneBookListPresenter extends BaseAction<PhoneBookRowView> implements PhoneBookListView {
    /**
     * The one list instance handed to the adapter in setupList; later code only clears, refills or
     * removes from it in place, so notifyDataSetChanged always reflects the current contents.
     */
    private List<TelBookX> telBookList;
    /**
     * Upper bound on entries: the add button stays enabled only while the list holds fewer than
     * this.
     */
    private int pageSize;
    private BaseQuickAdapter<TelBookX,BaseViewHolder> adapter;

    public PhoneBookListPresenter(PhoneBookRowView view) {
        super(view);
    }

    @Override
    public void setupList(RecyclerView recyclerView, SwipeToLoadLayout swipeToLoadLayout, int pageSize) {
        this.pageSize = pageSize;
        // Must be set before any load finishes, because refreshListState calls it without a null
        // check.
        this.swipeLayout = swipeToLoadLayout;
        telBookList = new ArrayList<>(pageSize);
        recyclerView.setLayoutManager(new LinearLayoutManager(mView.getContext()));
        recyclerView.setAdapter(adapter = new BaseQuickAdapter<TelBookX,BaseViewHolder>(R.layout.item_phone_book1,telBookList){
            @Override
            protected void convert(BaseViewHolder helper, final TelBookX item) {
                helper.addOnClickListener(R.id.btn_edit);
                helper.setText(R.id.tv_name,item.name);
                helper.setText(R.id.tv_phone,item.tel);
                ImageView iconImg = helper.getView(io.rong.imlib.R.id.icon);
                ImageLoader.ImageRequest ir = ImageLoader.getInstance().newRequest();
                ir.setContext(mView.getContext());
                // TextUtils.isEmpty covers both null and empty paths, which give a null URL;
                // otherwise the URL is built from the base URL, the current device's did and the
                // entry's path.
                ir.setUrl(!TextUtils.isEmpty(item.path) ? ApiClient.buildDownloadUrl(ApiClient.getBaseUrl(), mView.getApp().getCurrentDevice().did,item.path) : null);

                // Joins id and upload_time as text, e.g. id 7 and upload_time 12 give "712", and
                // just "7" when upload_time is null, so a new upload time changes the signature.
                ir.setSignature(item.id + (item.upload_time == null ? "" : item.upload_time));

                ImageLoader.HeaderBuilder hb = ImageLoader.HeaderBuilder.create();
                // The image request carries the cookie string held by ApiClient as a header.
                hb.setCookie(ApiClient.getCookieString());

                ir.setHeaders(hb);
                // The same default role icon serves as both the error and the placeholder image.
                ir.setErrorRes(R.drawable.phone_book_icon_role_other);
                ir.setPlaceholderRes(R.drawable.phone_book_icon_role_other);
                ir.into(iconImg);
            }
        });
        // Only child clicks on btn_edit are handled; they open an action sheet titled with the
        // entry's name, and only that case returns true.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public boolean onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                boolean result = false;
                // Out-of-range positions are ignored and the click reports false.
                if(position < 0 || position >= telBookList.size()){
                    //获取越界了，
                } else {
                    final TelBookX item = telBookList.get(position);
                    if(view.getId() == R.id.btn_edit){
                        ActionSheet actionSheet = new ActionSheet(mView.getContext());
                        actionSheet.build();
                        actionSheet.setTitle(item.name);
                        actionSheet.addItem(R.string.phone_book_edit, ActionSheet.ItemColor.BLACK, new ActionSheet.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(int index) {
                                        // The editor opens with the entry's snum under "PARAM" and
                                        // request code 1001, which onActivityResult answers by
                                        // reloading.
                                        Intent i = Routers.resolve(mView.getContext(),"SecurityGuard://device/editPhoneBook");
                                        i.putExtra("PARAM",item.snum);
                                        mView.getBaseActivity().startActivityForResult(i,1001);
                                    }
                                });
                        actionSheet.addItem(R.string.phone_book_delete, ActionSheet.ItemColor.Red, new ActionSheet.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(int index) {
                                        // The entry is deleted by item, and the list later removes
                                        // the entry with its snum rather than the index. A reload
                                        // before the response arrives therefore cannot remove the
                                        // wrong row, nor keep the deleted one.
                                        deleteTelBook(position,item);
                                    }
                                });
                        actionSheet.show();
                        result = true;
                    }
                }
                return result;
            }
        });

        // Pull-to-refresh only queries the server; the local cache is not read again here.
        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchRemoteTelBook(mView.getApp().getCurrentDevice(),PhoneBookListPresenter.this.pageSize);
            }
        });

        mView.getAddButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding uses the same editor route and request code 1001, but with no PARAM
                // extra.
                mView.openForResult("SecurityGuard://device/editPhoneBook", 1001);
            }
        });

        // Both loads start together and each clears and refills the list, so whichever finishes
        // last sets what is shown, e.g. cached entries first and then the server's.
        loadLocalTelBook(mView.getApp().getCurrentDevice(),pageSize);
        fetchRemoteTelBook(mView.getApp().getCurrentDevice(),pageSize);
    }
    /**
     * Asks the server to delete item.snum for the current device and shows a loading dialog until
     * the reply arrives.
     */
    public void deleteTelBook(int position,final TelBookX item){
        final Device device = mView.getApp().getCurrentDevice();
        mView.showLoadingDialog(R.string.command_sending);

        registerSubscription("deleteAction",
                ApiClient.deleteTelbookX(device.did,device.didId,item.snum)
                        .map(new Func1<BaseResponse,BaseResponse>(){
                            @Override
                            public BaseResponse call(BaseResponse status) {
                                // This map sits before observeOn and runs on the io scheduler, so
                                // the cache row and any local icon file are removed off the main
                                // thread, and only when status is 1.
                                if(status.status == 1){
                                    DataCache cache = new DataCache();
                                    cache.deleteTelBook(item.did,item.snum);
                                    if(item.local != null){
                                        new File(item.local).delete();
                                    }
                                }
                                return status;
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseNetWorkSubscriber<BaseResponse>(mView){
                            @Override
                            public void onNext(BaseResponse status) {
                                super.onNext(status);
                                // The dialog closes whatever the status; any status other than 1
                                // shows the server's message instead.
                                mView.closeDialog();
                                if(status.status == 1){
                                    mView.showShortToast(R.string.delete_ok);
                                    // Only the first entry with a matching snum is removed; if
                                    // none matches, the list is left as is but the state is still
                                    // refreshed.
                                    for (int i = 0; i < telBookList.size(); i++) {
                                        if (telBookList.get(i).snum == item.snum) {
                                            telBookList.remove(i);
                                            break;
                                        }
                                    }
                                    refreshListState();
                                } else {
                                    mView.showShortToast(status.message);
                                }
                            }
                        })
        );
    }

    private SwipeToLoadLayout swipeLayout;

    /**
     * Reads the cached entries of the device the app reports as current, on the io scheduler,
     * sorts them and puts them in telBookList on the main thread.
     */
    private void loadLocalTelBook(Device device,int pageSize){
        registerSubscription("loadTelbookXInfo",
                Observable.just(mView.getApp().getCurrentDevice())
                        .map(new Func1<Device,List<TelBookX>>(){
                            @Override
                            public List<TelBookX> call(Device device) {
                                DataCache dataCache = new DataCache();
                                return dataCache.queryTelBooks(device.did);
                            }
                        })
                        .map(new Func1<List<TelBookX>,List<TelBookX>>(){
                            @Override
                            public List<TelBookX> call(List<TelBookX> telBookXList) {
                                if(telBookXList != null){
                                    // Ascending by snum, e.g. snums 3, 1, 2 become 1, 2, 3.
                                    Collections.sort(telBookXList, new Comparator<TelBookX>() {
                                        @Override
                                        public int compare(TelBookX tLeft, TelBookX t2) {
                                            return tLeft.snum - t2.snum;
                                        }
                                    });
                                }
                                return telBookXList;
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseSubscriber<List<TelBookX>>() {
                            @Override
                            public void onNext(List<TelBookX> status) {
                                super.onNext(status);
                                // A null result still clears the list, which then shows the empty
                                // state.
                                telBookList.clear();
                                if(status != null){
                                    telBookList.addAll(status);
                                }
                                refreshListState();
                            }

                            @Override
                            public void onError(Throwable e) {
                                // On error the list keeps its previous contents; refreshListState
                                // still stops the refresh indicator.
                                super.onError(e);
                                refreshListState();
                            }
                        })
        );
    }

    /**
     * Queries the server for the device's entries and mirrors the answer into the cache before it
     * reaches the list.
     */
    private void fetchRemoteTelBook(final Device device, final int pageSize){
        registerSubscription("findTelBookX",
                ApiClient.queryTelbookInfo(device.didId, device.did)
                        .map(new Func1<FindTelbookXInfoResponse,List<TelBookX>>(){
                            @Override
                            public List<TelBookX> call(FindTelbookXInfoResponse status) {
                                DataCache dataCache = new DataCache();
                                // On status 1 each entry is stamped with the device's did, then
                                // the current device's cached entries are replaced by them; any
                                // other status clears that device's cache and yields null, which
                                // empties the list.
                                if (status.status == 1) {
                                    List<TelBookX> telbookList = status.data;
                                    for (TelBookX aTelbookList : telbookList) {
                                        aTelbookList.did = device.did;
                                    }
                                    dataCache.deleteTelBooks(mView.getApp().getCurrentDevice().did);
                                    dataCache.saveTelBooks(telbookList);
                                    return telbookList;
                                } else {
                                    dataCache.deleteTelBooks(mView.getApp().getCurrentDevice().did);
                                    return null;
                                }
                            }
                        })
                        .map(new Func1<List<TelBookX>,List<TelBookX>>(){
                            @Override
                            public List<TelBookX> call(List<TelBookX> telBookXList) {
                                if(telBookXList != null){
                                    Collections.sort(telBookXList, new Comparator<TelBookX>() {
                                        @Override
                                        public int compare(TelBookX t, TelBookX t2) {
                                            return t.snum - t2.snum;
                                        }
                                    });
                                }
                                return telBookXList;
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseSubscriber<List<TelBookX>>() {
                            @Override
                            public void onNext(List<TelBookX> status) {
                                super.onNext(status);
                                telBookList.clear();
                                if(status != null){
                                    telBookList.addAll(status);
                                }
                                refreshListState();
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                refreshListState();
                            }
                        })
        );
    }
    /**
     * Runs on the main thread after every load or delete: stops the refresh indicator, picks the
     * empty or content view and allows adding only below pageSize, e.g. with pageSize 10 a list of
     * 9 keeps the button enabled and 10 disables it.
     */
    private void refreshListState(){
        swipeLayout.setRefreshing(false);
        if(telBookList.isEmpty()){
            mView.getStateLayout().showEmpty();
        } else {
            mView.getStateLayout().showContent();
        }
        mView.getAddButton().setEnabled(telBookList.size() < pageSize);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 1001 reloads both sources; a cancelled edit leaves
        // the list as it is.
        if(requestCode == 1001 && resultCode == Activity.RESULT_OK){
            //返回了结果
            loadLocalTelBook(mView.getApp().getCurrentDevice(),pageSize);
            fetchRemoteTelBook(mView.getApp().getCurrentDevice(),pageSize);
        }
    }
}
