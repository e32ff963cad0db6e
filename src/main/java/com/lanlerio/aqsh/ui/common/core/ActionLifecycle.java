/*
 * Contract between a host screen and the action object that holds its logic: the host forwards its
 * lifecycle and activity-result callbacks, and the action tracks the click listeners and
 * subscriptions it must release.
 */
package com.lanlerio.aqsh.ui.common.core;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import rx.Subscription;

public interface ActionLifecycle {

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onCreate();

    void onCreateView();

    void onDestroy();

    void onDestroyView();

    void onPause();

    void onRestart();

    void onResume();

    void onStart();

    void onStop();

    void onViewCreated(View view, Bundle savedInstanceState);

    void registerOnClickListener(View view, View.OnClickListener clickListener);

    /**
     * The string key lets this one subscription be cancelled later through unRegisterSubscription
     * with the same key.
     */
    void registerSubscription(String requestContent, Subscription subscription);

    void unRegisterSubscription(String requestContent);

}
