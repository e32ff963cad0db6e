/*
 * Fetches, caches and deletes the family members of a device, and reports every outcome as a
 * FamilyMemberEvent on the bus instead of returning it. Each request runs on the io scheduler,
 * delivers on the main thread, and is stored under a fixed tag. Starting a second request of the
 * same kind therefore unsubscribes the first, and the first one's event is never posted. A network
 * fetch replaces the cached members for the user and device, while a local query reads that cache
 * and turns to the network fetch only when the read fails. Both return lists with type-1 entries
 * moved to the front and isMainManger set for the current user's type-1 entry.
 */
package com.lanlerio.aqsh.ui.fun.family.manager;

import android.text.TextUtils;

import com.lanlerio.aqsh.application.AQSHApplication;
import com.lanlerio.aqsh.data.entity.FamilyMemberEntry;
import com.lanlerio.aqsh.cache.db.dao.FamilyMemberDao;
import com.lanlerio.aqsh.rx.BaseSubscriber;
import com.lanlerio.securitysdk.response.BaseResponse;
import com.lanlerio.securitysdk.response.FamilyMemberResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import network.security.client.api.SecurityApi;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class FamilyManager {

    /**
     * Created lazily on the first getInstance call and reused after that.
     */
    private static FamilyManager instance;

    /**
     * Holds every live request; CompositeSubscription.remove also unsubscribes whatever it
     * removes.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Latest subscription per tag, used to find the one to cancel when the same kind of request
     * starts again.
     */
    private final Map<String, Subscription> pendingRequests = new HashMap();
    private FamilyMemberDao cache;

    public static FamilyManager getInstance() {
        if (instance == null) {
            instance = new FamilyManager();
        }
        return instance;
    }
    /**
     * Cancels any earlier request under tag before storing s, keeping at most one live request per
     * tag.
     */
    private void addRequest(String tag, Subscription s) {
        removeRequest(tag);
        pendingRequests.put(tag, s);
        subscriptions.add(s);
    }
    private void removeRequest(String tag) {
        subscriptions.remove(pendingRequests.get(tag));
        pendingRequests.remove(tag);
    }
    
    private FamilyManager() {
        if(cache == null){
            cache = new FamilyMemberDao();
        }
    }

    /**
     * Asks the server to remove the member's account from the member's device. Status 1 posts
     * success; any other status or an error posts failure. Each result carries the same member, so
     * listeners can tell which entry it is for.
     */
    public void deleteMember(final FamilyMemberEntry member){
        String tag = "deleteAccount";
        Subscription subscription = SecurityApi.deleteAccount(member.user_id, member.did, 4)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<BaseResponse>(){
                    @Override
                    public void onNext(BaseResponse response) {
                        super.onNext(response);
                        if(response.status == 1){
                            FamilyMemberEvent.postDeleteResult(true,member);
                        }else{
                            FamilyMemberEvent.postDeleteResult(false,member);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        FamilyMemberEvent.postDeleteResult(false,member);
                    }
                });
        addRequest(tag,subscription);
    }

    public void fetchFamilyInfo(final String deviceId){
        String tag = "findDeviceFamilyInfo";
        // Read on the calling thread and captured, so the map step compares against the user who
        // was current when the call was made.
        final long userId = AQSHApplication.getInstance().getCurrentUser().userId;
        // A null or empty deviceId falls back to the current device.
        final String did = TextUtils.isEmpty(deviceId) ?
                AQSHApplication.getInstance().getCurrentDevice().did : deviceId;
        Observable<List<FamilyMemberEntry>> observable = SecurityApi
                .findDeviceFamilyInfo(userId, did, "KHDIW")
                .map(new Func1<FamilyMemberResponse, List<FamilyMemberEntry>>() {
            @Override
            public List<FamilyMemberEntry> call(FamilyMemberResponse response) {
                List<FamilyMemberEntry> members = new ArrayList<>();
                // Only a status-1, non-empty reply touches the cache; otherwise an empty list is
                // posted and the cached members stay as they were.
                if(response.status == 1 && response.data != null && !response.data.isEmpty()){
                    for(int i = 0; i < response.data.size(); i ++){
                        FamilyMemberEntry entry = response.data.get(i);
                        // Each type-1 entry is put at index 0, so later ones end up first: data [A
                        // type 2, B type 1, C type 1] becomes [C, B, A].
                        if(entry.type == 1){
                            entry.isMainManger = entry.user_id == userId;
                            members.add(0,entry);
                        }else{
                            entry.isMainManger = false;
                            members.add(entry);
                        }
                    }
                    // 保存到家人信息到本地
                    if(cache == null){
                        cache = new FamilyMemberDao();
                    }
                    // Clearing before saving drops members the server no longer returns; both
                    // steps run on the io thread inside map.
                    cache.clearMembers(userId,did);
                    cache.saveMembers(members);
                }
                return members;
            }
        });
        Subscription subscription = observable.subscribeOn(Schedulers.io())
                // 在主线程中执行方法调用
                .observeOn(AndroidSchedulers.mainThread())
                // 发起网络请求
                .subscribe(new BaseSubscriber<List<FamilyMemberEntry>>() {
                    @Override
                    public void onNext(List<FamilyMemberEntry> entries) {
                        super.onNext(entries);
                        FamilyMemberEvent.postMemberList(entries);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // null marks a failed fetch, unlike the empty list posted for a reply that
                        // was not status 1.
                        FamilyMemberEvent.postMemberList(null);
                    }
                });
        addRequest(tag, subscription);
    }

    /**
     * Reads the members cached for userId and deviceId and posts them in the same order as
     * fetchFamilyInfo; deviceId is used as given, with no fallback to the current device.
     */
    public void queryLocalFamilyInfo(final long userId, final String deviceId){
        String tag = "queryDeviceFamilyInfo";
        Subscription subscription = Observable.just(deviceId).
                map(new Func1<String, List<FamilyMemberEntry>>() {
                    @Override
                    public List<FamilyMemberEntry> call(String s) {
                        List<FamilyMemberEntry> results = new ArrayList<>();
                        // 先从本地获取并返回结果
                        if(cache == null) cache = new FamilyMemberDao();
                        List<FamilyMemberEntry> members = cache.queryMembers(userId,s);

                        // A null or empty cache result yields an empty list, which is posted as is
                        // with no network fetch.
                        if(members != null && !members.isEmpty()){
                            for(FamilyMemberEntry item : members){
                                if(item.type == 1){
                                    item.isMainManger = item.user_id == userId;
                                    results.add(0,item);
                                }else {
                                    item.isMainManger = false;
                                    results.add(item);
                                }
                            }
                        }
                        return results;
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<List<FamilyMemberEntry>>() {
                    @Override
                    public void onNext(List<FamilyMemberEntry> entries) {
                        super.onNext(entries);
                        FamilyMemberEvent.postMemberList(entries);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Only a failed local read turns to the network; its result arrives as a
                        // second list event.
                        fetchFamilyInfo(deviceId);
                    }
                });
        addRequest(tag, subscription);
    }
}
