/*
 * Shows the user's membership purchase records in a list that can be refreshed and paged, and
 * offers a contact dialog. The mode from the intent picks the row layout and decides which fields
 * fill the title and status badge. Each loadRecords call to the presenter comes back through
 * onRecordsLoaded, which merges the page into the entries list that the adapter renders. Prices
 * show a currency symbol looked up in a JSON asset loaded in onCreate, and fall back to the raw
 * currency code.
 */
package com.lanlerio.aqsh.ui.fun.member;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.github.mzule.activityrouter.annotation.Router;
import com.lanlerio.aqsh.data.entity.MemberRecorderEntry;
import com.lanlerio.aqsh.ui.common.core.BaseRefreshActivity;
import com.lanlerio.aqsh.ui.common.dialog.SgAlertDialog;
import com.lanlerio.aqsh.utils.JsonUtils;
import com.lanlerio.aqsh.utils.StringUtils;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.log.LogHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Router("memberRecorder")
public class MemberRecorderActivity extends BaseRefreshActivity<MemberAction> implements MemberRecorderView, View.OnClickListener {
    /**
     * The adapter is given this list by reference. onRecordsLoaded changes it in place, and reload
     * then runs.
     */
    private List<MemberRecorderEntry> entries = new ArrayList<>();

    /**
     * Stays 0 unless the PARAM extra sets it. A value of 1 switches rows to the device layout,
     * which uses or_status and the device title.
     */
    private int mode = 0;

    protected TextView rightTextView;

    private String supportEmail = "support@mail.example";

    // 本地货币符号来源
    private Map<String,Object> currencyMap;

    // 加载货币编码
    private void loadCurrencyCoding(){
        // Lines are joined with no separator, which keeps JSON content intact. On an IOException,
        // whatever text was gathered so far, possibly none, is still parsed.
        StringBuilder stringBuilder = new StringBuilder();
        try {
            InputStream inputStream = getResources().getAssets().open("currency_coding_symbol.json");
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String line;
            while((line=bufferedReader.readLine())!=null){
                stringBuilder.append(line);
            }
            bufferedReader.close();
            inputStreamReader.close();
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        String json = stringBuilder.toString();
        LogHelper.debug("Alex json = " + json);
        //noinspection unchecked
        currencyMap = JsonUtils.parseMap(json);
    }

    // 获取会员label
    private String getMemberTypeLabel(String member_type){
        // "002" gives (B) and "003" gives (C); anything else, including null, gives (A).
        return "002".equals(member_type) ? "(B)" : "003".equals(member_type) ? "(C)" : "(A)";
    }

    // 获取虚拟货币（符号）
    private String formatCurrencyCode(String cur_code){
        // Only a String value counts as a symbol. A missing entry or any other value type returns
        // the code unchanged.
        if(currencyMap!=null && !TextUtils.isEmpty(cur_code)){
            Object obj = currencyMap.get(cur_code);
            if(obj!=null && obj instanceof String){
                return (String) obj;
            }
        }
        LogHelper.debug("Alex 当前货币符号curCoding = " + cur_code);
        return cur_code;
    }

    /**
     * Here mode is a load type: 2 picks the first entry's id and anything else picks the last.
     * onLoadMore passes 3, so paging continues after the last row. An empty list gives an empty
     * id.
     */
    private String getLastEntryId(int mode) {
        if (entries.isEmpty()) {
            return "";
        } else {
            return mode == 2 ? entries.get(0).id : entries.get(entries.size() - 1).id;
        }
    }

    @Override
    public int getMode() {
        return mode;
    }

    @Override
    public RecyclerView.Adapter createAdapter() {
        int mLayoutId;
        if (mode == 1) {
            mLayoutId = R.layout.item_device_member_recorder;
        } else {
            mLayoutId = R.layout.item_member_recorder;
        }

        BaseQuickAdapter<MemberRecorderEntry, BaseViewHolder> adapter = new BaseQuickAdapter<MemberRecorderEntry, BaseViewHolder>(mLayoutId, entries) {
            @Override
            protected void convert(BaseViewHolder helper, MemberRecorderEntry item) {
                int status = item.state;
                // A months value of 0 marks an open-ended membership, so the forever label
                // replaces the month count.
                String memberDeadline = item.months == 0 ? getString(R.string.member_level_forever) : getString(R.string.member_level_1, item.months);
                if (mode == 1) {
                    // In device mode, the order status field decides the badge instead of state.
                    status = item.or_status;
                    String deviceMemberTitle = getString(R.string.position_charge_record_title, item.months);
                    if (item.issub == 1) {
                        deviceMemberTitle += getMemberTypeLabel(item.m_type);
                    }

                    String didName = getString(R.string.nickname_) + item.did_nname;
                    View deviceNameTextView = helper.getView(R.id.tv_device_name);
                    // If the row layout has no such view, the lookup gives null and the name is
                    // skipped.
                    if (deviceNameTextView != null) {
                        ((TextView)deviceNameTextView).setText(didName);
                    }

                    helper.setText(R.id.tv_member_title, deviceMemberTitle);
                } else {
                    // Only level 1 records show the duration; other levels show a dash.
                    helper.setText(R.id.tv_member_title, item.level == 1 ? memberDeadline : "--");
                }

                // Both child clicks are registered, but the listener below acts only on tv_copy.
                helper.addOnClickListener(R.id.rl_root);
                helper.addOnClickListener(R.id.tv_copy);

                String payTypeValue;
                // pay_type 4 selects one payment channel's label, and any other value shows the
                // other label.
                if (item.pay_type == 4) {
                    payTypeValue = getString(R.string.buy_member_pay_google);
                } else {
                    payTypeValue = getString(R.string.buy_member_pay_apple);
                }

                // A missing end time shows a dash even for open-ended records. Only an end time
                // that is present gets replaced by the forever label when months is 0.
                String endTime = TextUtils.isEmpty(item.end_time) ? "--" : (item.months == 0 ? getString(R.string.member_time_forever) : item.end_time);
                // pay_price is in hundredths, so 1299 is shown as 12.99 after the currency symbol.
                helper.setText(R.id.tv_price, getString(R.string.buy_member_price, formatCurrencyCode(item.curr_code), item.pay_price/100f));
                helper.setText(R.id.tv_start_time, getString(R.string.buy_member_start_time, TextUtils.isEmpty(item.begin_time) ? "--" : item.begin_time));
                helper.setText(R.id.tv_end_time, getString(R.string.buy_member_end_time, endTime));
                helper.setText(R.id.tv_sale_time, getString(R.string.buy_member_pay_time, TextUtils.isEmpty(item.pay_time) ? "--" : item.pay_time));
                helper.setText(R.id.tv_pay_type, getString(R.string.buy_member_pay_type, payTypeValue));
                helper.setText(R.id.tv_order_num, getString(R.string.buy_member_order, !TextUtils.isEmpty(item.trade_no) ? item.trade_no : "--"));

                ImageView orderStatus = helper.getView(R.id.iv_order_status);

                // Statuses 2 and -1 show their icons and hide the copy link. Any other status
                // hides the icon and shows the link so the trade number can be copied.
                switch (status) {
                    case 2:
                        orderStatus.setVisibility(View.VISIBLE);
                        helper.setGone(R.id.tv_copy, true);
                        orderStatus.setImageResource(R.drawable.ic_memebr_pay_fail);
                        break;
                    case -1:
                        orderStatus.setVisibility(View.VISIBLE);
                        helper.setGone(R.id.tv_copy, true);
                        orderStatus.setImageResource(R.drawable.ic_member_pay_ex);
                        break;
                    default:
                        helper.setGone(R.id.tv_copy, false);
                        orderStatus.setVisibility(View.GONE);
                        break;
                }
            }
        };
        adapter.bindToRecyclerView(getRecyclerView());
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            public boolean onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Clicks on positions outside the list are reported as not handled.
                if (position < 0 || position >= entries.size()) {
                    return false;
                }
                switch (view.getId()) {
                    case R.id.tv_copy:
                        StringUtils.copyToClipboard(getContext(), entries.get(position).trade_no);
                        showShortToast(R.string.my_copy_success);
                        break;
                }
                // Any click on a child inside the list range is reported as handled, including
                // rl_root.
                return true;
            }
        });

        return adapter;
    }

    @Override
    public MemberAction getAction() {
        return new MemberRecordPresenter(this);
    }

    @Override
    protected void initViews() {
        super.initViews();
        rightTextView = findViewById(R.id.tv_right);
        findViewById(R.id.tv_right).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        switch (vId) {
            case R.id.tv_right:
                LogHelper.info("----------联系我们-----------");
                showContactDialog();
               break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Read before super.onCreate, so anything the base setup calls, such as createAdapter or
        // getMode, already sees the intent value.
        mode = getIntent().getIntExtra("PARAM", 0);
        super.onCreate(savedInstanceState);
        setTitleBarTitle(R.string.buy_member_tran_record);
        getRefreshLayout().setLoadMoreEnabled(true);
        getRefreshLayout().setRefreshEnabled(true);

        rightTextView.setText(R.string.my_contact_us);
        // Load type 1 is the first load. Type 2, a refresh, and type 3, the next page, are
        // requested below.
        mAction.loadRecords(getApp().getCurrentUser().getUserId(), 1, "");

        // formatCurrencyCode returns the raw code for any row bound before this map is set.
        loadCurrencyCoding();
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        mAction.loadRecords(getApp().getCurrentUser().getUserId(), 3, getLastEntryId(3));
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        mAction.loadRecords(getApp().getCurrentUser().getUserId(), 2, "");
    }

    @Override
    public void onRecordsLoaded(List<MemberRecorderEntry> data, int loadType) {
        // An empty or null page changes nothing, so a refresh that returns no rows keeps the old
        // list. A non-empty page replaces the list for types 1 and 2 and is appended otherwise.
        if (data != null && !data.isEmpty()) {
            if (loadType == 1 || loadType == 2) {
                this.entries.clear();
            }

            this.entries.addAll(data);
        }

        // reload runs in every case, even for an empty page.
        reload();
    }

    private SpannableStringBuilder buildContactText() {
        StringBuilder builder = new StringBuilder();
        builder.append(supportEmail).append("\n");
        String solveTheProblem = getString(R.string.member_solve_the_problem);
        builder.append(solveTheProblem);
        SpannableStringBuilder ssb = SpannableStringBuilder.valueOf(builder.toString());

        // The grey colour covers the text after the newline, and the address gets both the grey
        // colour and a 1.25x size. For example, with a 20-character address the second line starts
        // at index 21.
        int startSpan = supportEmail.length() + 1;
        ssb.setSpan(new ForegroundColorSpan(ResourcesCompat.getColor(getResources(), R.color.black_alpha_150, getTheme())), startSpan, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new RelativeSizeSpan(1.25f), 0, supportEmail.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(ResourcesCompat.getColor(getResources(), R.color.black_alpha_150, getTheme())), 0, supportEmail.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return ssb;
    }

    private void showContactDialog() {
        SgAlertDialog sgAlertDialog = SgAlertDialog.newInstance(buildContactText().toString(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /* 复制 */
                StringUtils.copyToClipboard(getContext(), supportEmail);
                showShortToast(R.string.my_copy_success);
            }
        });
        sgAlertDialog.setEnsureText(R.string.my_btn_copy);
        sgAlertDialog.show(getSupportFragmentManager(), "");
    }
}
