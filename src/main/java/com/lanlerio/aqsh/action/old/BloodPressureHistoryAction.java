/*
 * Shows a list of blood-pressure readings in a RecyclerView and fills it from RxBus events rather
 * than by querying itself. onCreate builds the adapter over the shared records list, with this
 * object acting both as the row callback and the item listener, then subscribes to BpmEvent on the
 * main thread. Each matching event clears records, refills it, notifies the adapter and sets
 * editability from whether the list is empty. bindHolder reads the same records list by position,
 * and records is changed only in onNext, always followed by notifyDataSetChanged. Pull-to-refresh
 * only calls showEmptyState on the view, so new rows arrive solely through the event stream.
 */
package com.lanlerio.aqsh.action.old;

import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlerio.aqsh.adapter.ItemSelectListener;
import com.lanlerio.aqsh.adapter.old.HolderCallback;
import com.lanlerio.aqsh.adapter.old.ItemAdapterX;
import com.lanlerio.aqsh.event.BpmEvent;
import com.lanlerio.aqsh.view.extra.DetailView;
import com.lanlerio.aqsh.ui.common.core.BaseAction;
import com.lanlerio.aqsh.utils.DensityUtils;
import com.lanlerio.aqsh.bus.RxBus;
import com.lanlerio.aqsh.rx.BaseSubscriber;
import com.lanlerio.securitysdk.response.FindBpxyInfoResponse;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.ColorUtils;
import com.lanlerio.util.DateUtils2;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class BloodPressureHistoryAction extends BaseAction<DetailView> implements ItemSelectListener, HolderCallback<BloodPressureHistoryAction.BloodPressureHolder> {

    /**
     * Backing list handed to the adapter by reference; it is cleared and refilled in place rather
     * than replaced, so the adapter keeps seeing the same instance.
     */
    private final List<FindBpxyInfoResponse.PcpPdp> records = new ArrayList<>();
    /**
     * Created in onCreate and null before then, so bindHolder and the event subscriber depend on
     * onCreate having run first.
     */
    private ItemAdapterX<BloodPressureHolder, FindBpxyInfoResponse.PcpPdp> adapter;

    public BloodPressureHistoryAction(DetailView view) {
        super(view);
    }

    @Override
    public BloodPressureHolder createHolder(View itemLayoutView) {
        return new BloodPressureHolder(itemLayoutView);
    }

    @Override
    public void bindHolder(BloodPressureHolder holder, int position) {
        // Position indexes straight into records, so it must match the item count the adapter
        // derives from the same list.
        FindBpxyInfoResponse.PcpPdp pcpPdp = records.get(position);
        // 绑定数据
        String formatLocale = DateUtils2.formatLocale("HH:mm", pcpPdp.createtime);
        // Only the hour and minute of createtime are shown, so a reading taken at 08:05 displays
        // "08:05" with no date on the row.
        holder.dateView.setText(formatLocale);
        // 设置最大血压颜色
        holder.maxPressureView.setText(String.valueOf(pcpPdp.pcp));
        // A pcp inside 90..139 inclusive gets the normal colour at regular weight; anything else,
        // e.g. 145 or 85, is drawn red and fake-bold.
        if (pcpPdp.pcp >= 90 && pcpPdp.pcp <= 139) {
            holder.maxPressureView.setTextColor(ColorUtils.getColor(this.mView.getContext(), R.color.home_tab_bar_background));
            // Both branches set the bold flag explicitly because holders are recycled; without
            // this, a row that was once red-bold would keep the bold paint when rebound to a
            // normal value.
            holder.maxPressureView.getPaint().setFakeBoldText(false);
        } else {
            holder.maxPressureView.setTextColor(ColorUtils.getColor(this.mView.getContext(), R.color.red_700));
            holder.maxPressureView.getPaint().setFakeBoldText(true);
        }

        // 设置最小血压颜色
        holder.minPressureView.setText(String.valueOf(pcpPdp.pdp));
        // Same scheme for pdp with the range 60..89 inclusive: 75 shows normally, while 92 or 55
        // shows red and bold.
        if (pcpPdp.pdp >= 60 && pcpPdp.pdp <= 89) {
            holder.minPressureView.setTextColor(ColorUtils.getColor(this.mView.getContext(), R.color.home_tab_bar_background));
            holder.minPressureView.getPaint().setFakeBoldText(false);
        } else {
            holder.minPressureView.setTextColor(ColorUtils.getColor(this.mView.getContext(), R.color.red_700));
            holder.minPressureView.getPaint().setFakeBoldText(true);
        }
    }

    @Override
    public void onItemSelected(int position) {
        // 不需要响应Item的点击事件
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This object fills both callback parameters, so the adapter calls createHolder and
        // bindHolder here for each row; item_x is the row layout whose views BloodPressureHolder
        // looks up.
        adapter = new ItemAdapterX<>(mView.getContext(), records, this, this, R.layout.item_x);

        // 初始化数据
        RecyclerView recyclerView = mView.getRecyclerView();
        recyclerView.setLayoutManager(new LinearLayoutManager(mView.getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every row except the first gets a top offset of one unit converted by
                // DensityUtils.toPixels, which separates rows without leaving a gap above the
                // list.
                if (parent.getChildLayoutPosition(view) != 0) {
                    outRect.top = DensityUtils.toPixels(mView.getContext(), 1);
                }
            }
        });
        recyclerView.setAdapter(adapter);

        // 初始化权限视图检查
        if (records.isEmpty()) {
            // On a first onCreate records is still empty, because it is filled only by the event
            // subscriber registered below, so this branch makes the view editable.
            mView.setEditable(true);
        } else {
            mView.setEditable(false);
        }

        // 恢复刷新视图
        mView.getEmptyView().setVisibility(View.VISIBLE);
        // Load-more is switched off; the list changes only through pull-down refresh and bus
        // events.
        mView.getSwipeToLoadLayout().setLoadMoreEnabled(false);


        // 下拉刷新
        mView.getSwipeToLoadLayout().setOnRefreshListener(() -> mView.showEmptyState());

        // 监听查询事件
        super.registerSubscription(RxBus.getInstance().ofType(BpmEvent.class).filter(new Func1<BpmEvent, Boolean>() {
            @Override
            public Boolean call(BpmEvent event) {
                // Only BpmEvents carrying this code pass the filter; other events of the same type
                // are ignored by this screen.
                return event.code == 111;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<BpmEvent>() {
            @Override
            public void onNext(BpmEvent bpmEvent) {
                super.onNext(bpmEvent);
                // 关闭对话框
                mView.closeDialog();
                // 列表数据
                records.clear();
                // The cast is unchecked, so the publisher must put a list of PcpPdp in data;
                // elements of another type would only fail later, when bindHolder reads them.
                List<FindBpxyInfoResponse.PcpPdp> data = (List<FindBpxyInfoResponse.PcpPdp>) bpmEvent.data;
                // A null payload leaves the list empty after the clear, so no rows are shown and
                // the view becomes editable.
                if (null != data) {
                    records.addAll(data);
                }
                adapter.notifyDataSetChanged();
                // Editable exactly when there are no records, the same rule applied in onCreate,
                // onCompleted and onError.
                mView.setEditable(records.isEmpty());
                // 关闭界面刷新
                mView.getSwipeToLoadLayout().setRefreshing(false);
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                // Terminal events only stop the refresh spinner and reapply the empty-list rule;
                // the rows already shown are left as they are.
                mView.getSwipeToLoadLayout().setRefreshing(false);
                if (records.isEmpty()) {
                    // 开放设置权限
                    mView.setEditable(true);
                } else {
                    mView.setEditable(false);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mView.getSwipeToLoadLayout().setRefreshing(false);
                if (records.isEmpty()) {
                    // 开放设置权限
                    mView.setEditable(true);
                } else {
                    mView.setEditable(false);

                }
            }
        }));
    }

    /**
     * Looks up the three TextViews of item_x once per holder, so bindHolder only sets text and
     * colour.
     */
    public static class BloodPressureHolder extends RecyclerView.ViewHolder {
        TextView dateView;
        TextView maxPressureView;
        TextView minPressureView;

        public BloodPressureHolder(View itemView) {
            super(itemView);
            dateView = itemView.findViewById(R.id.date);
            maxPressureView = itemView.findViewById(R.id.tv_max_pressure);
            minPressureView = itemView.findViewById(R.id.tv_min_pressure);
        }
    }
}
