/*
 * Implements the "me" screen's action by turning the cached ad image check into a call on the
 * view. The action asks AdvertiseManager whether the cached image allows the online ad. It hands
 * the Boolean result to MeView.showAdBanner on the main thread.
 */
package com.lanlerio.aqsh.main.me;

import com.lanlerio.aqsh.cache.db.AdvertiseManager;
import com.lanlerio.aqsh.rx.BaseSubscriber;
import com.lanlerio.aqsh.ui.common.core.BaseAction;

import rx.android.schedulers.AndroidSchedulers;

public class MeActionImpl extends BaseAction<MeView> implements MeAction {

    MeActionImpl(MeView view) {
        super(view);
    }

    @Override
    public void checkOnlineAdv() {
        // Registered under a fixed key so that BaseAction owns the subscription. Results are
        // observed on the main thread because showAdBanner changes views.
        registerSubscription("getIsShowRuOnlineAdv",
                AdvertiseManager.checkCachedImage(mView.getContext())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseSubscriber<Boolean>() {
                            @Override
                            public void onNext(Boolean isShowOnlineAdv) {
                                super.onNext(isShowOnlineAdv);
                                mView.showAdBanner(isShowOnlineAdv);
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                super.onError(throwable);
                                // A failed check falls back to false, so the fragment keeps its
                                // placeholder banner instead of loading an online image.
                                mView.showAdBanner(false);
                            }
                        }));
    }
}
