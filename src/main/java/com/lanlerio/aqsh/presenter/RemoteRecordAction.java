package com.lanlerio.aqsh.presenter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.lanlerio.aqsh.contract.RemoteRecordView;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.rx.BaseNetWorkSubscriber;
import com.lanlerio.aqsh.ui.common.core.BaseAction;
import com.lanlerio.securitysdk.response.RemoteRecordResponse;

import java.util.ArrayList;
import java.util.List;

import app.api.client.ApiClient;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Lists the recordings the current watch made on order (v2_get_record), newest as the server
 * sends them. Pull to refresh, or a tap on the ok view, loads the list again.
 */
public class RemoteRecordAction extends BaseAction<RemoteRecordView> implements OnRefreshListener {

    private final List<RemoteRecordResponse.RemoteRecord> records = new ArrayList<>();
    private final RecordAdapter adapter = new RecordAdapter();

    public RemoteRecordAction(RemoteRecordView view) {
        super(view);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        RecyclerView recyclerView = mView.getRecyclerView();
        recyclerView.setLayoutManager(new LinearLayoutManager(mView.getContext()));
        recyclerView.setAdapter(adapter);
        if (mView.getOkView() != null) {
            registerOnClickListener(mView.getOkView(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRefresh();
                }
            });
        }
        onRefresh();
    }

    @Override
    public void onRefresh() {
        Device device = mView.getApp().getCurrentDevice();
        mView.setRefreshing(true);
        registerSubscription("loadRecords", ApiClient.getRemoteCacheRecord(device.did, device.didId, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseNetWorkSubscriber<RemoteRecordResponse>(mView) {
                    @Override
                    public void onNext(RemoteRecordResponse response) {
                        super.onNext(response);
                        stopRefreshing();
                        // Any other status keeps the list shown so far.
                        if (response.status == 1) {
                            records.clear();
                            if (response.data != null) {
                                records.addAll(response.data);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        stopRefreshing();
                        super.onError(e);
                    }
                }));
    }

    /** The screen's own setRefreshing only swaps its views, so the pull layout is released here. */
    private void stopRefreshing() {
        mView.setRefreshing(false);
        if (mView.getSwipeToLoadLayout() != null) {
            mView.getSwipeToLoadLayout().setRefreshing(false);
        }
    }

    /** One row per recording: when it was made, and its size in KB. */
    private class RecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View row = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            RemoteRecordResponse.RemoteRecord record = records.get(position);
            ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(record.create_time);
            ((TextView) holder.itemView.findViewById(android.R.id.text2)).setText((record.size + 1023) / 1024 + " KB");
        }

        @Override
        public int getItemCount() {
            return records.size();
        }
    }
}
