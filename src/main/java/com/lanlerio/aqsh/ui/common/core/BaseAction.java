/*
 * Base for screen logic bound to a view of type T, which it uses for toasts. It keeps every Rx
 * subscription it is given in one composite, and keeps keyed ones in a map as well, so a key can
 * be replaced or cancelled. Click listeners are wrapped in throttled Rx streams and held the same
 * way. onDestroyView clears the subscriptions so they can be registered again for a new view,
 * while onDestroy ends the composite for good; the other lifecycle hooks only log.
 */
package com.lanlerio.aqsh.ui.common.core;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.log.LogHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class BaseAction<T extends CoreView> implements ActionLifecycle {
    /**
     * Holds every subscription registered here, keyed or not, so that one clear or unsubscribe
     * call releases them all.
     */
    protected final CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    /**
     * Maps a key to its current subscription. This is only an index into the composite: removing a
     * map entry alone does not cancel anything.
     */
    private final Map<String, Subscription> mSubscriptionMap = new HashMap<>();

    public T mView;
    private String TAG = "BaseAction";

    public BaseAction(T view) {
        // Replaces the default tag with the runtime subclass name, so log lines show the concrete
        // action.
        TAG = getClass().getSimpleName();
        mView = view;
    }

    public Subscription getSubscription(String serialnum) {
        return mSubscriptionMap.get(serialnum);
    }

    @Override
    public void onCreate() {
        LogHelper.logWithTag(TAG, "onCreate");
    }

    @Override
    public void onCreateView() {
        LogHelper.logWithTag(TAG, "onCreateView");
    }

    @Override
    public void onDestroy() {
        LogHelper.logWithTag(TAG, "onDestroy");
        // The map is emptied first because the subscriptions it points to are ended on the next
        // lines.
        mSubscriptionMap.clear();
        if (!mCompositeSubscription.isUnsubscribed()) {
            // After unsubscribe, an RxJava 1 composite immediately unsubscribes anything added to
            // it, so registrations after onDestroy never run.
            mCompositeSubscription.unsubscribe();
        }
    }

    @Override
    public void onDestroyView() {
        LogHelper.logWithTag(TAG, "onCreateView");
        mSubscriptionMap.clear();
        if (!mCompositeSubscription.isUnsubscribed()) {
            // clear ends the current subscriptions but leaves the composite open, so a recreated
            // view can register new ones.
            mCompositeSubscription.clear();
        }
    }

    @Override
    public void onPause() {
        LogHelper.logWithTag(TAG, "onPause");
    }

    @Override
    public void onRestart() {
        LogHelper.logWithTag(TAG, "onRestart");
    }

    @Override
    public void onResume() {
        LogHelper.logWithTag(TAG, "onResume");
    }

    @Override
    public void onStart() {
        LogHelper.logWithTag(TAG, "onStart");
    }

    @Override
    public void onStop() {
        LogHelper.logWithTag(TAG, "onStop");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        LogHelper.logWithTag(TAG, "onViewCreated");
    }

    @Override
    public void registerSubscription(String key, Subscription subscription) {
        // 对key对应的subscription内容的前段清理
        unRegisterSubscription(key);
        // 对新型subscription内容关联处理
        mSubscriptionMap.put(key, subscription);
        // 加入到该类管理的观察者列表
        mCompositeSubscription.add(subscription);
    }

    public void showNBResponseToast(int response) {
        // A response of 200 shows the success string; any other code shows the failure string.
        if (response == 200) {
            mView.showShortToast(R.string.cache_cmd_success);
        } else {// 下发命令失敗
            mView.showShortToast(R.string.cache_cmd_fail);
        }
    }

    /**
     * Unkeyed subscriptions can only be stopped by onDestroyView, onDestroy or a direct
     * unSubscribe call.
     */
    public void registerSubscription(Subscription subscription) {
        mCompositeSubscription.add(subscription);
    }

    /**
     * @param clickListener 回调函数
     * @param duration      时间间隔
     */
    public void registerOnClickListener(View view, final View.OnClickListener clickListener, long duration) {
        // throttleFirst passes the first click and drops the rest inside the window. With 500 ms,
        // clicks at 0, 200 and 600 ms reach the listener at 0 and 600.
        Subscription clickSubscription = RxView.clicks(view)
                .throttleFirst(duration, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        if (clickListener != null)
                            clickListener.onClick(view);
                    }
                }, new Action1<Throwable>() {
                    // An empty error handler stops RxJava 1 from rethrowing a stream error as
                    // OnErrorNotImplementedException.
                    @Override
                    public void call(Throwable throwable) {
                    }
                });

        // Registered without a key, so the click stream lasts until the view or action is
        // destroyed.
        registerSubscription(clickSubscription);

    }
    @Override
    public void unRegisterSubscription(String key) {
        // The removed subscription is unsubscribed by the composite before its map entry is
        // dropped.
        mCompositeSubscription.remove(mSubscriptionMap.get(key));
        mSubscriptionMap.remove(key);
    }

    public void unSubscribe(Subscription subscription) {
        // Does nothing on null or on a subscription that has already ended. It does not take the
        // subscription out of the composite or the map.
        if (subscription != null && !subscription.isUnsubscribed())
            subscription.unsubscribe();
    }

    @Override
    public void registerOnClickListener(View view, View.OnClickListener clickListener) {
        // Default throttle window of 500 ms between accepted clicks.
        registerOnClickListener(view, clickListener, 500);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void registerOnTextChangedListener(TextView view, long duration, TextWatcher textWatcher) {
        view.addTextChangedListener(textWatcher);
    }
}
