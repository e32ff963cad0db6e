package com.lanlerio.aqsh.ui.common.widget.wheelview;

import java.util.Locale;

/**
 * The whole numbers from minValue to maxValue, both included. Each is labelled with the format,
 * e.g. "%02d" gives "07"; a format without a % sign is appended as a unit, e.g. "h" gives "7h".
 */
public class NumericWheelAdapter implements WheelAdapter<String> {

    private final int minValue;
    private final int maxValue;
    private final String format;

    public NumericWheelAdapter(int minValue, int maxValue) {
        this(minValue, maxValue, null);
    }

    public NumericWheelAdapter(int minValue, int maxValue, String format) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    @Override
    public int getItemsCount() {
        return maxValue - minValue + 1;
    }

    @Override
    public String getItem(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return "";
        }
        return label(minValue + index);
    }

    private String label(int value) {
        if (format == null) {
            return String.valueOf(value);
        }
        if (format.contains("%")) {
            return String.format(Locale.getDefault(), format, value);
        }
        return value + format;
    }

    @Override
    public int indexOf(String o) {
        for (int i = 0; i < getItemsCount(); i++) {
            if (getItem(i).equals(o)) {
                return i;
            }
        }
        return -1;
    }
}
