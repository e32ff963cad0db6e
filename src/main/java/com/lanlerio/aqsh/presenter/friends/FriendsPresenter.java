/*
 * Drives the contacts screen for the current device. It loads the friend list from the server into
 * a list shared with FriendsAdapter, asks for confirmation when the adapter reports a delete tap,
 * and then removes the friend on the server. onCreate must run first, because it creates the
 * adapter that the reply handlers call. After a successful delete it sends a test command to both
 * the current device and the removed friend's device, falling back to addOrderInfo when that test
 * fails. Replies are handled on the main thread, except for the test and fallback requests, which
 * have no observeOn.
 */
package com.lanlerio.aqsh.presenter.friends;

import android.text.TextUtils;
import android.view.View;

import com.lanlerio.aqsh.adapter.friends.FriendsAdapter;
import com.lanlerio.aqsh.data.bean.Friend;
import com.lanlerio.aqsh.rx.BaseSubscriber;
import com.lanlerio.aqsh.ui.common.core.BaseAction;
import com.lanlerio.aqsh.ui.common.dialog.CommonDialog;
import com.lanlerio.aqsh.ui.fun.friends.view.FriendsActivity;
import com.lanlerio.securitysdk.response.BaseCmdResponse;
import com.lanlerio.securitysdk.response.BaseResponse;
import com.lanlerio.securitysdk.response.FindFriendsResponse;
import com.lanlerio.sekyo.R;

import app.api.client.ApiClient;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 文件描述：常用联系人界面逻辑处理
 */
public class FriendsPresenter extends BaseAction<FriendsActivity> implements FriendsAdapter.OnDeleteClickListener {

    /**
     * 联系人列表
     */
    private final List<Friend> friends = new ArrayList<>();

    /**
     * 常用联系人列表适配器
     */
    private FriendsAdapter adapter;

    public FriendsPresenter(FriendsActivity view) {
        super(view);
    }

    /**
     * 发送命令
     */
    private void sendCommand(String deviceId, String num, String relationId) {
        // This is the fallback path for checkDeviceOnline. A non-empty num sends D76 with num as
        // param1; otherwise D67 is sent with no parameter. Only subscribeOn is set and the
        // subscriber is a plain BaseSubscriber, so the result is never shown to the user and this
        // subscription is not registered.
        Observable<BaseResponse> baseResponse;
        if (!TextUtils.isEmpty(num)) {
            baseResponse = ApiClient.addOrderInfo(deviceId, "D76", "param1=" + num, deviceId, relationId);
        } else {
            baseResponse = ApiClient.addOrderInfo(deviceId, "D67", null, deviceId, relationId);
        }
        baseResponse.subscribeOn(Schedulers.io())
                .subscribe(new BaseSubscriber<BaseResponse>());
    }

    /**
     * 删除好友
     */
    private void deleteFriend(final Friend friend) {
        // The dialog opened here is closed in both onNext and onError below.
        mView.showLoadingDialog();
        Subscription subscription = ApiClient.deleteFriend(friend.relation_id, mView.getApp().getCurrentDevice().getDid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse bean) {
                        super.onNext(bean);
                        mView.closeDialog();
                        mView.showShortToast(bean.message);
                        // Only status 1 changes the list, though any status still shows the
                        // server's message in the toast. The contains check skips the local
                        // removal and both device checks when this friend is no longer in the
                        // list.
                        if (bean.status == 1) {
                            if (friends.contains(friend)) {
                                friends.remove(friend);
                                adapter.notifyDataSetChanged();
                                // The list can only shrink here, so only the switch to the empty
                                // text is needed.
                                if (friends.isEmpty()) {
                                    mView.getTvEmpty().setVisibility(View.VISIBLE);
                                    mView.getRvFriends().setVisibility(View.GONE);
                                }
                                // Both checks pass num as null, which selects the D67 form. Both
                                // also use the current device's didId as the relation id,
                                // including the check for the friend's device.
                                checkDeviceOnline(mView.getApp().getCurrentDevice().getDid(), null, mView.getApp().getCurrentDevice().didId);
                                checkDeviceOnline(friend.did, null, mView.getApp().getCurrentDevice().didId);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.closeDialog();
                    }
                });
        registerSubscription("onDeleteClicked", subscription);
    }

    /**
     * 获取联系人
     */
    private void loadFriends() {
        Subscription subscription = ApiClient.queryFriends(mView.getApp().getCurrentDevice().getDid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<FindFriendsResponse>() {
                    @Override
                    public void onNext(FindFriendsResponse friendsResponse) {
                        super.onNext(friendsResponse);
                        // The list is cleared before the status check, so a failed or empty reply
                        // leaves the screen showing the empty text rather than stale friends.
                        friends.clear();
                        if (friendsResponse.status == 1 && friendsResponse.data != null) {
                            friends.addAll(friendsResponse.data);
                            // Delete buttons appear only when the reply's newpp is empty; any
                            // non-empty newpp hides them on every row.
                            if (TextUtils.isEmpty(friendsResponse.newpp)) {
                                adapter.setShowDelete(true);
                            } else {
                                adapter.setShowDelete(false);
                            }
                        }

                        if (friends.isEmpty()) {
                            mView.getTvEmpty().setVisibility(View.VISIBLE);
                            mView.getRvFriends().setVisibility(View.GONE);
                        } else {
                            mView.getTvEmpty().setVisibility(View.GONE);
                            mView.getRvFriends().setVisibility(View.VISIBLE);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });

        registerSubscription("findFriends", subscription);
    }

    private void checkDeviceOnline(final String deviceId, final String num, final String relationId) {
        // The request path is built from the device id. A non-empty num gives the D76 form with
        // num as param1, and otherwise it is the D67 form. These match the commands that
        // sendCommand falls back to.
        Subscription checkSubscription = ApiClient.queryBaseCmd(!TextUtils.isEmpty(num)
                        ? "test?dev_id=" + deviceId + "&com=D76&param1=" + num
                        : "test?dev_id=" + deviceId + "&com=D67")
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseSubscriber<BaseCmdResponse>() {
                    @Override
                    public void onNext(BaseCmdResponse baseCmdResponse) {
                        super.onNext(baseCmdResponse);
                        // Throwing inside onNext makes RxJava deliver the exception to onError. A
                        // non-200 code therefore ends in the same fallback as a failed request.
                        if (baseCmdResponse.code != 200) {
                            throw new RuntimeException();
                        }
                    }

                    // super.onError is not called here, so the failure only triggers sendCommand
                    // with the same three arguments.
                    @Override
                    public void onError(Throwable e) {
                        // 失败时改用另一接口发送指令
                        sendCommand(deviceId, num, relationId);
                    }
                });
        // Registered without a key, unlike the other requests in this presenter.
        registerSubscription(checkSubscription);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The adapter wraps this presenter's own friends list, so the clear, addAll and remove
        // calls here are what it shows once notified. It must exist before any loadFriends or
        // deleteFriend reply arrives.
        adapter = new FriendsAdapter(mView.getContext(), friends, this);
        mView.getRvFriends().setAdapter(adapter);

        loadFriends();
    }

    @Override
    public void onDeleteClick(final Friend friend) {
        // The message is the delete_friend_tips string formatted with the friend's did. Only OK
        // starts deleteFriend.
        String content = String.format(mView.getContext().getString(R.string.delete_friend_tips), friend.did);
        CommonDialog dialog = new CommonDialog(mView.getContext());
        dialog.init();
        dialog.setMessage(content);
        dialog.setCancelable(false);
        dialog.setNegativeButton(R.string.cancel, null);
        dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteFriend(friend);
            }
        });
        dialog.show();
    }
}
