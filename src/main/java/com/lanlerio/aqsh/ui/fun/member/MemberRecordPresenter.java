/*
 * Loads a member's purchase records, either by the current user's device uniqueid (view mode 1) or
 * by user id and login name. Each response is mapped on the io scheduler: begin, end and pay times
 * are reparsed, shifted by the time zone offset and reformatted without seconds. The list is then
 * delivered to the view on the main thread. loadRecords shows a loading dialog that both callbacks
 * close. On error the view's reload is called instead of delivering records.
 */
package com.lanlerio.aqsh.ui.fun.member;

import android.text.TextUtils;

import app.api.client.ApiClient;
import com.lanlerio.aqsh.data.entity.MemberRecorderEntry;
import com.lanlerio.aqsh.rx.BaseSubscriber;
import com.lanlerio.aqsh.ui.common.core.BaseRefreshAction;
import com.lanlerio.securitysdk.response.MemberRecorderResponse;
import com.lanlerio.util.DateUtils2;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 逻辑处理层.
 */
class MemberRecordPresenter extends BaseRefreshAction<MemberRecorderView> implements MemberAction {

    MemberRecordPresenter(MemberRecorderView v) {
        super(v);
    }

    /**
     * type is not sent to the server; it is only handed back to the view with the list so the view
     * knows which request the records answer.
     */
    private void loadDeviceMemberRecords(final String uniqueId, final int type, final String pin) {
        registerSubscription("loadDeviceMemberRecord", ApiClient.queryMemberRecordsAsync(uniqueId, pin)
                .map(new Func1<MemberRecorderResponse, List<MemberRecorderEntry>>() {
                    @Override
                    public List<MemberRecorderEntry> call(MemberRecorderResponse memberRecorderResponse) {
                        List<MemberRecorderEntry> orderEntries = new ArrayList<>();
                        // Any status other than 1 yields an empty list rather than an error, so
                        // the view gets onRecordsLoaded with no entries and reload is not called.
                        if (memberRecorderResponse.status == 1) {
                            for (MemberRecorderEntry entry : memberRecorderResponse.data) {
                                // The formatting code here is repeated in loadRecords, so any
                                // change must be made in both. A non-empty value in "yyyy-MM-dd
                                // HH:mm:ss" form loses its seconds and gets the offset applied.
                                if (!TextUtils.isEmpty(entry.begin_time)) {
                                    entry.begin_time = DateUtils2.formatLocale("yyyy-MM-dd HH:mm",
                                            DateUtils2.addTimeZoneOffset(DateUtils2.parseDateOrNow("yyyy-MM-dd HH:mm:ss", entry.begin_time)));
                                } else {
                                    // A null or empty field becomes "", so the view never receives
                                    // null and no parsing is attempted.
                                    entry.begin_time = "";
                                }

                                if (!TextUtils.isEmpty(entry.end_time)) {
                                    entry.end_time = DateUtils2.formatLocale("yyyy-MM-dd HH:mm",
                                            DateUtils2.addTimeZoneOffset(DateUtils2.parseDateOrNow("yyyy-MM-dd HH:mm:ss", entry.end_time)));
                                } else {
                                    entry.end_time = "";
                                }

                                if (!TextUtils.isEmpty(entry.pay_time)) {
                                    entry.pay_time = DateUtils2.formatLocale("yyyy-MM-dd HH:mm",
                                            DateUtils2.addTimeZoneOffset(DateUtils2.parseDateOrNow("yyyy-MM-dd HH:mm:ss", entry.pay_time)));
                                } else {
                                    entry.pay_time = "";
                                }

                                orderEntries.add(entry);
                            }
                        }
                        return orderEntries;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<List<MemberRecorderEntry>>() {
                    @Override
                    public void onNext(List<MemberRecorderEntry> memberRecorderEntries) {
                        super.onNext(memberRecorderEntries);
                        // Closes the dialog opened in loadRecords before handing over the records.
                        mView.closeDialog();
                        mView.onRecordsLoaded(memberRecorderEntries, type);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the dialog is still closed, and the view is asked to reload
                        // instead of receiving records.
                        super.onError(e);
                        mView.closeDialog();
                        mView.reload();
                    }
                }));
    }

    @Override
    public void loadRecords(final long userId, final int type, final String pin) {
        // The dialog is shown before the branch, so both paths are responsible for closing it.
        mView.showLoadingDialog();
        // In device mode the userId argument is unused and records are keyed by the current user's
        // uniqueid. Both branches require a current user to be set, or getCurrentUser().uniqueid
        // and .loginname fail before any request is made.
        if (mView.getMode() == 1) {
            loadDeviceMemberRecords(mView.getApp().getCurrentUser().uniqueid, type, pin);
        } else {
            registerSubscription("loadMemberRecorder", ApiClient.queryMemberRecords(userId, mView.getApp().getCurrentUser().loginname, pin)
                    .map(new Func1<MemberRecorderResponse, List<MemberRecorderEntry>>() {
                        @Override
                        public List<MemberRecorderEntry> call(MemberRecorderResponse memberRecorderResponse) {
                            List<MemberRecorderEntry> orderEntries = new ArrayList<>();
                            if (memberRecorderResponse.status == 1) {
                                for (MemberRecorderEntry entry : memberRecorderResponse.data) {
                                    // Stamps each record with the requested userId; the device
                                    // path leaves this field as the server sent it.
                                    entry.userId = userId;
                                    if (!TextUtils.isEmpty(entry.begin_time)) {
                                        entry.begin_time = DateUtils2.formatLocale("yyyy-MM-dd HH:mm",
                                                DateUtils2.addTimeZoneOffset(DateUtils2.parseDateOrNow("yyyy-MM-dd HH:mm:ss", entry.begin_time)));
                                    } else {
                                        entry.begin_time = "";
                                    }

                                    if (!TextUtils.isEmpty(entry.end_time)) {
                                        entry.end_time = DateUtils2.formatLocale("yyyy-MM-dd HH:mm",
                                                DateUtils2.addTimeZoneOffset(DateUtils2.parseDateOrNow("yyyy-MM-dd HH:mm:ss", entry.end_time)));
                                    } else {
                                        entry.end_time = "";
                                    }

                                    if (!TextUtils.isEmpty(entry.pay_time)) {
                                        entry.pay_time = DateUtils2.formatLocale("yyyy-MM-dd HH:mm",
                                                DateUtils2.addTimeZoneOffset(DateUtils2.parseDateOrNow("yyyy-MM-dd HH:mm:ss", entry.pay_time)));
                                    } else {
                                        entry.pay_time = "";
                                    }

                                    orderEntries.add(entry);
                                }
                            }
                            return orderEntries;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<List<MemberRecorderEntry>>() {
                        @Override
                        public void onNext(List<MemberRecorderEntry> memberRecorderEntries) {
                            super.onNext(memberRecorderEntries);
                            mView.closeDialog();
                            mView.onRecordsLoaded(memberRecorderEntries, type);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            mView.closeDialog();
                            mView.reload();
                        }
                    }));
        }
    }
}
