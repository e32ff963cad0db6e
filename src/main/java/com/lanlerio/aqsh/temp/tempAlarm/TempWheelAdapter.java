/*
 * Wheel data source that lists temperatures from minValue to maxValue in tenths of a degree
 * Celsius, one item per tenth. Items are formatted as Celsius, or as Fahrenheit when tempUnit is
 * 1. The alarm screen builds one per popup and maps wheel indexes back to values itself.
 */
package com.lanlerio.aqsh.temp.tempAlarm;

import android.content.Context;

import com.lanlerio.aqsh.ui.common.widget.wheelview.WheelAdapter;
import com.lanlerio.sekyo.R;

import java.util.Locale;

public class TempWheelAdapter implements WheelAdapter {

    private Context context;
    private int minValue;
    private int maxValue;
    private int tempUnit;

    TempWheelAdapter(Context context, int minValue, int maxValue, int tempUnit) {
        this.context = context;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.tempUnit = tempUnit;
    }

    /**
     * 当前数据源的总个数
     */
    @Override
    public int getItemsCount() {
        // The range is inclusive, so 330..359 gives 30 items.
        return maxValue - minValue + 1;
    }

    /**
     * 获取指定索引项的数据项
     *
     * @param index 索引项
     * @return 指定索引项的数据项
     */
    @Override
    public Object getItem(int index) {
        if (index < 0 || index >= getItemsCount()) {
            // Out-of-range indexes return the Integer 0 instead of a label.
            return 0;
        }
        String result;
        float value = minValue + index;

        if (tempUnit == 1) {
            // 华氏
            String temp = String.format(Locale.getDefault(), "%.1f", value / 10 * 1.8 + 32);
            result = String.format(context.getString(R.string.temp_temp_f), temp);
        } else {
            String temp = String.format(Locale.getDefault(), "%.1f", value / 10);
            result = String.format(context.getString(R.string.temp_temp), temp);
        }

        return result;
    }

    /**
     * 获取指定数据项在数据源中的索引项
     *
     * @param o 指定数据项
     * @return 该数据项在数据源中的索引，这里必须从0开始
     */
    @Override
    public int indexOf(Object o) {
        // A linear search that compares formatted labels and returns -1 when no label equals o.
        for (int i = minValue; i <= maxValue; i++) {
            if (getItem(i - minValue).equals(o)) {
                return i - minValue;
            }
        }
        return -1;
    }
}
