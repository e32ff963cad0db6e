/*
 * Shows a device's temperature history as a striped list, colours readings of 37.3 or more red,
 * and converts them to Fahrenheit when the stored format is 1. On creation it asks its
 * TemperatureAction for the format, then for cached rows, then for fresh rows. Results come back
 * through setTempFormat and showTempRecords, which edit tempEntries, the list the adapter is bound
 * to, and then call reload. Refresh and load more request records beyond the first or last shown
 * entry, using that entry's create_time as the boundary. The title button opens a format screen
 * for a result and applies the format it returns.
 */
package com.lanlerio.aqsh.temp.tempOriginal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.github.mzule.activityrouter.annotation.Router;
import com.lanlerio.aqsh.data.entity.TempEntry;
import com.lanlerio.aqsh.ui.common.core.BaseRefreshActivity;
import com.lanlerio.aqsh.utils.DeepLinkBuilder;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.DateUtils2;
import com.lanlerio.util.log.LogHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@Router("temp")
public class TemperatureActivity extends BaseRefreshActivity<TemperatureAction> implements TemperatureView
    ,View.OnClickListener
{
    /**
     * Backing list of the adapter. It is changed in place and never replaced, so the adapter sees
     * every change after reload.
     */
    private List<TempEntry> tempEntries = new ArrayList<>();
    private String did;
    /**
     * 0 shows the raw value with R.string.temp_temp and 1 converts it to Fahrenheit. It is set by
     * the action or by the format screen's result.
     */
    private int tempFormat;

    private String formatTemperature(String temp)
    {
        try
        {
            // Example: "36.5" with format 1 gives 36.5 * 1.8 + 32 = 97.7, shown with one decimal
            // in the default locale. Any parse failure, including null or empty text, yields an
            // empty string.
            double d = Double.valueOf(temp);
            if (tempFormat == 1)
            {
                return getString(R.string.temp_temp_f,
                        String.format(Locale.getDefault(), "%.1f", d * 1.8 + 32));
            }

            // Any format other than 1 shows the original text as given, without rounding.
            return getString(R.string.temp_temp, temp);
        } catch (Exception e)
        {
            return "";
        }
    }

    private String getDid()
    {
        // Resolved once from the current device and then cached for the life of this screen
        // instance.
        if (did == null)
            did = getApp().getCurrentDevice().did;

        return did;
    }

    private boolean isHighTemperature(String temp)
    {
        try
        {
            if (!TextUtils.isEmpty(temp))
            {
                double d = Double.valueOf(temp);
                // The threshold is tested on the raw value whatever the display format, so "37.3"
                // counts as high and "37.2" does not.
                return d >= 37.3;
            }else{
                LogHelper.debug("Orin Temperature温度为空字符串");
            }
        } catch (Exception e)
        {
            LogHelper.debug("Orin Temperature温度解析异常 temp = "+temp);
        }

        return false;
    }

    @Override
    public void showTempRecords(List<TempEntry> temps, int type)
    {
        // A type outside 1 to 3 changes nothing but still triggers reload.
        if (type == 1)
        {
            tempEntries.clear();
            tempEntries.addAll(temps);
        } else if (type == 2)
        {
            tempEntries.addAll(temps);
        } else if (type == 3)
        {
            // Inserting at index 0 puts the new rows above the current first entry, in the order
            // they arrived.
            tempEntries.addAll(0, temps);
        }

        reload();
    }

    @Override
    public RecyclerView.Adapter createAdapter()
    {
        BaseQuickAdapter<TempEntry, BaseViewHolder> adapter = new BaseQuickAdapter<TempEntry, BaseViewHolder>(R.layout.item_temp,
                tempEntries)
        {
            @Override
            protected void convert(BaseViewHolder holder, TempEntry item)
            {
                // create_time is parsed with seconds, shifted with addTimeZoneOffset, and shown to
                // the minute.
                holder.setText(R.id.tv_temp, DateUtils2.formatDate("yyyy-MM-dd HH:mm", DateUtils2
                        .addTimeZoneOffset(DateUtils2.parseDateOrNow("yyyy-MM-dd HH:mm:ss", item
                                .create_time))));
                holder.setText(R.id.tv_time, formatTemperature(item.bt));

                if (isHighTemperature(item.bt))
                    holder.setTextColor(R.id.tv_time, ResourcesCompat.getColor(getResources(), R.color.red,
                            getTheme()));
                else
                    holder.setTextColor(R.id.tv_time, ResourcesCompat.getColor(getResources(), R.color
                                    .textBlack,
                            getTheme()));

                // Even adapter positions get color_background and odd ones white, which gives
                // alternating stripes.
                holder.setBackgroundColor(R.id.rl_root, (holder.getAdapterPosition() % 2 == 0 ?
                        ResourcesCompat.getColor(getResources(), R.color.color_background,
                                getTheme()) : ResourcesCompat.getColor(getResources(), R.color
                                .white, getTheme())));
            }
        };
        adapter.bindToRecyclerView(getRecyclerView());
        return adapter;
    }

    @Override
    public String getEmptyHint()
    {
        return getString(R.string.temp_no_data);
    }

    @Override
    public TemperatureAction getAction()
    {
        return new TemperatureActionImpl(this);
    }

    @Override
    public String getTitleString()
    {
        return getString(R.string.temp_title);
    }

    @Override
    public void setTempFormat(int format)
    {
        tempFormat = format;
        // reload rebinds the rows, so readings already shown are reformatted in the new unit.
        reload();
    }

    @Override
    protected void initViews()
    {
        super.initViews();
        ImageView rightBtn = findViewById(R.id.title_right_iv);

        rightBtn.setImageResource(R.drawable.temp_measure_icon_format_change);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK || data == null)
            return;

        // 101 matches the request code used in onClick. A missing param extra keeps the current
        // format.
        if (requestCode == 101) //返回界面
        {
            tempFormat = data.getIntExtra("param", tempFormat);

            reload();
        }
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.title_right_iv)
        {
            DeepLinkBuilder builder = DeepLinkBuilder.create();
            builder.setPath("tempFormat");
            // The current format goes out as param, and the chosen one comes back in
            // onActivityResult.
            builder.addParam("param", tempFormat);

            openForResult(builder.build(), 101);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getRefreshLayout().setLoadMoreEnabled(true);
        getRefreshLayout().setRefreshEnabled(true);

        // Cached rows are shown first, and the type 1 network load replaces them when it arrives.
        // The format load runs alongside and triggers its own reload.
        mAction.loadTempFormat();
        mAction.loadCachedRecords(getDid(), 1);
        mAction.loadTempRecords(getDid(), 1, null);
    }

    @Override
    public void onLoadMore()
    {
        super.onLoadMore();
        // With nothing shown there is no boundary entry, so a full type 1 load is made instead.
        if (tempEntries.isEmpty())
        {
            mAction.loadTempRecords(getDid(), 1, null);
        } else
        {
            int size = tempEntries.size();
            // The last entry's create_time bounds the type 2 query, and its results are appended
            // after that entry.
            String beginDate = tempEntries.get(size - 1).create_time;
            mAction.loadTempRecords(getDid(), 2, beginDate);
        }
    }

    @Override
    public void onRefresh()
    {
        super.onRefresh();
        if (tempEntries.isEmpty())
        {
            mAction.loadTempRecords(getDid(), 1, null);
        } else
        {
            // The first entry's create_time bounds the type 3 query, and its results are
            // prepended.
            String endDate = tempEntries.get(0).create_time;
            mAction.loadTempRecords(getDid(), 3, endDate);
        }
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.act_temperature;
    }
}
