/*
 * A ClickableSpan that draws its text in a given color, fake-bold, underlined and without shadow;
 * its click handler does nothing.
 */
package com.lanlerio.aqsh.ui.fun.member;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 可以带下划线的点击文本.
 */
public class ColorClickableSpan extends ClickableSpan implements View.OnClickListener {

    // 显现的颜色
    private int color;
    // 是否需要下划线
    private boolean underlined = true;

    /**
     * 可点击的文本.
     * @param color 颜色.
     */
    public ColorClickableSpan(int color) {
        this.color = color;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The superclass applies the link color and underline first; the lines below override
        // them, so the constructor color wins.
        super.updateDrawState(ds);
        ds.setColor(color);
        ds.setFakeBoldText(true);
        ds.setUnderlineText(underlined);
        ds.clearShadowLayer();
    }

    @Override
    public void onClick(View v) {

    }
}
