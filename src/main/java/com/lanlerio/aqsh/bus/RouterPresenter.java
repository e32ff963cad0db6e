/*
 * Acts as the router callback and a helper for presenters. openUri and openRoute pass this object
 * to Routers, so route misses and errors come back as messages shown through a DialogHelper that
 * is created on first use. It also keeps tagged Rx subscriptions so each tag holds at most one
 * live one, and caches the current device on first request.
 */
package com.lanlerio.aqsh.bus;

import android.content.Context;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.github.mzule.activityrouter.router.RouterCallback;
import com.github.mzule.activityrouter.router.Routers;
import com.lanlerio.aqsh.application.AQSHApplication;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.utils.DialogHelper;
import com.lanlerio.aqsh.utils.advert.ActivityStack;

import java.util.HashMap;
import java.util.Map;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class RouterPresenter implements RouterCallback {

    /**
     * Holds every added subscription. Once clearSubscriptions unsubscribes it, RxJava unsubscribes
     * any subscription added afterwards right away.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Maps each tag to its subscription, so a later add with the same tag can find and drop the
     * earlier one.
     */
    private final Map<String, Subscription> subscriptionMap = new HashMap<>();

    private DialogHelper dialogHelper;
    private Context context;
    private Device device;

    public RouterPresenter(Context context) {
        this.context = context;
    }

    private DialogHelper getDialogHelper() {
        if (dialogHelper == null) {
            dialogHelper = DialogHelper.getInstance(context);
        }
        return dialogHelper;
    }

    public void dismissLoading() {
        getDialogHelper().dismissLoading(getContext());
    }

    public FragmentActivity getActivity() {
        // Uses the context when it is a FragmentActivity, and otherwise the activity on top of
        // ActivityStack.
        return getContext() instanceof FragmentActivity ? ((FragmentActivity) getContext()) : (FragmentActivity) ActivityStack.getActivityStack().peek();
    }

    public Context getContext() {
        return context;
    }

    public Device getDevice() {
        // Read once from the application; after a non-null value is cached, later changes of the
        // current device are not seen here.
        if (device == null) {
            device = AQSHApplication.getInstance().getCurrentDevice();
        }
        return device;
    }

    @Override
    public void beforeOpen(Context context, Uri uri) {

    }

    @Override
    public void afterOpen(Context context, Uri uri) {

    }

    @Override
    public void notFound(Context context, Uri uri) {
        showMessage("not found " + uri.getPath());
    }

    @Override
    public void error(Context context, Uri uri, Throwable e) {
        showMessage("error " + uri.getPath() + ", e = " + e.toString());
    }

    public void clearSubscriptions() {
        subscriptionMap.clear();
        if (!subscriptions.isUnsubscribed())
            subscriptions.unsubscribe();
    }


    protected boolean openUri(Uri uri) {
        // Passing this as the callback sends notFound and error back into showMessage.
        return Routers.open(getContext(), uri, this);
    }

    protected boolean openRoute(String route) {
        return Routers.open(getContext(), route, this);
    }

    // Subscription 管理 start
    public void addSubscription(String tag, Subscription subscription) {
        // Removing first means a second add under the same tag, say "load", ends the first "load"
        // subscription before the new one is stored.
        removeSubscription(tag);
        subscriptionMap.put(tag, subscription);
        subscriptions.add(subscription);
    }

    public void removeSubscription(String tag) {
        // CompositeSubscription.remove also unsubscribes what it removes.
        subscriptions.remove(subscriptionMap.get(tag));
        subscriptionMap.remove(tag);
    }
    // Subscription 管理 end

    public void showDialog() {
        getDialogHelper().getLoadingDialog().show();
    }


    public void showShortToast(int res) {
        showMessage(getContext().getString(res));
    }

    public void showLongToast(int res) {
        showMessage(getContext().getString(res));
    }

    public void showMessage(String message) {
        getDialogHelper().showMessage(message);
    }
}
