/*
 * Fetches the current user's pending authorization lists from the server, broadcasts them and
 * shows the dialog that handles them. One shared instance keeps live request subscriptions keyed
 * by tag, so starting a load cancels the earlier load with the same tag. loadApplyAuthorList
 * queries type 1 and loadWaitingAuthorList queries type 2. Both keep entries whose status is 1 and
 * post the result through EventHelper tagged 1 or 2. showAuthorDialog replaces any dialog it
 * opened before with an AccountManagerFragment for the given list.
 */
package com.lanlerio.aqsh.ui.fun.authority.authorModel;

import com.lanlerio.aqsh.application.AQSHApplication;
import com.lanlerio.aqsh.rx.BaseSubscriber;
import com.lanlerio.aqsh.data.entity.User;
import com.lanlerio.aqsh.data.entity.UserDeviceInfo;
import com.lanlerio.aqsh.event.EventHelper;
import com.lanlerio.aqsh.ui.common.core.BaseActivity;
import com.lanlerio.securitysdk.response.FindUserDeviceInfoResponse;
import com.lanlerio.util.log.LogHelper;

import app.api.client.ApiClient;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class AuthorityRequestManager{
    /**
     * Created lazily on the first getInstance call and never reset here.
     */
    private static AuthorityRequestManager instance;
    /**
     * Holds every live subscription, while subscriptionsByTag maps each tag to its single current
     * one.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private final Map<String, Subscription> subscriptionsByTag = new HashMap<String, Subscription>();

    public static AuthorityRequestManager getInstance(){
        if(instance == null){
            instance = new AuthorityRequestManager();
        }
        return instance;
    }

    private void addSubscription(String tag, Subscription subscription) {
        // 移除之前的请求
        removeSubscription(tag);
        subscriptionsByTag.put(tag, subscription);
        subscriptions.add(subscription);
    }

    private void removeSubscription(String tag) {
        // For a tag with no entry the lookup is null, and the remove call finds nothing to drop.
        subscriptions.remove(subscriptionsByTag.get(tag));
        subscriptionsByTag.remove(tag);
    }


    public void loadApplyAuthorList(){
        // Reads the current user at call time; the query uses that user's id and login name.
        User u = AQSHApplication.getInstance().getCurrentUser();
        Observable<List<UserDeviceInfo>> observable = ApiClient.queryUserDeviceInfoByUser(u.userId, u.loginname, 1)
                .map(new Func1<FindUserDeviceInfoResponse, List<UserDeviceInfo>>() {
                    @Override
                    public List<UserDeviceInfo> call(FindUserDeviceInfoResponse response) {
                        List<UserDeviceInfo> infos = new ArrayList<UserDeviceInfo>();
                        // A response whose status is not 1, or whose data is missing, yields an
                        // empty list. For example, data with statuses 1, 2, 1 gives a two-entry
                        // list.
                        if(response.status == 1){
                            List<UserDeviceInfo> nodes = response.data;
                            if(nodes != null){
                                for (UserDeviceInfo info : nodes) {
                                    if(info.status == 1){
                                        infos.add(info);
                                    }
                                }
                            }
                        }
                        return infos;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        addSubscription("findApplyAuthorNum", observable.subscribe(new BaseSubscriber<List<UserDeviceInfo>>() {

            @Override
            public void onNext(List<UserDeviceInfo> userDeviceInfos) {
                super.onNext(userDeviceInfos);
                // Posted with 1 so listeners can tell this list apart from the waiting list posted
                // with 2.
                EventHelper.postAuthorList(userDeviceInfos, 1);
            }

            @Override
            public void onError(Throwable e) {
                // A failed request is only logged, and no list is posted for type 1.
                super.onError(e);
                LogHelper.debug("Kelan =====findApplyAuthorNum==== e " + e.toString());
            }
        }));
    }

    /**
     * A request for authorization arrived: reloads both pending lists (requests to this account
     * and this account's own requests waiting for an admin).
     */
    public void refreshRequests() {
        loadApplyAuthorList();
        loadWaitingAuthorList();
    }

    public void loadWaitingAuthorList(){
        User u = AQSHApplication.getInstance().getCurrentUser();
        // Filters the same way as loadApplyAuthorList; only the query type and the post tag are 2.
        Observable<List<UserDeviceInfo>> observable = ApiClient.queryUserDeviceInfoByUser(u.userId, u.loginname, 2)
                .map(new Func1<FindUserDeviceInfoResponse, List<UserDeviceInfo>>() {
                    @Override
                    public List<UserDeviceInfo> call(FindUserDeviceInfoResponse response) {
                        List<UserDeviceInfo> infos = new ArrayList<UserDeviceInfo>();
                        if(response.status == 1){
                            List<UserDeviceInfo> nodes = response.data;
                            if(nodes != null){
                                for (UserDeviceInfo info : nodes) {
                                    if(info.status == 1){
                                        infos.add(info);
                                    }
                                }
                            }
                        }
                        return infos;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        addSubscription("findWaitingAuthored", observable.subscribe(new BaseSubscriber<List<UserDeviceInfo>>() {

            @Override
            public void onNext(List<UserDeviceInfo> userDeviceInfos) {
                super.onNext(userDeviceInfos);
                EventHelper.postAuthorList(userDeviceInfos, 2);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Unlike the apply list, a failed waiting query still posts an empty list.
                EventHelper.postAuthorList(new ArrayList<UserDeviceInfo>(), 2);
            }
        }));
    }

    /**
     * The dialog this manager last opened, kept so the next call can close it first.
     */
    private AccountManagerFragment dialogFragment;
    public void showAuthorDialog(List<UserDeviceInfo> data, BaseActivity acitvity){
        if(data == null || data.isEmpty() || acitvity == null){
            return;
        }
        // The previous dialog is dismissed before the new one is shown, so this manager keeps only
        // one open.
        if(dialogFragment != null) {
            dialogFragment.dismiss();
            dialogFragment = null;
        }
        // newInstance copies data, so the caller's list is unchanged as the dialog works through
        // it.
        dialogFragment = AccountManagerFragment.newInstance(data);
        dialogFragment.show(acitvity.getSupportFragmentManager(), null);
    }
}
