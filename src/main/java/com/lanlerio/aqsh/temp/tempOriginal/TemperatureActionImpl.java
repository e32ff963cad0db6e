/*
 * Loads body temperature records and the user's temperature format for a TemperatureView,
 * combining a local TempDao cache with ApiClient queries. Each load runs its database or network
 * work on the RxJava io scheduler and delivers results on the Android main thread, registered
 * under a fixed key through registerSubscription. Network records are cached per device id, and
 * loadCachedRecords reads that cache back so the screen can show rows before the query returns.
 * Results reach the view only through setTempFormat and showTempRecords, and the load type is
 * passed along so the view decides how to merge them.
 */
package com.lanlerio.aqsh.temp.tempOriginal;

import app.api.client.ApiClient;

import com.lanlerio.aqsh.cache.db.TempDao;
import com.lanlerio.aqsh.rx.BaseSubscriber;
import com.lanlerio.aqsh.data.entity.TempEntry;
import com.lanlerio.aqsh.data.entity.User;
import com.lanlerio.aqsh.ui.common.core.BaseRefreshAction;
import com.lanlerio.securitysdk.response.TempResponse;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

class TemperatureActionImpl extends BaseRefreshAction<TemperatureView> implements TemperatureAction
{
    private TempDao tempDb;

    TemperatureActionImpl(TemperatureView view)
    {
        super(view);
        if(tempDb == null)
        {
            tempDb = new TempDao();
        }
    }

    @Override
    public void loadTempFormat()
    {
        // The current user is captured when the call is made, but the device did is read inside
        // map, on the io thread.
        registerSubscription("loadTempFormatRecord", Observable.just(mView.getApp()
                .getCurrentUser()).map(new Func1<User, Integer>()
        {
            @Override
            public Integer call(User user)
            {
                TempEntry entry = tempDb.findFormatRecord(mView.getApp().getCurrentDevice().did, user.userId);
                // A missing record yields 0, the same value onError reports, so the view falls
                // back to format 0 either way.
                if (entry != null)
                    return entry.tempFormat;
                return 0;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new
            BaseSubscriber<Integer>()
        {
            @Override
            public void onNext(Integer integer)
            {
                super.onNext(integer);
                mView.setTempFormat(integer);
            }

            @Override
            public void onError(Throwable e)
            {
                super.onError(e);
                mView.setTempFormat(0);
            }
        }));
    }

    @Override
    public void loadTempRecords(final String did, final int type, String date)
    {
        // type reaches the view unchanged: showTempRecords replaces the list for 1, appends for 2
        // and prepends for 3. date is the boundary entry's create_time, or null for a type 1 load.
        registerSubscription("findBodyTempLog", ApiClient.queryTemp(did, type, date).map(new
                                                                                             Func1<TempResponse,
                                                                                                     List<TempEntry>>()
        {
            @Override
            public List<TempEntry> call(TempResponse tempResponse)
            {
                // A status other than 1 yields an empty list. For type 1 that clears
                // the shown records.
                List<TempEntry> list = new ArrayList<>();

                if (tempResponse.status == 1)
                {
                    // The device's cached rows are deleted before the response rows are written,
                    // so the cache holds only the latest response. Each row is tagged with did
                    // before insert so findByDid can find it. Type 2 rows are returned but not cached.
                    if (type != 2)
                        tempDb.deleteByDid(did);
                    for (TempEntry e : tempResponse.data)
                    {
                        e.did = did;
                        if (type != 2)
                            tempDb.insert(e);
                        list.add(e);
                    }
                }
                return list;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new
                BaseSubscriber<List<TempEntry>>()
        {
            @Override
            public void onNext(List<TempEntry> tempEntries)
            {
                super.onNext(tempEntries);
                mView.showTempRecords(tempEntries, type);
            }
        }));
    }

    @Override
    public void loadCachedRecords(String did, int type)
    {
        // Runs on the caller's thread, not the io scheduler. A null or empty cache leaves the view
        // untouched, so its empty state is kept.
        List<TempEntry> entries = tempDb.findByDid(did);
        if (entries != null && !entries.isEmpty())
            mView.showTempRecords(entries, type);
    }
}
