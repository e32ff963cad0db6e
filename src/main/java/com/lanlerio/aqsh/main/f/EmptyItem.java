/*
 * Placeholder menu entry with a null_ title, kind 0 and an execute() that does nothing, unlike the
 * base kind 1.
 */
package com.lanlerio.aqsh.main.f;

import android.content.Context;

import com.lanlerio.sekyo.R;

public class EmptyItem extends MenuItem {

    public EmptyItem(Context context) {
        super(context, R.string.null_);
    }

    @Override
    public int getKind() {
        return 0;
    }

    @Override
    public void execute() {
    }
}
