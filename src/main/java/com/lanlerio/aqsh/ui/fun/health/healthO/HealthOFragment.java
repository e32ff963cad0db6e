/*
 * Shows one day of blood-oxygen readings for the current device: a headline value, a list of timed
 * readings, a help dialog, and the date controls inherited from BaseHealthFragment. Loading goes
 * through the HealthOPresenter built in getAction. Both a date change and a pull-to-refresh call
 * loadDataByDate. The result comes back through showOData, which stops the refresh spinner, fills
 * the list and switches the status view between empty and content. selectedDate2 holds the last
 * requested day, so a refresh reloads that same day.
 */
package com.lanlerio.aqsh.ui.fun.health.healthO;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanlerio.aqsh.data.entity.HealthOEntry;
import com.lanlerio.aqsh.ui.common.dialog.SgDialog;
import com.lanlerio.aqsh.ui.fun.health.BaseHealthFragment;
import com.lanlerio.aqsh.ui.fun.health.HealthDataAction;
import com.lanlerio.aqsh.ui.fun.health.HealthOView;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.DateUtils2;
import com.lanlerio.util.log.LogHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HealthOFragment extends BaseHealthFragment<HealthDataAction> implements HealthOView {
    private SwipeToLoadLayout refreshLayout;
    private RecyclerView recyclerView;
    private BaseQuickAdapter<HealthOEntry, BaseViewHolder> adapter;
    /**
     * Backing list shared with the adapter. It is changed in place and then announced with
     * notifyDataSetChanged. When readings are present, index 0 holds null as a header row.
     */
    private final List<HealthOEntry> entries = new ArrayList<>();
    /**
     * Day last set by onDateChanged. While it is still null, a refresh parses the day from the
     * date text instead.
     */
    private Date selectedDate2;
    private SimpleDateFormat dateFormat2;
    private TextView valueView;
    private TextView unitView;
    private TextView pickButton;

    @Override
    protected void initViews(View view) {
        super.initViews(view);

        // Each row shows only hours and minutes, because the day is already given by the selected
        // date.
        dateFormat2 = new SimpleDateFormat("HH:mm", Locale.getDefault());

        refreshLayout = (SwipeToLoadLayout)view.findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView)view.findViewById(R.id.swipe_target);
        valueView = (TextView) view.findViewById(R.id.tv_value);
        unitView = (TextView) view.findViewById(R.id.tv_unit);
        pickButton = (TextView)view.findViewById(R.id.btn_pick);
        // Both click listeners lead to onClick below. There only tv_target is handled, and the
        // pick button is passed on to the base class.
        pickButton.setOnClickListener(this);
        View targetView = view.findViewById(R.id.tv_target);
        targetView.setOnClickListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(adapter = new BaseQuickAdapter<HealthOEntry, BaseViewHolder>(R.layout.health_item_o, entries) {
            @Override
            protected void convert(BaseViewHolder holder, HealthOEntry entry) {
                // The null that showOData puts first becomes the column header, showing label
                // strings instead of a reading.
                if(entry == null){
                    holder.setText(R.id.tv_value, getString(R.string.health_o_tip5));
                    holder.setText(R.id.tv_date, getString(R.string.time));

                } else {

                    try {

                        holder.setText(R.id.tv_value, entry.oxy);
                        // c_time is parsed in yyyy-MM-dd HH:mm:ss form, shifted by DateUtils2's
                        // time-zone offset and shown as HH:mm. Any exception is only printed, so
                        // binding carries on for the other rows.
                        holder.setText(R.id.tv_date, dateFormat2.format(
                                DateUtils2.addTimeZoneOffset(
                                        DateUtils2.parseDateOrThrow("yyyy-MM-dd HH:mm:ss", entry.c_time)
                                )
                        ));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {

                try {

                    // Before any date change has set selectedDate2, the day is read back from the
                    // text that onViewCreated put into dateView.
                    if(selectedDate2 == null){
                        selectedDate2 = dateFormat.parse(dateView.getText().toString());
                    }

                    LogHelper.info("刷新数据");
                    if(selectedDate2 != null)
                        action.loadDataByDate(getApp().getCurrentDevice(), selectedDate2);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void showOData(HealthOEntry data, List<HealthOEntry> list) {

        // The presenter calls this on success and on failure alike, so the spinner is cleared in
        // both cases.
        refreshLayout.setRefreshing(false);
        if (data != null){
            valueView.setText(data.oxy);
        } else {
            valueView.setText("--");
        }
        entries.clear();
        if(list != null) {
            // Header row for the adapter. It is added only together with a list, so a null list
            // leaves entries empty and leads to the empty state below.
            entries.add(null);
            entries.addAll(list);
        }

        adapter.notifyDataSetChanged();
        if(entries.isEmpty()){
            // 没有数据
            getStatusManager().showEmpty();

        } else {
            getStatusManager().showContent();
        }

    }

    @Override
    public void onClick(View v) {
        // Help dialog with its own layout and only a close icon; the cancel and confirm buttons
        // are hidden.
        if(v.getId() == R.id.tv_target){
            SgDialog dialog = new SgDialog();
            dialog.setLayout(R.layout.health_tip_o);
            dialog.setCancelVisible(false);
            dialog.setEnsureVisible(false);
            dialog.setIconClose(R.drawable.dialog_ic_close2);
            dialog.setCloseVisible(true);
            dialog.setTitle(getString(R.string.health_o_tip_title));
            dialog.setTitleTextSize(18);

            dialog.show(getFragmentManager(), null);

        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dateView.setText(dateFormat.format(today.getTime()));
    }

    @Override
    protected void onDateChanged(Date date) {
        // Back-to-today is offered only when another day is shown; on today the button is disabled
        // and shows the plain label.
        if(!DateUtils2.isToday(date)){
            pickButton.setText(R.string.health_step_back_to_today);
            pickButton.setEnabled(true);
        } else {
            pickButton.setText(R.string.health_o);
            pickButton.setEnabled(false);
        }
        selectedDate2 = date;
        action.loadDataByDate(getApp().getCurrentDevice(), date);
    }

    @Override
    public HealthDataAction getAction() {
        // A new presenter bound to this fragment as its HealthOView, so its results arrive in
        // showOData.
        return new HealthOPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.frag_health_o;
    }

    @Override
    public int getStatusContainerId() {
        return R.id.status_layout;
    }
}
