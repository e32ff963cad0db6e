package com.lanlerio.aqsh.ui.common.dialog;

import android.content.Context;

import com.lanlerio.aqsh.ui.media.ActionSheet;

/**
 * A bottom sheet of coloured choices with a cancel row, built on ActionSheet. Call create() or
 * build() first, then addItem for each choice in display order, then show(). A tapped choice
 * reports its 1-based position and the text resource it was added with, then the sheet closes.
 */
public class AlertDialogBuilder {

    public enum ButtonColor {
        Blue(ActionSheet.ItemColor.Blue), Red(ActionSheet.ItemColor.Red),
        Theme(ActionSheet.ItemColor.THEME), Black(ActionSheet.ItemColor.BLACK);

        final ActionSheet.ItemColor itemColor;

        ButtonColor(ActionSheet.ItemColor itemColor) {
            this.itemColor = itemColor;
        }
    }

    public interface OnDialogButtonListener {
        void onClick(int position, int id);
    }

    private final ActionSheet actionSheet;

    public AlertDialogBuilder(Context context) {
        actionSheet = new ActionSheet(context);
    }

    public AlertDialogBuilder create() {
        actionSheet.build();
        return this;
    }

    public AlertDialogBuilder build() {
        return create();
    }

    public AlertDialogBuilder setTitle(String title) {
        actionSheet.setTitle(title);
        return this;
    }

    public AlertDialogBuilder setCancelable(boolean cancelable) {
        actionSheet.setCancelable(cancelable);
        return this;
    }

    public AlertDialogBuilder addItem(final int textRes, ButtonColor color, final OnDialogButtonListener listener) {
        actionSheet.addItem(textRes, color == null ? null : color.itemColor, new ActionSheet.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (listener != null) {
                    listener.onClick(position, textRes);
                }
            }
        });
        return this;
    }

    public void show() {
        actionSheet.show();
    }
}
