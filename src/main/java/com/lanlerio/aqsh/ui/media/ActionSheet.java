/*
 * Shows a bottom-anchored dialog listing tappable text rows above a cancel row. Call build() (or
 * builder()) right after constructing, because setCancelable, setTitle and show all use the dialog
 * and views that it creates. Items can be added with addItem at any time before show(). Each
 * show() discards the rendered rows and rebuilds them from the item list. Tapping a row passes the
 * row's 1-based position to that item's listener and then dismisses the dialog.
 */
package com.lanlerio.aqsh.ui.media;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.lanlerio.sekyo.R;

import java.util.ArrayList;
import java.util.List;

public class ActionSheet {
    private Context context;
    private Dialog dialog;
    private TextView titleView;
    private ScrollView scrollView;
    private ViewGroup contentLayout;
    private TextView cancelView;
    private List<Item> items;
    /**
     * Default display, read once here; build() uses it for the sheet width and addItemViews() for
     * the scroll height cap.
     */
    private Display display;
    public ActionSheet(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    @SuppressWarnings("deprecation")
    private void addItemViews() {
        // With no items, no rows are added, so the sheet shows only the title area and the cancel
        // row.
        if (items == null || items.size() <= 0) {
            return;
        }
        int size = items.size();
        // Seven or more rows cap the scroll area at half the display height (a 1920 px tall
        // display gives 960 px); fewer rows keep the layout's own height. The cast requires the
        // scroll view's parent in the layout to be a LinearLayout.
        if (size >= 7) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) scrollView
                    .getLayoutParams();
            params.height = display.getHeight() / 2;
            scrollView.setLayoutParams(params);
        }
        int normalColor = ResourcesCompat.getColor(context.getResources(), R.color.grey, context.getTheme());
        // Loop runs from 1, so the first item reports position 1 to its listener; items.get(i - 1)
        // maps back to the 0-based list.
        for (int i = 1; i <= size; i++) {
            // Copied into a final local so the click listener captures this row's position rather
            // than the loop variable.
            final int position = i;
            Item item = items.get(i - 1);
            String strName = item.text;
            ItemColor color = item.color;
            final OnItemClickListener listener = item.listener;
            com.lanlerio.library.ui.widget.TextView textView = new com.lanlerio.library.ui.widget.TextView(context);
            textView.setText(strName);
            textView.setTextSize(16);
            textView.setGravity(Gravity.CENTER);

            // An item added with a null color is drawn in BLACK.
            if (color == null) {
                int black = ItemColor.BLACK.resolveColor(context);
                textView.setTextColors(black, black, black, black);
            } else {
                int itemColor = color.resolveColor(context);
                textView.setTextColors(itemColor, itemColor, itemColor, itemColor);
            }
            textView.setRadius(0);
            // White is passed as the first background color and the resource grey for the other
            // three states of the custom widget.
            textView.setBackgroundColors(Color.WHITE, normalColor, normalColor, normalColor);
            float density = context.getResources().getDisplayMetrics().density;
            // Converts 52 dp to pixels, rounding to nearest: at density 2.75, 52 × 2.75 + 0.5 =
            // 143.5, which truncates to 143 px.
            int height = (int) (52 * density + 0.5f);
            textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is optional, but the dialog is dismissed on every tap, after
                    // the callback has run.
                    if (listener != null)
                        listener.onItemClick(position);
                    dialog.dismiss();
                }
            });
            contentLayout.addView(textView);
        }
    }

    /**
     * 添加ActionSheet的事件项
     *
     * @param strItem   文字描述
     * @param color     事件文字颜色
     * @param clickItem 点击事件
     */
    public ActionSheet addItem(int strItem, ItemColor color, ActionSheet.OnItemClickListener clickItem) {
        // The list is created on first add and only grows, so items accumulate across repeated
        // show() calls.
        if (items == null)
            items = new ArrayList<Item>();
        // The string resource is resolved immediately with the sheet's context, so the stored Item
        // always holds text.
        items.add(new Item(context.getString(strItem), color, clickItem));
        return this;
    }

    /**
     * 添加ActionSheet的事件项
     *
     * @param strItem   文字描述
     * @param color     事件文字颜色
     * @param clickItem 点击事件
     */
    public ActionSheet addItem(String strItem, ItemColor color, ActionSheet.OnItemClickListener clickItem) {
        if (items == null)
            items = new ArrayList<Item>();
        items.add(new Item(strItem, color, clickItem));
        return this;
    }

    /** Same as addItem(String, ItemColor, OnItemClickListener) (BabyCardActivity's name). */
    public ActionSheet addSheetItem(String strItem, ItemColor color, ActionSheet.OnItemClickListener clickItem) {
        return addItem(strItem, color, clickItem);
    }

    /** Same as build() (BabyCardActivity's name). */
    public ActionSheet builder() {
        return build();
    }

    /**
     * 添加Dialog上的View
     */
    public ActionSheet build() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_actionsheet2, null, false);
        // Setting the minimum width to the display width makes the sheet span the screen.
        view.setMinimumWidth(display.getWidth());
        scrollView = view.findViewById(R.id.sLayout_content);
        contentLayout = view.findViewById(R.id.lLayout_content);
        titleView = view.findViewById(R.id.txt_title);
        cancelView = view.findViewById(R.id.txt_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Each call creates a new dialog and new views, so calling build twice drops any title or
        // cancelable setting made on the earlier ones.
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);

        Window dialogWindow = dialog.getWindow();
        // Bottom-left gravity with x and y set to 0 pins the window to the bottom edge of the
        // screen.
        dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        dialogWindow.setAttributes(lp);

        return this;
    }

    /**
     * 设置点击外边是否可取消Dialog
     *
     * @param isOutTouch true 外边可点，false 外边不可点
     */
    public ActionSheet setCancelable(boolean isOutTouch) {
        // Throws a NullPointerException if called before build(), because dialog is still null.
        dialog.setCancelable(isOutTouch);
        return this;
    }

    /**
     * 设置标题内容
     */
    public ActionSheet setTitle(String title) {
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
        return this;
    }

    public void show() {
        // Clearing first stops rows from repeating when show() is called again, and it also picks
        // up items added since the last show.
        contentLayout.removeAllViews();
        addItemViews();
        dialog.show();
    }

    /**
     * Fixed colors for row text. THEME is the only constant whose resolved value can come from the
     * current theme.
     */
    public enum ItemColor {
        Blue("#037BFF"), Red("#FD4A2E"), THEME("#FF7C06"), BLACK("#000000");
        private String hexColor;

        ItemColor(String hexColor) {
            this.hexColor = hexColor;
        }

        public int resolveColor(Context context) {
            // THEME tries the platform colorPrimary attribute on API 21 and above. If that fails,
            // it tries an app attribute named colorPrimary, and then falls back to its own hex
            // value. Every other constant parses its hex directly.
            if (THEME == this) {
                TypedValue color = new TypedValue();
                int data;
                try {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        // Thrown on purpose so that older API levels go straight to the fallback
                        // chain in the catch block.
                        throw new RuntimeException("SDK_INT less than LOLLIPOP");
                    }
                    context.getTheme().resolveAttribute(android.R.attr.colorPrimary, color, true);
                    data = color.data;
                } catch (Exception e) {
                    // fall back to the app's own colorPrimary attribute, then to the fixed color
                    try {
                        int id = context.getResources().getIdentifier("colorPrimary", "attr", context.getPackageName());
                        // getIdentifier returns 0 when no such attribute exists. The exception
                        // routes that case to the fixed hex color.
                        if (id == 0) {
                            throw new RuntimeException("colorPrimary not found");
                        }
                        context.getTheme().resolveAttribute(id, color, true);
                        data = color.data;
                    } catch (Exception e2) {
                        data = Color.parseColor(hexColor);
                    }
                }
                return data;
            }
            return Color.parseColor(hexColor);
        }
    }

    /**
     * Inner (non-static) class holding one row's text, color and listener until show() turns it
     * into a view.
     */
    public class Item {
        String text;
        ItemColor color;
        OnItemClickListener listener;

        public Item(String text, ItemColor color, OnItemClickListener listener) {
            this.text = text;
            this.color = color;
            this.listener = listener;
        }
    }

    /**
     * ActionSheet的item点击事件
     */
    public interface OnItemClickListener {
        /**
         * position is the 1-based index of the item, in the order it was added.
         */
        void onItemClick(int position);
    }

}
